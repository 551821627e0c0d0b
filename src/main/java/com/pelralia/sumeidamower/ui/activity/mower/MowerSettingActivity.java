/*
 * Shows the settings menu for one mower, chosen by the device_sn extra, and handles one setting
 * itself: the report switch. Six rows open sub-screens and pass them the same serial number, and
 * the report image toggles the switch. A tap picks a command from the current level. The command
 * goes over the bound service when the cached device is online; otherwise it goes by SMS after the
 * server is asked for the device's SIM number. A TCP reply arrives in
 * performNextActionWithCorrespondingCommand, which flips and stores the level on "Set OK", while
 * clickAble refuses repeat taps until a reply or the 20 s timeout.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.https.request.GetSimRequest;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.SPUtils;

public class MowerSettingActivity extends BaseServiceActivity implements View.OnClickListener {

    private static final String TAG = "MowerSettingActivity";

    /**
     * Serial number from the launching intent; it is forwarded unchanged to every sub-screen and
     * is used to match online-status updates.
     */
    private String mDeviceSN;
    /**
     * Device looked up by serial in DeviceHolder and replaced by notifyDeviceOnlineStatus, so the
     * online check reads the latest state pushed for this serial.
     */
    private Device mDevice;

    //界面相关
    private RelativeLayout mRllDeviceName;
    private RelativeLayout mRllDeviceNumber;
    private RelativeLayout mRllDeviceTime;
    private RelativeLayout mRllDeviceUser;
    private RelativeLayout mRllSmsLanguage;
    private RelativeLayout mRllGeoProtection;

    private ImageView mImgSetting;

    /**
     * Cleared while a report command sent over TCP awaits its reply, so a second tap on the report
     * toggle is refused. Set back to true on resume, on any reply and on timeout.
     */
    private boolean clickAble = true;
    /**
     * Image level of the report toggle, loaded from the report_setting preference with a default
     * of 0 and written back only after a "Set OK" reply.
     */
    private int mLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.device_setting));
        // initView must run first, because initData sets the image level on mImgSetting and
        // initEvent attaches listeners to the views it finds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mRllDeviceName = (RelativeLayout) findViewById(R.id.rll_set_device_name);
        mRllDeviceNumber = (RelativeLayout) findViewById(R.id.rll_set_device_number);
        mRllDeviceTime = (RelativeLayout) findViewById(R.id.rll_time_setting);
        mRllDeviceUser = (RelativeLayout) findViewById(R.id.rll_user_setting);
        mRllSmsLanguage = (RelativeLayout) findViewById(R.id.rll_sms_language);
        mRllGeoProtection = (RelativeLayout) findViewById(R.id.rll_geo_protect);
        mImgSetting = (ImageView) findViewById(R.id.img_report_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the toggle each time the screen returns to the foreground, even if a command
        // is still waiting for its reply.
        clickAble = true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_setting;
    }

    private void initData() {
        mDeviceSN = getIntent().getStringExtra("device_sn");
        // Later calls such as mDevice.isOnline() assume DeviceHolder has a device for this serial.
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        mLevel = SPUtils.getInt(this, "report_setting", 0);
        // The stored level picks the drawable's image level, so the icon matches the last
        // confirmed state.
        mImgSetting.setImageLevel(mLevel);
    }

    private void initEvent() {
        mRllDeviceName.setOnClickListener(this);
        mRllDeviceNumber.setOnClickListener(this);
        mRllDeviceTime.setOnClickListener(this);
        mRllDeviceUser.setOnClickListener(this);
        mRllSmsLanguage.setOnClickListener(this);
        mRllGeoProtection.setOnClickListener(this);
        mImgSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its sub-screen with the same device_sn extra; only the report image acts
        // on this screen.
        switch (v.getId()) {
            case R.id.rll_set_device_name:
                IntentUtils.toActivityWithExtra(this, MowerNameSetActivity.class, "device_sn", mDeviceSN);
                break;
            case R.id.rll_set_device_number:
                IntentUtils.toActivityWithExtra(this, MowerPhoneNumberSetActivity.class, "device_sn", mDeviceSN);
                break;
            case R.id.rll_time_setting:
                IntentUtils.toActivityWithExtra(this, MowerTimeSettingActivity.class, "device_sn", mDeviceSN);
                break;
            case R.id.rll_user_setting:
                IntentUtils.toActivityWithExtra(this, MowerUserSettingActivity.class, "device_sn", mDeviceSN);
                break;
            case R.id.rll_sms_language:
                IntentUtils.toActivityWithExtra(this, MowerSmsLanguageActivity.class, "device_sn", mDeviceSN);
                break;
            case R.id.rll_geo_protect:
                IntentUtils.toActivityWithExtra(this, MowerGeoSetActivity.class, "device_sn", mDeviceSN);
                break;
            case R.id.img_report_setting:
                // While a TCP report command waits for its reply, the tap is refused with a toast
                // instead of being sent again.
                if (!clickAble) {
                    Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                }
                sendSettingDeviceCommand();
                break;
        }
    }

    private void sendSettingDeviceCommand() {
        String command;
        // The command text follows the current level: 0 sends "set report off" and any other value
        // sends "set report on". The level itself changes only when a reply confirms it.
        if (mLevel == 0) {
            command = "set report off";
        } else {
            command = "set report on";
        }
        // An online value of 1 sends over TCP through the service; any other value falls back to
        // SMS, which needs the SIM number first.
        if (mDevice.isOnline() == 1) {
            sendTcpCommand(command);
        } else {
            getSimId(command);
        }
    }

    @Override
    protected void notifyDeviceOnlineStatus(Device device) {
        // Only updates for this screen's serial replace the cached device; updates for other
        // serials are ignored.
        if (device.deviceSN.equals(mDeviceSN)) {
            mDevice = device;
        }
    }

    private void sendTcpCommand(String command) {
        // SHOW_POP_WINDOW is posted before the service check, so it is handled even when no command
        // can be sent.
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        // With no bound service nothing is sent and clickAble stays true, so the user can tap
        // again.
        if (mService == null) {
            return;
        }
        Bundle data = new Bundle();
        // The serial and the command travel in the bundle under device_sn and setting_report, sent
        // as MSG_SETTING_REPORT_SWITCH.
        data.putString("device_sn", mDeviceSN);
        data.putString("setting_report", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_SETTING_REPORT_SWITCH, data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The flag is cleared even when send threw RemoteException; in that case the timeout
        // posted below is what re-enables the toggle.
        clickAble = false;
        // Restarts the 20 s reply timeout (TIME_OUT_CMD). Removing it first keeps a single pending
        // timeout when the row is tapped repeatedly.
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void performNextActionWithCorrespondingCommand(String cmd) {
        // Every reply re-enables the toggle, including replies that are ignored below.
        clickAble = true;
        // Both a stale update flag and an empty reply go to POP_WINDOW_DISMISS without touching the
        // toggle state.
        if (!isUpdate) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        if (TextUtils.isEmpty(cmd)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        // getCurrentDeviceCommand reduces the raw reply for this device before it is matched
        // against the exact strings below.
        cmd = getCurrentDeviceCommand(cmd, mDevice);
        switch (cmd) {
            case "Set OK":
                // A confirmed reply flips the level between 0 and 1, redraws the icon and saves
                // it. Example: level 0 sent "set report off", and the reply "Set OK" gives level
                // 1, stored under report_setting.
                mLevel = mLevel == 0 ? 1 : 0;
                mImgSetting.setImageLevel(mLevel);
                SPUtils.putInt(this, "report_setting", mLevel);
                mWindow.showCommandReplyAndDismiss(this, cmd, mTitleBar);
                break;
            // This reply is shown to the user and the level is left as it was.
            case "Unknown Command":
                mWindow.showCommandReplyAndDismiss(this, cmd, mTitleBar);
                break;
            // Any other reply only closes the waiting popup.
            default:
                mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
        }
    }

    @Override
    protected void onDestroy() {
        // A popup that is still showing is dismissed before super.onDestroy, so it does not
        // outlive the activity's window.
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        super.onDestroy();
    }

    private void getSimId(final String command) {
        // The loading dialog stays up until the SIM lookup answers, and cancelling it cancels the
        // request.
        final LoadingDialog mDialog = new LoadingDialog(this, getResources().getString(R.string.request));
        mDialog.show();
        Request request = new GetSimRequest(mDevice.deviceSN, new BaseRequest.ResponseListener<SimEntity>() {
            @Override
            public void onResponse(SimEntity response) {
                mDialog.dismiss();
                // The SMS goes to the server's SIM when the call succeeded with a non-empty value.
                // Otherwise it goes to countryCode followed by phone from the cached device; for
                // example, "86" and "123" give "86123".
                if (response.isSuccess()) {
                    if (!TextUtils.isEmpty(response.getSim())) {
                        SmsSenderManager.getInstance(MowerSettingActivity.this, mWindow, mTitleBar).sendMessage(MowerSettingActivity.this, response.getSim(), command);
                    } else {
                        SmsSenderManager.getInstance(MowerSettingActivity.this, mWindow, mTitleBar).sendMessage(MowerSettingActivity.this, mDevice.countryCode + mDevice.phone, command);
                    }
                } else {
                    SmsSenderManager.getInstance(MowerSettingActivity.this, mWindow, mTitleBar).sendMessage(MowerSettingActivity.this, mDevice.countryCode + mDevice.phone, command);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                // On a network error, NetErrorUtils reports it and no SMS is sent.
                NetErrorUtils.toError(MowerSettingActivity.this, error);
            }
        }).setTag(TAG);

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    protected void commandTimeOut() {
        // After the base class has handled the timeout, the toggle accepts taps again.
        super.commandTimeOut();
        clickAble = true;
    }
}
