/*
 * Lets the user set and read a mower's geo-protection range and choose the alarm ring, volume and
 * vibration. The Done button and the refresh row share the clickAble guard: it blocks a second
 * command until a reply, a timeout, a network error or a cancelled dialog releases it. A command
 * goes to the bound service over TCP when the device reports online; otherwise the SIM number is
 * fetched from the server and the text is sent by SMS. Replies arrive in
 * performNextActionWithCorrespondingCommand. A successful set, or a check result, is uploaded to
 * the server and cached in DeviceHolder, and a successful set then closes the screen.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.https.request.GetSimRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.request.SetDeviceGeoProtectionRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.MusicUtil;

public class MowerGeoSetActivity extends BaseServiceActivity implements View.OnClickListener{

    private EditText mEtProtectionRange;
    /**
     * Holds the range that was typed or reported. After "Set OK" it is the value uploaded to the
     * server.
     */
    private String mRange;
    private RelativeLayout refreshRel;
    /**
     * False while a command is in flight. It is set to true again in onResume, on empty input, on
     * network error or cancel, on timeout, on every reply, and when no service is bound.
     */
    private boolean clickAble = true;
    private String mDeviceSN;
    /**
     * Starts as the cached device for mDeviceSN and is replaced by notifyDeviceOnlineStatus, so
     * each online check reads the latest status.
     */
    private Device mDevice;
    private String mCommand;
    /**
     * Ring volume as a fraction from 0 to 1 of the seek bar's maximum.
     */
    private float volume = 1f;
    private ImageView imgVibration;// 振动
    private TextView tvRing;// 铃声

    @Override
    protected int getLayoutResId() {
        return R.layout.activiyt_geo_protection;
    }

    private static final String TAG = MowerGeoSetActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.geo_protection));
        mEtProtectionRange = (EditText) findViewById(R.id.geo_protection_et_protection_size);
        refreshRel = (RelativeLayout) findViewById(R.id.refresh_rel);
        tvRing = (TextView) findViewById(R.id.tv_ring);
        tvRing.setText(UserPreference.getInstance().getRingName());
        imgVibration = (ImageView) findViewById(R.id.img_vibration);
        // Level 0 means vibration is on and level 1 means it is off. The click handler keeps the
        // same mapping.
        imgVibration.setImageLevel(UserPreference.getInstance().getVib() ? 0 : 1);
        findViewById(R.id.rll_ring_setting).setOnClickListener(this);
        SeekBar seekBar = (SeekBar) findViewById(R.id.sb_volume);
        float ringVolume = UserPreference.getInstance().getRingVolume();
        // The stored fraction is scaled to the bar. For example, a max of 100 and a stored 0.35
        // give progress 35.
        seekBar.setProgress((int) (seekBar.getMax() * ringVolume));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the drag ends, not on every step. For example, progress 35 of
                // max 100 stores 0.35.
                volume = seekBar.getProgress() * 1f / seekBar.getMax();
                UserPreference.getInstance().saveRingVolume(volume);
            }
        });
        imgVibration.setOnClickListener(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases the guard each time the screen returns to the front, so a command left pending
        // while the user was away does not lock the buttons.
        clickAble = true;
    }

    private void initData() {
        refreshRel.setOnClickListener(this);
        mDeviceSN = getIntent().getStringExtra("device_sn");
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        // A device for the intent's serial must already be in DeviceHolder, because its range is
        // read directly.
        String geoProtectionRange = DeviceHolder.getInstance().getDevice(mDeviceSN).range;
        if (!TextUtils.isEmpty(geoProtectionRange)) {
            mEtProtectionRange.setText(geoProtectionRange);
            String s = geoProtectionRange;
            // The cursor goes after the integer part. "12.5" gives selection 2, just before the
            // dot, and "300" gives 3, the end.
            if (!TextUtils.isEmpty(s) && s.contains(".")) {
                s = s.split("\\.")[0];
            }
            mEtProtectionRange.setSelection(s.length());
        }
        // Adds the base class's Done view to the title bar. Its click starts a set command.
        getTitleContainer().addView(mDone);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(!clickAble){
                  Toast.makeText(MowerGeoSetActivity.this,getResources().getString(R.string.please_press_later),Toast.LENGTH_SHORT).show();
                  return;
              }else{
                  clickAble = false;
              }
                mRange = mEtProtectionRange.getText().toString();
                if (TextUtils.isEmpty(mRange)) {
                    // No command was sent, so the guard is released right away.
                    clickAble = true;
                    AppToast.showToastShort(MowerGeoSetActivity.this, getResources().getString(R.string.geo_protection_range_can_not_be_empty));
                    return;
                }
                // Typing "300" gives "Set GEO:300". The text is sent as typed, with no numeric
                // check.
                String command = "Set GEO" + ":" + mRange;
                if (mDevice.isOnline() == 1) {//在线
                    sendTcpCommand(command);
                } else {//离线
                    getSimId(command);
                }
            }
        });
    }

    /**
     * Shows a loading dialog and asks the server for the device's SIM number, then sends the
     * command by SMS. A response does not release the guard here; only an error or a cancelled
     * dialog does.
     */
    private void getSimId(final String command) {
        final LoadingDialog mDialog = new LoadingDialog(MowerGeoSetActivity.this, getResources().getString(R.string.request));
        mDialog.show();
        Request request = new GetSimRequest(mDevice.deviceSN, new BaseRequest.ResponseListener<SimEntity>() {
            @Override
            public void onResponse(SimEntity response) {
                mDialog.dismiss();
                if (response.isSuccess()) {
                    if (!TextUtils.isEmpty(response.getSim())) {
                        SmsSenderManager.getInstance(MowerGeoSetActivity.this, mWindow, mTitleBar).sendMessage(MowerGeoSetActivity.this, response.getSim(), command);
                    } else {
                        // With no SIM number on file, or with an unsuccessful response, the
                        // fallback number is the country code and phone joined with no separator.
                        SmsSenderManager.getInstance(MowerGeoSetActivity.this, mWindow, mTitleBar).sendMessage(MowerGeoSetActivity.this, mDevice.countryCode + mDevice.phone, command);
                    }
                } else {
                    SmsSenderManager.getInstance(MowerGeoSetActivity.this, mWindow, mTitleBar).sendMessage(MowerGeoSetActivity.this, mDevice.countryCode + mDevice.phone, command);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                clickAble = true;
                NetErrorUtils.toError(MowerGeoSetActivity.this, error);

            }
        }).setTag(TAG);
        // Dismissing the dialog by back press cancels the lookup and releases the guard, so the
        // user can retry.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
                clickAble = true;
            }
        });
        // Tagging with TAG lets onDestroy cancel this lookup.
        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    protected void notifyDeviceOnlineStatus(Device device) {
        // Status updates for other serials are ignored.
        if (device.deviceSN.equals(mDeviceSN)) {
            mDevice = device;
        }
    }

    /**
     * Posts SHOW_POP_WINDOW before sending, even when the service is not bound yet; with no service
     * the command is dropped, no timeout is armed and the guard is released.
     */
    private void sendTcpCommand(String command) {
        // Removing any queued SHOW_POP_WINDOW first keeps at most one pending.
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle bundle = new Bundle();
        // The serial and the command text travel to the service in this bundle under these keys.
        bundle.putString("device_sn", mDeviceSN);
        bundle.putString("setting geo_protection", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_SETTING_PROTECTION_RANGE_CMD, bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // command timeout after 20 s
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
    }

    @Override
    public void checkDatas() {
        // After the base class's own checks, this also queries the mower's current range.
        super.checkDatas();
        checkAction();
    }

    /**
     * Sends "Check GEO" by TCP or SMS, the same way as a set. This method does not take the guard
     * itself; the refresh click takes it before calling. The mCommand string is already passed to
     * the sender when it is cleared.
     */
    private void checkAction() {
        mCommand = "Check GEO";
        if (mDevice.isOnline() == 1) {//在线
            sendTcpCommandCheckGEO(mCommand);
        } else {//离线
            getSimId(mCommand);
        }
        mCommand = "";
    }

    /**
     * Same flow as sendTcpCommand but with the check key and MSG_CHECK_GEO_CMD.
     */
    private void sendTcpCommandCheckGEO(String command) {
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_sn", mDeviceSN);
        bundle.putString("check_geo", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_CHECK_GEO_CMD, bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // command timeout after 20 s
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
    }


    @TargetApi(17)
    @Override
    protected void performNextActionWithCorrespondingCommand(String command) {
        // Every reply releases the guard first, whatever it contains.
        clickAble = true;
        // When isUpdate is false or the reply is empty, the popup is only dismissed.
        if (!isUpdate) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        if (TextUtils.isEmpty(command)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        // The rest of the method compares this device reply text.
        String deviceCommand = getCurrentDeviceCommand(command, mDevice);
        // A reply starting with "GEO:" answers a check: the range after the colon goes to the
        // server with tag 0, so the screen stays open, and it is also shown in the field.
        if (deviceCommand.startsWith("GEO:")) {
            mWindow.showCommandReplyAndDismiss(this, "Check GEO OK", mTitleBar);
            // "GEO:250" splits into "GEO" and "250", so mRange becomes "250".
            String[] split = deviceCommand.split(":");
            mRange = split[1];
            sendRequestSetGeoProtectionRange(mRange, mDeviceSN,0);
            // The field shows the same value, and the cursor is placed as in initData.
            String range = deviceCommand.replace("GEO:", "");
            if(mEtProtectionRange!=null){
                mEtProtectionRange.setText(range);
                String s = range;
                if (!TextUtils.isEmpty(s) && s.contains(".")) {
                    s = s.split("\\.")[0];
                }
                mEtProtectionRange.setSelection(s.length());
            }
            return;
        }
        switch (deviceCommand) {
            case "Set OK"://成功
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                // Tag 1 makes the upload close the screen once the server accepts it.
                sendRequestSetGeoProtectionRange(mRange, mDeviceSN,1);
                return;
            case "You are not Admin"://非管理员
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                return;
            case "Unknown Command": //未知命令
                mWindow.showCommandReplyAndDismiss(this, deviceCommand, mTitleBar);
                return;
            default:
                break;
        }
        // This matches "Read GEO" anywhere in the text. "Read GEO:120" shows "120".
        if (deviceCommand.contains("Read GEO")) {
            String range = deviceCommand.replace("Read GEO:", "");
            if(mEtProtectionRange!=null){
                mEtProtectionRange.setText(range);
                String s = range;
                if (!TextUtils.isEmpty(s) && s.contains(".")) {
                    s = s.split("\\.")[0];
                }
                mEtProtectionRange.setSelection(s.length());
            }
        }
        // Any reply not handled above only dismisses the popup.
        mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
    }


    /**
     * Uploads the range, and after a server success writes it into the cached Device and saves it
     * through DeviceHolder. A tag of 1 finishes the screen; 0 keeps it open. The dialog is
     * dismissed only while the screen is still alive.
     */
    private void sendRequestSetGeoProtectionRange(final String range, final String deviceSN,int tag) {
        final LoadingDialog mDialog = new LoadingDialog(MowerGeoSetActivity.this, getResources().getString(R.string.setting));
        mDialog.show();
        Request request = new SetDeviceGeoProtectionRequest(deviceSN, range, new MowerResponseListener<Entity>(MowerGeoSetActivity.this, mDialog) {
            @Override
            protected void onResponseSuccess(Entity response) {
                Device device = DeviceHolder.getInstance().getDevice(deviceSN);
                device.range = range;
                DeviceHolder.getInstance().updateDevice(MowerGeoSetActivity.this, device);
                if (!isDestroyed() && !isFinishing()) {
                    mDialog.dismiss();
                }
                if (tag == 1) {
                    finish();
                }
            }
        }).setTag(TAG);
        // Cancelling the dialog cancels the upload request.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        // The upload is queued one second later through the title bar, unless the screen is gone.
        mTitleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    VolleyPlus.getInstance().enqueue(request);
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request queued with this screen's TAG: SIM lookups and range uploads.
        VolleyPlus.getInstance().cancel(TAG);
        // Closes the command popup before the base teardown.
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_rel:
                // The refresh row shares the guard with Done, so a check cannot overlap a set.
                if (!clickAble) {
                    Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    clickAble = false;
                }
                checkAction();
                break;
            case R.id.img_vibration:
                // Flips the stored flag and shows the new state: level 0 when vibration becomes
                // on, 1 when it becomes off.
                boolean vib = UserPreference.getInstance().getVib();
                if (!vib) {
                    imgVibration.setImageLevel(0);
                } else {
                    imgVibration.setImageLevel(1);
                }
                UserPreference.getInstance().saveVib(!vib);
                Log.d(TAG, "vib" + !vib);
                break;
            case R.id.rll_ring_setting:
                // The ring name is refreshed in onActivityResult.
                startActivityForResult(new Intent(this, MowerGeoRingtoneActivity.class), CODE_RING);
                break;
        }
    }

    /**
     * Request code 4095 for the ringtone picker.
     */
    public static final int CODE_RING = 0xfff;

    private void sound() {
        // Plays the stored ring resource at the stored volume fraction through MusicUtil.
        int ring = UserPreference.getInstance().getRing();
        float ringVolume = UserPreference.getInstance().getRingVolume();
        Log.d(TAG, "响铃： ring ：" + ring + " ,ringVolume :" + ringVolume);
        MusicUtil.getInstance(getApplicationContext()).playResource(ring, ringVolume);
    }

    @Override
    protected void commandTimeOut() {
        super.commandTimeOut();
        // After the base timeout handling, the guard is released so the user can try again.
        clickAble = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the ring name for any request code or result, including a cancelled picker.
        tvRing.setText(UserPreference.getInstance().getRingName());
    }
}
