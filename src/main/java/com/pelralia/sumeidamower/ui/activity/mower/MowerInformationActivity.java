/*
 * Shows a mower's charge count, work time and location from the cached Device for the serial
 * passed in the intent. The text views are refilled on each resume and after every device reply.
 * Each refill re-reads the Device object fetched once in onCreate.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.os.Bundle;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;

public class MowerInformationActivity extends BaseServiceActivity{

    private TextView mTvChargeTimes;
    private TextView mTvWorkTime;
    private TextView mTvLocation;
    private Device mDevice;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.information));
        mTvChargeTimes = (TextView) findViewById(R.id.mower_info_tv_charge_times);
        mTvWorkTime = (TextView) findViewById(R.id.mower_info_tv_acot);
        mTvLocation = (TextView) findViewById(R.id.mower_info_tv_location);
        String deviceSN = getIntent().getStringExtra("device_sn");
        // The lookup happens once, and a device for this serial must exist, because setDeviceInfo
        // reads its fields.
        mDevice = DeviceHolder.getInstance().getDevice(deviceSN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDeviceInfo();
    }

    private void setDeviceInfo(){
        mTvChargeTimes.setText(mDevice.chargeTimes);
        mTvWorkTime.setText(mDevice.workTime);
        mTvLocation.setText(mDevice.coordinate);
    }

    @Override
    protected void performNextActionWithCorrespondingCommand(String command) {
        // The reply text is ignored; any reply just refreshes the three fields.
        setDeviceInfo();
    }
}
