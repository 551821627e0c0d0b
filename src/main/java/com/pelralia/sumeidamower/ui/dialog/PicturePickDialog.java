/*
 * A dialog anchored to the bottom of the screen, with gallery, camera and cancel buttons. The
 * caller supplies the click handlers for gallery and camera, and cancel only dismisses the dialog.
 * Each setter stores its listener and attaches it to the button only once the button exists.
 * onCreate then reapplies the stored listeners, so the setters work whether they are called before
 * or after the dialog is created.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

/**
 * 图片来源选择Dialog（相册/相机）
 */
public class PicturePickDialog extends Dialog {

    /**
     * Kept so that onCreate can attach listeners that were set before the views were inflated.
     */
    private View.OnClickListener mCameraListener;
    private View.OnClickListener mGalleryListener;

    private TextView mBtnGallery;
    private TextView mBtnCamera;
    private TextView mBtnCancel;

    public PicturePickDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_pick);

        mBtnGallery = (TextView) findViewById(R.id.dialog_tv_gallery);
        mBtnCamera = (TextView) findViewById(R.id.dialog_tv_camera);
        mBtnCancel = (TextView) findViewById(R.id.dialog_tv_cancel);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
//设置自己所想要的参数值
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The gravity change only takes effect once it is written back to the window.
        window.setAttributes(layoutParams);

        // The buttons were null when any earlier setter ran, so the stored listeners are attached
        // here. If none was set, null is attached.
        setOnGalleryListener(mGalleryListener);
        setOnCameraListener(mCameraListener);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PicturePickDialog.this.dismiss();
            }
        });
    }

    public PicturePickDialog setOnCameraListener(View.OnClickListener listener) {
        mCameraListener = listener;
        // Before onCreate the button is still null, so only the field is updated.
        if (mBtnCamera != null) {
            mBtnCamera.setOnClickListener(listener);
        }
        // Returning this lets calls be chained, e.g. new
        // PicturePickDialog(ctx).setOnCameraListener(a).setOnGalleryListener(b).
        return this;
    }

    public PicturePickDialog setOnGalleryListener(View.OnClickListener listener) {
        mGalleryListener = listener;
        if (mBtnGallery != null) {
            mBtnGallery.setOnClickListener(listener);
        }
        return this;
    }
}
