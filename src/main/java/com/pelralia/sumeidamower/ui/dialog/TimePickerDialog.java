/*
 * A bottom sheet with hour and minute wheels that edits the time text held by a MainMenuView. On
 * creation it reads that view's content as "hour:minute" and fills the wheels with zero-padded
 * values 00–23 and 00–59. It then selects the parsed time, or 12:12 when the content is empty.
 * Done writes the selected pair back in the same form and dismisses, while Cancel dismisses
 * without writing.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.widget.MainMenuView;
import com.pelralia.sumeidamower.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择dialog
 */
public class TimePickerDialog extends Dialog {

    private List<String> hour = new ArrayList<String>();
    private List<String> minutes = new ArrayList<>();
    private WheelView mHour;
    private WheelView mMinute;
    private TextView mCancel;
    private TextView mDone;
    /**
     * Fallback selection, used only when the menu view's content is empty.
     */
    private int tHour = 12;
    private int tMin = 12;

    private View.OnClickListener mListener;
    private Context mContext;
    private String mName;
    private TextView mTv;
    private MainMenuView mMenuView;

    public TimePickerDialog(Context context, MainMenuView menuView, String name) {
        super(context, R.style.BottomDialogTheme);
        mContext = context;
        mMenuView = menuView;
        mName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);
        // initView must run first, because initData and initEvent use the wheels and buttons it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mHour = (WheelView) findViewById(R.id.wv_hour);
        mMinute = (WheelView) findViewById(R.id.wv_min);
        mCancel = (TextView) findViewById(R.id.dialog_ib_cancel);
        mDone = (TextView) findViewById(R.id.dialog_ib_done);
        TextView textView = (TextView) findViewById(R.id.dialog_tv_name);
        textView.setText(mName);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width at the bottom of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initData() {
        String content = mMenuView.getListContent();
        int i;
        for (i = 0; i < 24; i++) {
            // Pads single digits, so 7 becomes "07", the same form Done writes back.
            hour.add(i<10?"0"+i:i+"");
        }
        for(int j=0;j<60;j++){
            minutes.add(j<10?"0"+j:j+"");
        }
        if(!TextUtils.isEmpty(content)){
            // Content without a colon or with non-numeric parts throws here. Integer.valueOf
            // accepts leading zeros, so "07:05" gives 7 and 5.
            String[] items = content.split(":");
            tHour = Integer.valueOf(items[0]);
            tMin = Integer.valueOf(items[1]);
        }
        mHour.setOffset(2);
        mHour.setItems(hour);
        // List index i holds value i, so the parsed number is used directly as the index; for
        // example, hour 7 selects "07".
        mHour.setSelection(tHour);

        mMinute.setOffset(2);
        mMinute.setItems(minutes);
        mMinute.setSelection(tMin);

    }

    private void initEvent() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog.this.dismiss();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the two selected strings, e.g. "09" and "30" give "09:30", which a later
                // opening parses again.
                String time = mHour.getSelectedItem() + ":" + mMinute.getSelectedItem();
                mMenuView.setListContent(time);
                TimePickerDialog.this.dismiss();
            }
        });
    }
}
