/*
 * Progress dialog with the ProgressDialog style and an optional message. Every constructor ends up
 * with the same style and differs only in where the message comes from: none, a string, or a
 * string resource. onCreate sets the layout and writes the message into the label only when it is
 * non-empty, so a null or empty message leaves the label as the layout defines it.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

/**
 * @description: Loading进度条
 */
public class LoadingDialog extends Dialog {

    private String msg;

    /**
     * With default display message.
     */
    public LoadingDialog(Context context) {
        this(context, R.style.ProgressDialog, null);
    }

    /**
     * With given display message.
     */
    public LoadingDialog(Context context, String msg) {
        this(context, R.style.ProgressDialog, msg);
    }

    public LoadingDialog(Context context, int msgId) {
        super(context, R.style.ProgressDialog);
        // The resource is resolved at construction with the given context, so the text is fixed
        // before the dialog is shown.
        msg = context.getString(msgId);
    }

    /**
     * With given message; the theme argument is not used.
     */
    public LoadingDialog(Context context, int theme, String msg) {
        super(context, R.style.ProgressDialog);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_loading_progress_bar);
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = (TextView) findViewById(R.id.tv_loading_msg);
            tv.setText(msg);
        }
        Window window = getWindow();
        // Centres the dialog window on the screen.
        window.setGravity(Gravity.CENTER);
    }
}
