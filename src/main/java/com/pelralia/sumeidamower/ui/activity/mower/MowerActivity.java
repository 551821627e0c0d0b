/*
 * Screen for one mower, chosen by the serial number passed in the intent. It shows battery, state,
 * charge count and work time from the cached Device, and it sends Home, Start, Stop, Status, GPS
 * and PIN commands. A device marked online gets each command as a Message to the bound service,
 * guarded by a 20-second timeout. Any other device gets it by SMS after an HTTP lookup of its SIM
 * number. Replies come back through performNextActionWithCorrespondingCommand, which edits the
 * shared Device, stores it through DeviceHolder and refreshes the views. The clickAble flag lets
 * only one button command be pending at a time.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.pelralia.sumeidamower.net.tcp.common.Constant;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.EasyPermissionsEx;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.SPUtils;
import com.pelralia.sumeidamower.widget.DiscreteCircleView;
import com.pelralia.sumeidamower.widget.ProgressWheel;

import java.math.BigDecimal;

public class MowerActivity extends BaseServiceActivity implements View.OnClickListener {

    private static final String TAG = "MowerActivity";

    private DiscreteCircleView mCpProgress;
    private TextView mTvHome;
    private TextView mTvStart;
    private TextView mTvStatus;
    private TextView mTvStop;
    private ImageButton mIbSettings;
    private ImageButton mIbLocation;
    /**
     * Comes from DeviceHolder for mDeviceSN and may be null when the serial is unknown. Every
     * command path and reply handler checks for null before using it.
     */
    private Device mDevice;
    /**
     * Serial number from the "device_sn" intent extra. It is the key for DeviceHolder lookups and
     * the payload of most service messages.
     */
    private String mDeviceSN;
    private TextView mTvHint;
    private TextView mDeviceOnline;
    /**
     * Wall-clock time in milliseconds of the last battery request sent by getBatteryDatas.
     * notifyDeviceOnlineStatus uses it to skip a second request within 5 seconds.
     */
    private long mTime;
    private RelativeLayout mRll;
    /**
     * Despite its name, this view shows the device's work time, not a cycle count.
     */
    private TextView mTvChargeTimes;
    private TextView mTvChargeCycles;
    private ImageView mIvChargeIcon;
    /**
     * Value of the "report_setting" preference, read once in initData with a default of 0. Online
     * notices only trigger a battery request while it is 0.
     */
    private int mLevel;
    private ProgressWheel mProgressWheel;
    /**
     * Guards the four state-changing buttons. A tap sets it to false before sending, and the paths
     * listed in onClick set it back to true.
     */
    private boolean clickAble = true;
    /**
     * Dismissed on every reply if set. This class never assigns it; getSimId uses its own local
     * dialog.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initMowerSettings creates the title buttons and initView finds the body
        // views before initEvent attaches listeners to them. initData already needs mRll and
        // mProgressWheel.
        super.onCreate(savedInstanceState);
        initMowerSettings();
        initView();
        initData();
        initEvent();
    }

    private void initMowerSettings() {
        // 这里实例化Titlebar新添加的布局
        FrameLayout titleContainer = getTitleContainer();
        // The title views are inflated with no parent and only then added to the container. Their
        // ids are looked up on this inflated view, not through the activity.
        View view = View.inflate(this, R.layout.layout_mower_title, null);
        mIbSettings = (ImageButton) view.findViewById(R.id.ib_mover_setting);
        mIbLocation = (ImageButton) view.findViewById(R.id.ib_mover_location);
        titleContainer.addView(view);
    }

    private void initView() {
        mCpProgress = (DiscreteCircleView) findViewById(R.id.mower_circle_battery);
        mTvHome = (TextView) findViewById(R.id.mower_tv_home);
        mTvStart = (TextView) findViewById(R.id.mower_tv_start);
        mTvStatus = (TextView) findViewById(R.id.mower_tv_status);
        mTvStop = (TextView) findViewById(R.id.mower_tv_stop);
        mTvHint = (TextView) findViewById(R.id.mower_trouble_hint);
        mDeviceOnline = (TextView) findViewById(R.id.mower_tv_command);
        mRll = (RelativeLayout) findViewById(R.id.mower_rll_command);
        mTvChargeTimes = (TextView) findViewById(R.id.tv_charging_cycles_times);
        mTvChargeCycles = (TextView) findViewById(R.id.tv_acot_times);
        mIvChargeIcon = (ImageView) findViewById(R.id.iv_charging);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
    }

    private void initData() {
        // With no "device_sn" extra, mDeviceSN is null and the lookup decides whether mDevice is
        // null.
        mDeviceSN = getIntent().getStringExtra("device_sn");
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        mLevel = SPUtils.getInt(this, "report_setting", 0);
        // Only a known device whose online flag is not 1 shows the offline banner. A null device
        // hides the banner, like an online one.
        if (null != mDevice && mDevice.online != 1) {
            mRll.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.INVISIBLE);
            mDeviceOnline.setText(getResources().getString(R.string.the_mower_offline));
        } else {
            mRll.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        mIbSettings.setOnClickListener(this);
        mIbLocation.setOnClickListener(this);
        mTvStop.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
        mTvHome.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Check out system setting
            case R.id.ib_mover_setting:
                // Opens the settings screen with the same serial number, so that screen can find
                // the same device.
                IntentUtils.toActivityWithExtra(this, MowerSettingActivity.class, "device_sn", mDeviceSN);
                break;
                // Check out device location message
            case R.id.ib_mover_location:
                // Asking for location does not take the click lock, so it can be sent while
                // another command is pending.
                sendCommand("Get GPS");
                break;
                // Mower to home place
            case R.id.mower_tv_home:
                // While a command is pending, further taps are refused. The lock is cleared by a
                // reply, by commandTimeOut, by a failed or cancelled SIM lookup, or by onResume.
                if (!clickAble) {
                    Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                }
                clickAble = false;
                sendCommand("Home");
                break;
                // Mower to cutting grass
            case R.id.mower_tv_start:
                if (!clickAble) {
                    Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                }
                clickAble = false;
                sendCommand("Start");
                break;
                // Check mower's current status
            case R.id.mower_tv_status:
                if (!clickAble) {
                    Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                }
                clickAble = false;
                sendCommand("Status");
                break;
                // Make mower to stop
            case R.id.mower_tv_stop:
                if (!clickAble) {
                    Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                }
                clickAble = false;
                sendCommand("Stop");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The standby text is set before the null check, so an unknown device still shows a
        // neutral state. A known device whose status matches no case below also keeps it.
        mCpProgress.setCurrentCommand(getResources().getString(R.string.standby_now));
        // Clearing the lock here means a command still pending when the user left the screen no
        // longer blocks the buttons.
        clickAble = true;
        if (null == mDevice) {
            return;
        }
        setTitle(mDevice.getDeviceName());
        // Battery and state come from the cached Device, which reply handlers and DeviceHolder
        // keep up to date while the screen is away.
        mCpProgress.setProgress(mDevice.battery);
        switch (mDevice.status) {
            case "Cutting Now":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.cutting_now));
                break;
            case "Standby Now":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.standby_now));
                break;
            case "Charging Now":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.charging_now));
                break;
            case "Home Now":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.home_now));
                break;
            case "Lifted":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.lifted));
                break;
            case "Slope":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.slope));
                break;
            case "Pit":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.pit));
                break;
            case "Outside":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.outside));
                break;
            case "No Signal":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.no_signal));
                break;
            case "M1 Brake":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.m_one_brake));
                break;
            case "M2 Brake":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.m_two_brake));
                break;
            case "Low Bat":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.low_bat));
                break;
            case "Trapped":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.trapped));
                break;
            case "TurnOver":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.turn_over));
                break;
            case "ERROR":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.error));
                break;
            case "GPS ERROR":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.gps_error));
                break;
        }
        // The hint is set from the status first. A battery below 20 then replaces it with the
        // low-voltage text. For example, battery 15 with "Cutting Now" shows the low-voltage hint.
        updateDeviceTroubleHint(mDevice.status);
        if (mDevice.battery < 20) {
            updateDeviceTroubleHint(getResources().getString(R.string.low_voltage));
        }
        // Empty or null stored values fall back to the localized zero strings until a ChargeTimes
        // or WorkTime reply fills them in.
        mTvChargeTimes.setText(TextUtils.isEmpty(mDevice.chargeTimes) ? getResources().getString(R.string.zero_times) : mDevice.chargeTimes);
        mTvChargeCycles.setText(TextUtils.isEmpty(mDevice.workTime) ? getResources().getString(R.string.zero_hours) : mDevice.workTime);

    }

    private void setReportOn() {
        // Waits 500 ms, then sends "Status" through sendTcpCommand, which also shows the pending
        // popup and arms the timeout.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendTcpCommand("Status");
            }
        }, 500);
    }

    @Override
    public void checkDatas() {
        // First asks the service to check online status, then queues two battery queries at 1 and
        // 3 seconds. Both use the same what code and neither replaces the other, so two requests
        // go out.
        queryDeviceIsOnline();
        handler.sendEmptyMessageDelayed(QUERY_BATTERY_AGAIN, 1000);
        handler.sendEmptyMessageDelayed(QUERY_BATTERY_AGAIN, 3000);
    }

    /**
     * Separate from the mHandler used for popups and timeouts. onDestroy clears only this one,
     * which stops the delayed battery queries.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == QUERY_BATTERY_AGAIN) {
                getBatteryDatas();
            }
        }
    };

    /**
     * Returns without sending when the service is not bound or the device is unknown. A
     * RemoteException is ignored, so a failed check leaves the screen unchanged.
     */
    private void queryDeviceIsOnline() {
        if (null == mService) {
            return;
        }
        if (null == mDevice) {
            return;
        }
        try {
            // This message carries no serial number.
            Message msg = Message.obtain(null, Constant.MSG_ACT_CHECK_DEVICE_ONLINE_STATUS);
            mService.send(msg);
        } catch (RemoteException e) {
        }
    }

    private void getBatteryDatas() {
        if (null == mService) {
            return;
        }
        if (null == mDevice) {
            return;
        }
        try {
            // The serial number goes as the message object, so the service knows which device to
            // query.
            Message msg = Message.obtain(null, Command.MSG_GET_BATTERY_CMD, mDevice.deviceSN);
            mService.send(msg);
            // The time is recorded only after send returns without an exception, so a failed
            // request does not block the next one for 5 seconds.
            mTime = System.currentTimeMillis();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyDeviceOnlineStatus(Device device) {
        super.notifyDeviceOnlineStatus(device);
        Log.e(TAG, device.toString());
        // The cached device is refreshed only when the notice is for this screen's serial. Notices
        // for other devices still run the banner logic below with the current mDevice.
        if (device.deviceSN.equals(mDeviceSN)) {
            mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        }
        if (null != mDevice && mDevice.online != 1) {
            mRll.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.INVISIBLE);
            mDeviceOnline.setText(getResources().getString(R.string.the_mower_offline));
        } else {
            mRll.setVisibility(View.GONE);
            if (null == mService) {
                return;
            }
            try {
                // This limits online notices to one automatic battery request per 5 seconds after
                // getBatteryDatas. For example, with mTime = 10,000, a notice at 14,000 sends
                // nothing and one at 15,001 sends. mTime is not updated here.
                if (System.currentTimeMillis() > mTime + 5000) {
                    if (mLevel == 0) {
                        Message msg = Message.obtain(null, Command.MSG_GET_BATTERY_CMD, device.deviceSN);
                        mService.send(msg);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = 17)
    @Override
    protected void performNextActionWithCorrespondingCommand(String command) {
        // Any reply, even one that does not apply to this device, closes the loading dialog and
        // unlocks the buttons before anything else is checked.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        clickAble = true;
        // With no device known for the serial number, no reply applies to this screen.
        if (TextUtils.isEmpty(command) || null == mDevice) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        // Reduces the raw reply to this device's text. An empty result means there is nothing to
        // show, and the popup is dismissed.
        String deviceCommand = getCurrentDeviceCommand(command, mDevice);
        if (TextUtils.isEmpty(deviceCommand)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        switch (deviceCommand) {
            case "Home Now":
                // State replies store the new status on the shared Device so onResume can rebuild
                // the same text later. Acknowledgements such as "Home OK" further down change only
                // the circle text.
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                mCpProgress.setCurrentCommand(getResources().getString(R.string.home_now));
                break;
            case "Cutting Now":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                mCpProgress.setCurrentCommand(getResources().getString(R.string.cutting_now));
                break;
            // M1
            case "M1 Brake":
                // Brake, Low Bat, Trapped, TurnOver and both ERROR cases store the status and hint
                // but leave the circle text as it was.
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            // M2
            case "M2 Brake":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            // Please Operate Manually
            case "Please Operate Manually":
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            // Please close cover
            case "Please Close Cover":
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Spare Time":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.spare_time));
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Home OK":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.home_now));
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Start OK":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.cutting_now));
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Stop OK":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.standby_now));
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Lifted":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.lifted));
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Charging Now":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                mCpProgress.setCurrentCommand(getResources().getString(R.string.charging_now));
                break;
            case "Slope":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.slope));
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Pit":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.pit));
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Outside":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.outside));
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "No Signal":
                mCpProgress.setCurrentCommand(getResources().getString(R.string.no_signal));
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Standby Now":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                mCpProgress.setCurrentCommand(getResources().getString(R.string.standby_now));
                break;
            case "Low Bat":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "Trapped":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "TurnOver":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "ERROR":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            case "GPS ERROR":
                mDevice.status = deviceCommand;
                updateDeviceTroubleHint(deviceCommand);
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                break;
            default:
                // Data replies are matched by substring in this order. "GPS ERROR" was already
                // taken by its own case, so only other GPS text reaches showLocation. Text that
                // matches none of the four is still stored and the popup still closes.
                if (deviceCommand.contains("BatVol")) {
                    showBattery(deviceCommand);
                } else if (deviceCommand.contains("ChargeTimes")) {
                    showChargeTime(deviceCommand);
                } else if (deviceCommand.contains("WorkTime")) {
                    showWorkingTime(deviceCommand);
                } else if (deviceCommand.contains("GPS")) {
                    showLocation(deviceCommand);
                }
                // Stores any values the parsers wrote into mDevice, then dismisses the popup,
                // because data replies show no reply window.
                DeviceHolder.getInstance().updateDeviceReplyInfo(this, mDevice);
                mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
                break;
        }
    }

    private void showLocation(String command) {
        Log.e("msg", command);
        // Every occurrence of "GPS:" is removed and the rest is kept as the coordinate string.
        // That string is stored on the device and handed to the map screen.
        String coordinate = command.replace("GPS:", "");
        if (null != mDevice) {
            mDevice.coordinate = coordinate;
            IntentUtils.toActivityWithExtra(this, MowerLocationActivity.class, "location", coordinate);
        }
    }

    private void showWorkingTime(String command) {
        // WorkTime:510,28800
        String cycle = command.replace("WorkTime:", "");
        // Expects two comma-separated fields, and the second is a number of minutes. Without a
        // second field, split[1] throws. A non-numeric first field makes Float.valueOf throw.
        String[] split = cycle.split(",");
        // With "0,90", the first field is skipped and convertTime("90") gives 1.5, shown as "1.5"
        // plus the hours string. With "510,28800", the result is 510 + 480.0 = 990.0, shown as
        // "990.0".
        if ("0".equals(split[0])) {
            mDevice.workTime = convertTime(split[1]) + getResources().getString(R.string.hours);
        } else {
            float time = Float.valueOf(split[0]) + convertTime(split[1]);
            mDevice.workTime = time + getResources().getString(R.string.hours);
        }
        mTvChargeCycles.setText(mDevice.workTime);

    }

    private void showChargeTime(String command) {
        // ChargeTimes:1
        String times = command.replace("ChargeTimes:", "");
        // For "ChargeTimes:1", the text becomes "1" plus the localized times string. Storing it on
        // mDevice lets onResume show it again.
        mDevice.chargeTimes = times + getResources().getString(R.string.times);
        mTvChargeTimes.setText(mDevice.chargeTimes);
    }

    private void showBattery(String command) {
        // BatVol:95
        String battery = command.replace("BatVol:", "");
        // "BatVol:" with nothing after it changes nothing. A non-numeric value makes
        // Integer.valueOf throw.
        if (!TextUtils.isEmpty(battery)) {
            mDevice.battery = Integer.valueOf(battery);
            // The new battery level is stored right away, before the views change.
            DeviceHolder.getInstance().updateDeviceReplyInfo(this, mDevice);
            mCpProgress.setProgress(Integer.valueOf(battery));
            // Charging takes priority over low battery. At 15 while charging, the charge icon
            // shows, not the low-voltage hint. Above 19 when not charging, the hint is hidden but
            // keeps its space.
            if (mDevice.status.equals("Charging Now")) {
                updateDeviceTroubleHint("Charging Now");
            } else if (mDevice.battery < 20) {
                updateDeviceTroubleHint(getResources().getString(R.string.low_voltage));
            } else {
                mTvHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only the listed states show a text hint. "Charging Now" shows the charge icon instead. Any
     * other value hides both the hint and the icon.
     */
    private void updateDeviceTroubleHint(String status) {
        // Plain string comparison: the argument must match a case exactly, including letter case,
        // or the default branch hides everything.
        switch (status) {
            case "Charging Now":
                mTvHint.setVisibility(View.GONE);
                mIvChargeIcon.setVisibility(View.VISIBLE);
                break;
            case "Lifted":
                mTvHint.setText(getResources().getString(R.string.lifted));
                mTvHint.setVisibility(View.VISIBLE);
                mIvChargeIcon.setVisibility(View.GONE);
                break;
            case "Slope":
                mTvHint.setText(getResources().getString(R.string.slope));
                mTvHint.setVisibility(View.VISIBLE);
                mIvChargeIcon.setVisibility(View.GONE);
                break;
            case "Pit":
                mTvHint.setText(getResources().getString(R.string.pit));
                mTvHint.setVisibility(View.VISIBLE);
                mIvChargeIcon.setVisibility(View.GONE);
                break;
            case "Outside":
                mTvHint.setText(getResources().getString(R.string.outside));
                mTvHint.setVisibility(View.VISIBLE);
                mIvChargeIcon.setVisibility(View.GONE);
                break;
            case "No Signal":
                mTvHint.setText(getResources().getString(R.string.no_signal));
                mTvHint.setVisibility(View.VISIBLE);
                mIvChargeIcon.setVisibility(View.GONE);
                break;
            case "Low voltage":
                mTvHint.setText(getResources().getString(R.string.low_voltage));
                mTvHint.setVisibility(View.VISIBLE);
                mIvChargeIcon.setVisibility(View.GONE);
                break;
            default:
                mTvHint.setVisibility(View.GONE);
                mIvChargeIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Private what code for the local handler's delayed battery queries.
     */
    private static final int QUERY_BATTERY_AGAIN = 0x1111;

    /**
     * Online devices get the command over the service connection. Offline devices get it by SMS
     * after the SIM number is looked up. With no device known for the serial number nothing is
     * sent and the buttons are released.
     */
    public void sendCommand(String command) {
        if (null == mDevice) {
            clickAble = true;
            return;
        }
        // Only an online value of exactly 1 uses the service. Every other value falls back to SMS.
        if (mDevice.isOnline() == 1) {
            sendTcpCommand(command);
        } else {
            getSimId(command);
        }
    }

    private void getSimId(final String command) {
        // A local dialog is used, so each lookup has its own dialog, and the cancel listener below
        // can reach it.
        final LoadingDialog mDialog = new LoadingDialog(this, getResources().getString(R.string.request));
        mDialog.show();
        final Request request = new GetSimRequest(mDevice.deviceSN, new BaseRequest.ResponseListener<SimEntity>() {
            @Override
            public void onResponse(SimEntity response) {
                mDialog.dismiss();
                // A missing SIM and an unsuccessful response both fall back to the device's
                // country code joined directly to its phone number. The command text is sent
                // unchanged, including "PIN:" commands.
                if (response.isSuccess()) {
                    if (!TextUtils.isEmpty(response.getSim())) {
                        SmsSenderManager.getInstance(MowerActivity.this, mWindow, mTitleBar).sendMessage(MowerActivity.this, response.getSim(), command);
                    } else {
                        SmsSenderManager.getInstance(MowerActivity.this, mWindow, mTitleBar).sendMessage(MowerActivity.this, mDevice.countryCode + mDevice.phone, command);
                    }
                } else {
                    SmsSenderManager.getInstance(MowerActivity.this, mWindow, mTitleBar).sendMessage(MowerActivity.this, mDevice.countryCode + mDevice.phone, command);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                // Network errors unlock the buttons and report through NetErrorUtils. No SMS is
                // sent.
                clickAble = true;
                NetErrorUtils.toError(MowerActivity.this, error);
            }
        }).setTag(TAG);
        // Backing out of the dialog cancels the HTTP request and unlocks the buttons, so no SMS
        // goes out.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {//取消请求
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
                clickAble = true;
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * SHOW_POP_WINDOW is posted before the service check, so it fires even when mService is null and
     * nothing is sent.
     */
    public void sendTcpCommand(String command) {
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (null == mService) {
            clickAble = true;
            return;
        }
        try {
            // Each button command becomes a service message carrying the serial number. GPS needs
            // a Bundle because it also carries the request text. An unknown command sends nothing
            // but still arms the timeout.
            switch (command) {
                case "Home":
                    mService.send(Message.obtain(null, Constant.MSG_ACT_HOME_CMD, mDeviceSN));
                    break;
                case "Start":
                    mService.send(Message.obtain(null, Constant.MSG_ACT_START_CMD, mDeviceSN));
                    break;
                case "Stop":
                    mService.send(Message.obtain(null, Constant.MSG_ACT_STOP_CMD, mDeviceSN));
                    break;
                case "Status":
                    mService.send(Message.obtain(null, Constant.MSG_ACT_STATUS_CMD, mDeviceSN));
                    break;
                case "Get GPS":
                    Bundle bundle = new Bundle();
                    bundle.putString("device_sn", mDeviceSN);
                    bundle.putString("get_gps", "Get GPS");
                    // The GPS send has its own catch, so a failure still arms the timeout below. A
                    // failure in the other cases jumps past it.
                    try {
                        mService.send(Message.obtain(null, Command.MSG_GET_GPS_CMD, bundle));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Any earlier timeout is replaced, giving each new command a fresh 20-second window
            // before TIME_OUT_CMD fires.
            mHandler.removeMessages(Command.TIME_OUT_CMD);
            mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void checkPermission() throws RemoteException {
        // Asks for READ_PHONE_STATE with request code 0x04 only when it is not yet granted.
        if (!EasyPermissionsEx.hasPermissions(this, "android.permission.READ_PHONE_STATE")) {
            EasyPermissionsEx.requestPermissions(this, getResources().getString(R.string.need_read_phone_status), 0x04, new String[]{"android.permission.READ_PHONE_STATE"});
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending SIM lookups by tag and drops queued battery queries before the activity
        // goes, so their callbacks don't touch destroyed views.
        VolleyPlus.getInstance().cancel(TAG);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Turns a minute count into hours rounded half-up to one decimal. For example, "90" gives 1.5,
     * "100" gives 1.666… which becomes 1.7, and "28800" gives 480.0. Null or non-numeric text is
     * caught and returns 0.
     */
    public float convertTime(String time) {
        float referTime = 0;
        try {
            double minutes = Double.valueOf(time);
            double hours = minutes / 60;
            // new BigDecimal(double) carries the binary value of hours, so the half-up rounding is
            // applied to that exact value.
            referTime = new BigDecimal(hours).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return referTime;
    }

    public void sendCommandVerifyPin(String pinNumber) {
        if (null == mDevice) {
            return;
        }
        // The PIN goes out as "PIN:" plus the number on both paths, so an offline device gets that
        // exact text by SMS.
        String verifyPin = "PIN:" + pinNumber;
        if (mDevice.isOnline() == 1) {
            // The pending popup is shown before the service check, as in sendTcpCommand. Unlike
            // there, an unbound service returns without touching clickAble.
            mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
            if (null == mService) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("device_sn", mDeviceSN);
            bundle.putString("verify_pin", verifyPin);
            try {
                mService.send(Message.obtain(null, Command.MSG_VERIFY_PIN_CODE, bundle));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The send's exception is caught inside, so the 20-second timeout is always re-armed
            // once a message was attempted.
            mHandler.removeMessages(Command.TIME_OUT_CMD);
            mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
        } else {
            getSimId(verifyPin);
        }
    }

    public void showCommandResult(String msg) {
        // A result cancels the pending timeout, so it cannot fire after the answer has been shown.
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mRll.setVisibility(View.VISIBLE);
        mDeviceOnline.setVisibility(View.VISIBLE);
        mProgressWheel.setVisibility(View.INVISIBLE);
        mDeviceOnline.setText(msg);
        // After 2 seconds the bar is made invisible. An offline banner that was showing before is
        // not brought back.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRll.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    public void showCommandSend(String msg) {
        mRll.setVisibility(View.VISIBLE);
        mDeviceOnline.setVisibility(View.VISIBLE);
        // Shows the spinning wheel with the message. Nothing here hides it; a later result,
        // failure or offline notice replaces it.
        mProgressWheel.setVisibility(View.VISIBLE);
        mDeviceOnline.setText(msg);
    }

    @Override
    protected void commandTimeOut() {
        super.commandTimeOut();
        // Once the parent's timeout handling has run, the buttons become usable again.
        clickAble = true;
    }

    public void showCommandSentFailure() {
        mRll.setVisibility(View.VISIBLE);
        mDeviceOnline.setVisibility(View.VISIBLE);
        mProgressWheel.setVisibility(View.INVISIBLE);
        // Unlike showCommandResult, this leaves TIME_OUT_CMD queued, so a pending timeout still
        // fires later and unlocks the buttons.
        mDeviceOnline.setText(getResources().getString(R.string.command_sent_failure));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRll.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }
}
