/*
 * Dialog fragment near the bottom of the screen offering two options plus cancel, with the title
 * and both option labels given through chained setters. The text setters only store values that
 * onCreateView copies into the views, so they must be called before the view is created. Click
 * listeners work either way, because each setter binds at once if the view exists and onCreateView
 * rebinds the stored ones. onResume places the window at the bottom of the screen, 20 pixels above
 * the edge.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

public class GenderChooseDialog extends DialogFragment {

    private String title, item1, item2;
    private TextView mTitle, mTvMale, mTvFemale;
    private View.OnClickListener mMaleListener, mFemaleListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame is drawn, so the inflated layout supplies the whole look.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams params = w.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // With bottom gravity, a positive y moves the window up from the bottom edge by that many
        // pixels.
        params.y = 20;
        w.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shapes show, and a dim amount of
        // 0.5 darkens the screen behind the dialog by half.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.5f);
        View view = inflater.inflate(R.layout.layout_dialog_gender, container, false);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvMale = (TextView) view.findViewById(R.id.tv_male);
        mTvFemale = (TextView) view.findViewById(R.id.tv_female);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Fields still null at this point leave the views with no text.
        mTitle.setText(title);
        mTvMale.setText(item1);
        mTvFemale.setText(item2);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setonItem1ClickListener(mMaleListener);
        setonItem2ClickListener(mFemaleListener);
        return view;
    }

    /**
     * Only stores the text, so calling it after the view is created has no visible effect.
     */
    public GenderChooseDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public GenderChooseDialog setItem1(String item1) {
        this.item1 = item1;
        return this;
    }

    public GenderChooseDialog setItem2 (String item2) {
        this.item2 = item2;
        return this;
    }

    /**
     * Binds right away once the view exists; before that the stored listener is attached by
     * onCreateView.
     */
    public GenderChooseDialog setonItem1ClickListener(View.OnClickListener listener) {
        this.mMaleListener = listener;
        if (mTvMale != null) {
            mTvMale.setOnClickListener(mMaleListener);
        }
        return this;
    }

    public GenderChooseDialog setonItem2ClickListener(View.OnClickListener listener) {
        this.mFemaleListener = listener;
        if (mTvFemale != null) {
            mTvFemale.setOnClickListener(mFemaleListener);
        }
        return this;
    }
}
