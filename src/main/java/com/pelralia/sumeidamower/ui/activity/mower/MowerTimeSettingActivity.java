/*
 * Menu for a mower's time settings: its two entries open the working-time screen and the
 * day-of-week screen, and each is given the device_sn extra this screen was started with.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.os.Bundle;
import android.view.View;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.widget.MainMenuView;

public class MowerTimeSettingActivity extends BaseGpsErrorActivity implements View.OnClickListener {

    private MainMenuView mWorkingTime;
    private MainMenuView mDayofWeek;

    private String mDeviceSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.time_setting));
        mWorkingTime = (MainMenuView) findViewById(R.id.time_setting_mmv_working_time);
        mDayofWeek = (MainMenuView) findViewById(R.id.time_setting_mmv_weeks);
        mWorkingTime.setOnClickListener(this);
        mDayofWeek.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activty_time_setting;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The serial is read from the launching intent on every resume, which happens before any
        // tap can use it in onClick.
        mDeviceSN = getIntent().getStringExtra("device_sn");
    }

    @Override
    public void onClick(View v) {
        // Both entries forward the same serial, which this screen does not check.
        switch (v.getId()) {
            case R.id.time_setting_mmv_working_time:
                IntentUtils.toActivityWithExtra(this, MowerWorkingTimeActivity.class, "device_sn", mDeviceSN);
                break;
            case R.id.time_setting_mmv_weeks:
                IntentUtils.toActivityWithExtra(this, MowerDayOfWeekActivity.class, "device_sn", mDeviceSN);
                break;
        }
    }
}
