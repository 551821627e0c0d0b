package com.pelralia.sumeidamower.utils;

import android.content.Context;

/**
 * The support library's list divider (the theme's android:listDivider) for a vertical list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        // VERTICAL comes from the parent class. The divider is drawn between rows of a vertical
        // list.
        super(context, VERTICAL);
    }
}
