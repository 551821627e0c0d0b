/*
 * Lets the user pick and confirm the language the mower uses for SMS, and ask the device which
 * language it currently uses. The list keeps one checked row, which starts from the device's
 * stored smsLanguage. Tapping a row only stages a "Set language:<index>" command, and the Done
 * button sends it. Commands go over the bound service when the device is online, or otherwise by
 * SMS to a SIM number fetched from the server. In performNextActionWithCorrespondingCommand, a
 * query reply moves the check and saves the language to the server, and "Set OK" saves it and then
 * closes the screen; clickAble blocks Done and refresh while a command is pending.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.https.request.GetSimRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.request.SmsLanguageRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsInboxObserver;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.adapter.DayOfWeekAdapter;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class MowerSmsLanguageActivity extends BaseServiceActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * This tag is set on both requests made here, and onDestroy uses it to cancel them.
     */
    private static final String TAG = MowerPhoneNumberSetActivity.class.getSimpleName();

    //网络相关
    private UserPreference mUp;
    private String mDeviceSN;
    /**
     * The device's online flag chooses TCP or SMS, and its smsLanguage is updated after a
     * successful save.
     */
    private Device mDevice;

    //界面相关
    private String[] mLanguages;
    private ListView mListView;
    private DayOfWeekAdapter mAdapter;
    /**
     * Maps each row index to its checked state and is shared with the adapter; the code keeps at
     * most one entry true.
     */
    private HashMap<Integer, Boolean> mIsSelected = new HashMap<>();
    private RelativeLayout refreshRel;

    /**
     * Command staged by a row tap and used by Done. It is emptied after each send, so Done does
     * nothing until another row is tapped.
     */
    private String mCommand;
    /**
     * Zero-based row index; the server stores this value plus one.
     */
    private int mPosition;
    private boolean clickAble = true;

    private SmsInboxObserver mObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.sms_language));
        initView();
        initData();
        initEvent();
        // initData runs first and loads the array itself while mLanguages is still null; this line
        // reads the same array again.
        mLanguages = MyApplication.getInstance().getResources().getStringArray(R.array.language);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.mower_sms_language_lv);
        refreshRel = (RelativeLayout) findViewById(R.id.refresh_rel);
        mUp = UserPreference.getInstance();
        // The title bar's own views are replaced by the Done button alone.
        getTitleContainer().removeAllViews();
        getTitleContainer().addView(mDone);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_sms_language;
    }

    private void initData() {
        mDeviceSN = getIntent().getStringExtra("device_sn");
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        // smsLanguage is one-based, so "3" checks index 2. A null or empty value leaves index 0
        // checked, and a non-numeric value throws NumberFormatException.
        String smsLanguage = mDevice.getSmsLanguage();
        int n = 0;
        if (!TextUtils.isEmpty(smsLanguage)) {
            n = Integer.valueOf(smsLanguage) - 1;
        }
        if (mLanguages == null || mLanguages.length == 0) {
            mLanguages = MyApplication.getInstance().getResources().getStringArray(R.array.language);
        }
        // Every row gets an explicit entry, so the adapter finds a value for each index; a stored
        // value beyond the list leaves no row checked.
        for (int i = 0; i < mLanguages.length; i++) {
            if (i == n) {
                mIsSelected.put(i, true);
            } else {
                mIsSelected.put(i, false);
            }
        }
        mAdapter = new DayOfWeekAdapter(this, mLanguages, mIsSelected);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(this);
        mDone.setOnClickListener(this);
        refreshRel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickAble = true;
    }

    /**
     * After the base class's own checks, the device is asked for its current SMS language.
     */
    @Override
    public void checkDatas() {
        super.checkDatas();
        checkAction();
    }

    //查询短信语言
    private void checkAction() {
        mCommand = "Check language";
        if (mDevice.isOnline() == 1) {
            sendTcpCommandCheckLanguage(mCommand);
        } else {
            getSimId(mCommand);
        }
        // Clearing mCommand here also drops any language staged before a refresh, so Done needs a
        // new row tap.
        mCommand = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's ViewHolder, stored as the view tag by DayOfWeekAdapter, gives direct access to
        // its checkbox.
        DayOfWeekAdapter.ViewHolder holder = (DayOfWeekAdapter.ViewHolder) view.getTag();
        // Only an unchecked row changes the map; tapping the row that is already checked still
        // stages its command again.
        if (!holder.ck.isChecked()) {
            holder.ck.setChecked(true);
            mIsSelected.put(position, true);
            //遍历map集合
            for (Map.Entry<Integer, Boolean> entries : mIsSelected.entrySet()) {
                //如果有其他为true的oldPosition的话将其变成false
                //如果没有就不执行
                if (entries.getKey() != position) {
                    // Unchecks every other row, so the tapped row is the only one left checked.
                    entries.setValue(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        mPosition = position;
        // The index is zero-based, so the third row stages "Set language:2"; nothing is sent until
        // Done is pressed.
        mCommand = "Set language:" + position;
    }

    //发送请求设置短信语言到固件层
    private void sendTcpCommandSettingLanguage(String command) {
        // Removing SHOW_POP_WINDOW before posting it again keeps only one pending SHOW_POP_WINDOW per send.
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        // With no bound service, the buttons are re-enabled and nothing is sent, but the popup
        // posted above is still handled.
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle data = new Bundle();
        data.putString("device_sn", mDeviceSN);
        // The key setting_sms_language and the message MSG_SETTING_SMS_LANGUAGE_CMD separate a set
        // command from the query below.
        data.putString("setting_sms_language", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_SETTING_SMS_LANGUAGE_CMD, data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Restarts the single 20 s reply timeout (TIME_OUT_CMD).
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000);
    }

    //发送请求查询短信语言到固件层
    private void sendTcpCommandCheckLanguage(String command) {
        // The query follows the same pattern as the set path: one SHOW_POP_WINDOW, an early exit
        // with no service, then a single restarted 20 s timeout.
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle data = new Bundle();
        data.putString("device_sn", mDeviceSN);
        // The query is sent under check_sms_language as MSG_CHECK_SMS_LANGUAGE_CMD.
        data.putString("check_sms_language", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_CHECK_SMS_LANGUAGE_CMD, data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000);
    }

    @Override
    protected void notifyDeviceOnlineStatus(Device device) {
        if (device.deviceSN.equals(mDeviceSN)) {
            mDevice = device;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void performNextActionWithCorrespondingCommand(String cmd) {
        // Every reply re-enables Done and refresh; a stale update flag or an empty reply only
        // closes the popup.
        clickAble = true;
        if (!isUpdate) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        if (TextUtils.isEmpty(cmd)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        cmd = getCurrentDeviceCommand(cmd, mDevice);
        // A query reply carries the index after the colon. For example, "Language:2" sets
        // mPosition to 2, saves "3" to the server without closing the screen (tag 0) and checks
        // row 2.
        if (cmd.contains("Language:")) {
            mWindow.showCommandReplyAndDismiss(this, "Check language OK" , mTitleBar);
            String[] split = cmd.split(":");
            mPosition = Integer.parseInt(split[1]);
            sendRequestSetSmsLanguage(String.valueOf(mPosition + 1), 0);
            mIsSelected.put(mPosition, true);
            //遍历map集合
            for (Map.Entry<Integer, Boolean> entries : mIsSelected.entrySet()) {
                //如果有其他为true的oldPosition的话将其变成false
                //如果没有就不执行
                if (entries.getKey() != mPosition) {
                    // Unchecks every other row, so only the language the device reported stays
                    // checked.
                    entries.setValue(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            switch (cmd) {
                case "Set OK":
                    mWindow.showCommandReplyAndDismiss(this, cmd, mTitleBar);
                    // A confirmed set saves mPosition + 1 with tag 1, so the screen finishes once
                    // the server accepts it.
                    sendRequestSetSmsLanguage(String.valueOf(mPosition + 1), 1);
                    break;
                case "You are not Admin":
                    mWindow.showCommandReplyAndDismiss(this, cmd, mTitleBar);
                    break;
                case "Unknown Command":
                    mWindow.showCommandReplyAndDismiss(this, cmd, mTitleBar);
                    break;
                default:
                    mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
                    break;
            }
        }
    }

    /**
     * The smsLanguage argument is one-based. Tag 0 only updates the stored language; tag 1 also
     * closes the screen after success.
     */
    private void sendRequestSetSmsLanguage(final String smsLanguage, final int tag) {
        LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.setting));
        dialog.show();
        // MowerResponseListener receives the loading dialog; only the success path is handled
        // here.
        Request request = new SmsLanguageRequest(mUp.getUsername(), mUp.getPasswordEncrypt(), mDeviceSN, smsLanguage, new MowerResponseListener<Entity>(this, dialog) {
            @Override
            protected void onResponseSuccess(Entity data) {
                // On success, the local device and DeviceHolder's copy get the new one-based
                // value, so the next initData checks the matching row.
                mDevice.setSmsLanguage(smsLanguage);
                DeviceHolder.getInstance().updateDevice(MowerSmsLanguageActivity.this, mDevice);
                if (tag == 1) {
                    finish();
                }
            }
        }).setTag(TAG);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        // The request is enqueued one second later. Cancelling the dialog before then calls cancel
        // on a request that has not been queued yet; a screen destroyed by then does not queue it.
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
        // Cancels in-flight HTTP requests by tag. A delayed enqueue still pending at this point
        // checks isDestroyed itself.
        VolleyPlus.getInstance().cancel(TAG);
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Done sends only when it is not blocked and a row has been tapped since the last send.
        if (v == mDone) {
            if (!clickAble) {
                Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(mCommand)) {
                    return;
                }
                // Done stays blocked until a reply, the timeout, a missing service, or a failed or
                // cancelled SIM lookup re-enables it.
                clickAble = false;
                if (mDevice.isOnline() == 1) {
                    sendTcpCommandSettingLanguage(mCommand);
                } else {
                    getSimId(mCommand);
                }
                mCommand = "";
            }
        } else if (v == refreshRel) {
            // Refresh runs the same query as checkDatas, guarded by clickAble.
            if (!clickAble) {
                Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
            } else {
                clickAble = false;
                checkAction();
            }
        }
    }

    private void getSimId(final String command) {
        final LoadingDialog mDialog = new LoadingDialog(this, getResources().getString(R.string.request));
        mDialog.show();
        // The number is chosen as in the send path: the server's SIM when it is present, otherwise
        // countryCode followed by phone.
        Request request = new GetSimRequest(mDevice.deviceSN, new BaseRequest.ResponseListener<SimEntity>() {
            @Override
            public void onResponse(SimEntity response) {
                mDialog.dismiss();
                if (response.isSuccess()) {
                    if (!TextUtils.isEmpty(response.getSim())) {
                        SmsSenderManager.getInstance(MowerSmsLanguageActivity.this, mWindow, mTitleBar).sendMessage(MowerSmsLanguageActivity.this, response.getSim(), command);
                    } else {
                        SmsSenderManager.getInstance(MowerSmsLanguageActivity.this, mWindow, mTitleBar).sendMessage(MowerSmsLanguageActivity.this, mDevice.countryCode + mDevice.phone, command);
                    }
                } else {
                    SmsSenderManager.getInstance(MowerSmsLanguageActivity.this, mWindow, mTitleBar).sendMessage(MowerSmsLanguageActivity.this, mDevice.countryCode + mDevice.phone, command);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                // Unlike the TCP path, a failed lookup re-enables the buttons at once, and
                // cancelling the dialog does the same.
                clickAble = true;
                NetErrorUtils.toError(MowerSmsLanguageActivity.this, error);
            }
        }).setTag(TAG);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
                clickAble = true;
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    protected void commandTimeOut() {
        super.commandTimeOut();
        // After the base class has handled the timeout, Done and refresh accept taps again.
        clickAble = true;
    }
}
