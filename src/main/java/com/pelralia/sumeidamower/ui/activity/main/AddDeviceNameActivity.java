/*
 * Lets the user name a device that DeviceHolder already holds under the "device_sn" extra. On
 * confirm the trimmed name must be non-empty and contain no space. The name is then saved through
 * updateDevice, and the device is subscribed over TCP on a background thread. Finally the screen
 * closes along with every activity except MainActivity.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.engin.TcpSender;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.application.AppManager;
import com.pelralia.sumeidamower.utils.AppToast;

/**
 * 获取到验证后取名字的界面
 */
public class AddDeviceNameActivity extends BaseGpsErrorActivity implements View.OnClickListener {

    private EditText mEtMowerName;
    private Button mBtnConfirm;
    private String mDeviceSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.add_device));
        mDeviceSN = getIntent().getStringExtra("device_sn");
		
        mEtMowerName = (EditText)findViewById(R.id.add_device_et_name);
        mBtnConfirm = (Button)findViewById(R.id.add_device_name_tv_confirm);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device_name;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener.
        if(v==mBtnConfirm){
            if(checkMowerNameLegal(mEtMowerName)){
                String deviceName = mEtMowerName.getText().toString().trim();
                // Looks up the device by the serial passed in the intent.
                Device device = DeviceHolder.getInstance().getDevice(mDeviceSN);
                device.setDeviceName(deviceName);
                DeviceHolder.getInstance().updateDevice(AddDeviceNameActivity.this, device);

                // Read back after updateDevice so the TCP calls use the stored entry.
                final Device finalDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
                // Same three TCP calls, in the same order, as after a successful add.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TcpSender.getInstance().subscribeDeviceOnline(finalDevice);
                        TcpSender.getInstance().subscribeSetReport(finalDevice);
                        TcpSender.getInstance().queryDeviceOnline(finalDevice);
                    }
                }).start();
                AppManager.getAppManager().finishAllActivityWithoutMainActivity(MainActivity.class);
                AppManager.getAppManager().finishActivity();
            }
        }
    }

    private boolean checkMowerNameLegal(EditText editText) {
        String name = editText.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            AppToast.showToastShort(AddDeviceNameActivity.this, getResources().getString(R.string.mower_name_could_not_empty));
            return false;
        }
        // Checked after trimming, so only inner spaces fail: "My Mower" is rejected and "MyMower"
        // passes; contains(" ") does not match tabs.
        if(name.contains(" ")){
            AppToast.showToastShort(AddDeviceNameActivity.this, getResources().getString(R.string.mower_name_should_not_contain_empty_character));
            return false;
        }
        return true;
    }


}
