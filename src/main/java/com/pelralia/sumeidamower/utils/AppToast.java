/*
 * Shows short toasts from either plain text or a string resource id through two static overloads;
 * the private constructor keeps the class from being instantiated.
 */
package com.pelralia.sumeidamower.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class AppToast {

    private AppToast() {
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
