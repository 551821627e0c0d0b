/*
 * Declares an activity on BaseGpsErrorActivity that implements View.OnClickListener and gives the
 * base layout id 0.
 */
package com.pelralia.sumeidamower.ui.activity.tutorials;

import android.view.View;

import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;

public class InstructionViActivity extends BaseGpsErrorActivity implements View.OnClickListener {


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
