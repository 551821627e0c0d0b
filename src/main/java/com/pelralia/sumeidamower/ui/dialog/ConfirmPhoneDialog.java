/*
 * Dialog fragment that shows a phone number with cancel and confirm buttons. The number arrives in
 * the fragment arguments under "number". onCreate reads it and converts 320 dp to pixels,
 * onCreateView inflates the layout and fills in the number, and onResume applies that width to the
 * window. The confirm listener may be attached before or after the view exists, because the setter
 * stores it and onCreateView binds the stored one.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;

/**
 * 确认号码对话框
 */
public class ConfirmPhoneDialog extends DialogFragment {

    private int width;
    private String mNumber;
    private TextView mBtnCancel;
    private TextView mBtnConfirm;
    private TextView mTvPhoneNumber;
    private View.OnClickListener mPositiveListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set before the fragment is shown; without a bundle getArguments()
        // returns null and this line throws a NullPointerException.
        mNumber = bundle.getString("number");
        // Converts 320 dp with the screen density, for example 960 px at density 3.0 or 480 px at
        // 1.5.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getActivity().getResources().getDisplayMetrics());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is applied here rather than in onCreate because the dialog and its window only
        // exist once the fragment has been shown.
        Window w = getDialog().getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = width;
        w.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to run before the dialog's content is set, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_confirm_phone, container, false);
        mBtnCancel = (TextView) view.findViewById(R.id.dialog_bt_phone_cancel);
        mBtnConfirm = (TextView) view.findViewById(R.id.dialog_bt_phone_confirmed);
        mTvPhoneNumber = (TextView) view.findViewById(R.id.dialog_tv_phone_number);
        mTvPhoneNumber.setText(mNumber);
        setOnConfirmedClickListener(mPositiveListener);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ConfirmPhoneDialog setOnConfirmedClickListener(View.OnClickListener confirmedClickListener) {
        this.mPositiveListener = confirmedClickListener;
        if (mBtnConfirm != null) {
            mBtnConfirm.setOnClickListener(mPositiveListener);
        }
        return this;
    }
}
