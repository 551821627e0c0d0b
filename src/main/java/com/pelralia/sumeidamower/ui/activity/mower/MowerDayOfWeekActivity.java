/*
 * Lets the user view and change which days of the week a mower works. The selection is kept twice:
 * mIsSelected maps list positions starting at 0 to checkbox states, and mList holds the same days
 * as numbers starting at 1. onResume fills both from the device's stored dayOfWeek JSON and item
 * clicks toggle them. Done sends a "Set working day" command through the bound service when the
 * device is online, or by SMS otherwise. The reply arrives in
 * performNextActionWithCorrespondingCommand, which updates the list and then saves the days to the
 * server with sendRequestSetDayOfWeek, while clickAble blocks a second command until a reply,
 * timeout or failure releases it.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.TargetApi;
import android.content.DialogInterface;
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
import com.pelralia.sumeidamower.net.https.request.WorkingTimeRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.adapter.DayOfWeekAdapter;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Working Day on Mower
 */
public class MowerDayOfWeekActivity extends BaseServiceActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "MowerDayOfWeekActivity";
    private ListView mListView;
    private DayOfWeekAdapter mAdapter;
    /**
     * LinkedHashMap keeps keys in insertion order, 0 first, which fixes the order of the On/Off
     * values built in onClick.
     */
    private HashMap<Integer, Boolean> mIsSelected = new LinkedHashMap<>();
    private ArrayList<Integer> mList = new ArrayList<>();
    private String[] mDays;
    private UserPreference mUp;
    private String mDeviceSN;
    private Device mDevice;
    /**
     * False from the moment a command or query starts until a reply, a timeout, an unbound
     * service, or a failed or cancelled SIM lookup sets it back.
     */
    private boolean clickAble = true;
    private RelativeLayout refreshRel;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_day_of_week;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.days_of_the_week));
        initView();
        initData();
        initEvent();
        // initData has already filled mDays through its own fallback, since this assignment runs
        // after it.
        mDays = MyApplication.getInstance().getResources().getStringArray(R.array.day_of_week);

    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.day_of_week_lv);
        refreshRel = (RelativeLayout) findViewById(R.id.refresh_rel);
        mUp = UserPreference.getInstance();
    }

    private void initData() {
        getTitleContainer().removeAllViews();
        getTitleContainer().addView(mDone);
        // On first creation mDays is still null here, so this branch is what loads the day names.
        if (mDays == null || mDays.length == 0) {
            mDays = MyApplication.getInstance().getResources().getStringArray(R.array.day_of_week);
        }
        for (int i = 0; i < mDays.length; i++) {
            mIsSelected.put(i, false);
        }
        mAdapter = new DayOfWeekAdapter(this, mDays, mIsSelected);
        mListView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mDone.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        refreshRel.setOnClickListener(this);
    }

    /**
     * Receive the status of mower.
     *
     * @param device
     */
    @Override
    protected void notifyDeviceOnlineStatus(Device device) {
        // Only updates for this activity's device replace mDevice, so the online check in onClick
        // and checkAction uses the latest status.
        if (device.deviceSN.equals(mDeviceSN)) {
            mDevice = device;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        clickAble = true;
        // mDeviceSN must be set before initDayOfWeek, which looks the device up by it.
        mDeviceSN = getIntent().getStringExtra("device_sn");
        initDayOfWeek();
    }

    private void initDayOfWeek() {
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        String dayOfWeek = mDevice.dayOfWeek;
        // With no stored days, the previous selection is left as it is.
        if(TextUtils.isEmpty(dayOfWeek)){
            return;
        }
        mList.clear();
        // All days are cleared first, so the selection matches mList rebuilt below.
        for (int i = 0; i < mDays.length; i++) {
            mIsSelected.put(i, false);
        }
        try {
            // The stored value is a JSON array of day numbers starting at 1; for example,
            // "[3,1,3]" gives mList [3, 1] after the duplicate is skipped, and positions 2 and 0
            // are checked.
            JSONArray jsonArray = new JSONArray(dayOfWeek);
            for (int i = 0; i < jsonArray.length(); i++) {
                int day = jsonArray.optInt(i);
                if (!mList.contains(day)) {
                    mList.add(jsonArray.optInt(i));
                }
            }
            for (int i = 0; i < mList.size(); i++) {
                int item = mList.get(i) - 1;
                mIsSelected.put(item, true);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's ViewHolder comes from the view's tag, so the checkbox is toggled directly and
        // the map is set to match it.
        DayOfWeekAdapter.ViewHolder viewHolder = (DayOfWeekAdapter.ViewHolder) view.getTag();

        viewHolder.ck.toggle();
        mIsSelected.put(position, viewHolder.ck.isChecked());
        if (viewHolder.ck.isChecked()) {
            if (!mList.contains(position + 1)) {
                mList.add(position + 1);
            }
        } else {
            // Integer.valueOf makes remove drop the day by value; passing the int would remove by
            // index instead.
            mList.remove(Integer.valueOf(position + 1));
        }

        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        if (v == mDone) {
            if (!clickAble) {
                Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                return;
            }
            clickAble = false;
            StringBuilder stringBuilder = new StringBuilder();
            // For example, with seven entries and positions 0 and 2 checked, the command becomes
            // "Set working day:On,Off,On,Off,Off,Off,Off," including the trailing comma.
            for (Map.Entry<Integer, Boolean> entry : mIsSelected.entrySet()) {
                stringBuilder.append(entry.getValue() ? "On" : "Off").append(",");

            }
            String command = "Set working day:" + stringBuilder.toString();
            // An isOnline value of 1 routes the command through the service; any other value sends
            // it by SMS after looking up the SIM number.
            if (mDevice.isOnline() == 1) {
                sendCommand(command);
            } else {
                getSimId(command);
            }
        } else if (v == refreshRel) {
            if (!clickAble) {
                Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                return;
            }
            clickAble = false;
            checkAction();
        }
    }

    @Override
    public void checkDatas() {
        super.checkDatas();
        checkAction();
    }

    private void checkAction() {
        if (mDevice.isOnline() == 1) {
            sendCheckCommand("Check working day");
        } else {
            getSimId("Check working day");
        }
    }

    private void sendCommand(String command) {
        // Only one SHOW_POP_WINDOW is kept pending at a time.
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);

        // When the service is unbound, nothing is sent and the buttons are released again.
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_sn", mDeviceSN);
        bundle.putString("setting_working_day", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_SETTING_WORKING_DAY_CMD, bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A TIME_OUT_CMD is rescheduled 20 s after each send. Any earlier one is removed so that
        // only one timeout is pending.
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD,
                20000L);
    }

    /**
     * Same flow as sendCommand, with the check message under the check_working_day key and the
     * same 20 s timeout.
     */
    private void sendCheckCommand(String command) {
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_sn", mDeviceSN);
        bundle.putString("check_working_day", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_CHECK_WORKING_DAY_CMD, bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD,
                20000L);
    }

    @Override
    @TargetApi(17)
    protected void performNextActionWithCorrespondingCommand(String command) {
        clickAble = true;
        // When isUpdate is false or the reply is empty, only the popup is dismissed; clickAble has
        // already been released above.
        if (!isUpdate) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        if (TextUtils.isEmpty(command)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        // The reply is passed through getCurrentDeviceCommand with mDevice before it is matched.
        command = getCurrentDeviceCommand(command, mDevice);
        if (command.contains("Day:")) {
            // split(":")[1] keeps the text between the first and second colon; for example,
            // "...Day:On,Off,On" gives days On, Off, On, so mList becomes [1, 3] and positions 0
            // and 2 are checked.
            String dayStates = command.split(":")[1];
            String[] days = dayStates.split(",");
            mList.clear();
            for (int i = 0; i < days.length; i++) {
                if (!TextUtils.isEmpty(days[i]) && days[i].equals("On")) {
                    mList.add(i + 1);
                }
            }

            if (mDays == null || mDays.length == 0) {
                mDays = MyApplication.getInstance().getResources().getStringArray(R.array.day_of_week);
            }
            for (int i = 0; i < mDays.length; i++) {
                mIsSelected.put(i, false);
            }
            for (int i = 0; i < mList.size(); i++) {
                int item = mList.get(i) - 1;
                mIsSelected.put(item, true);
            }

            mAdapter.notifyDataSetChanged();
            mWindow.showCommandReplyAndDismiss(this, "Check working day OK", mTitleBar);//update UI
            // Tag 0 saves the queried days to the server and keeps the screen open.
            sendRequestSetDayOfWeek(0);//update info

        } else {
            switch (command) {
                case "Set OK":
                    mWindow.showCommandReplyAndDismiss(this, command, mTitleBar);
                    // Tag 1 saves the days and closes the activity once the server accepts them.
                    sendRequestSetDayOfWeek(1);
                    break;
                case "You are not Admin":
                    mWindow.showCommandReplyAndDismiss(this, command, mTitleBar);
                    break;
                // Any other reply only closes the popup.
                default:
                    mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
                    break;
            }
        }

    }

    private void sendRequestSetDayOfWeek(final int tag) {
        final Device device = DeviceHolder.getInstance().getDevice(mDeviceSN);
        String workingTime = device.workingTime;
        // Sorting sends the days to the server in ascending order, so [3, 1] goes out as "[1,3]";
        // the working time is passed along unchanged from the stored device.
        Collections.sort(mList);
        final String dayOfWeek = convertListToJsonArray(mList);
        final LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.setting));
        dialog.show();
        Request request = new WorkingTimeRequest(mUp.getUsername(), mUp.getPasswordEncrypt(), mDeviceSN, workingTime, dayOfWeek,
                new MowerResponseListener<Entity>(this, dialog) {
                    @Override
                    protected void onResponseSuccess(Entity entity) {
                        // The device copy and DeviceHolder get the new days only in this success
                        // callback, after the server has accepted them.
                        device.dayOfWeek = dayOfWeek;
                        DeviceHolder.getInstance().updateDevice(MowerDayOfWeekActivity.this, device);
                        // Dismissing is skipped once the activity is finishing or destroyed.
                        if (!isDestroyed() && !isFinishing()) {
                            dialog.dismiss();
                        }
                        if (tag == 1) {
                            finish();
                        }

                    }
                }).setTag(TAG);
        // Cancelling the loading dialog cancels the request.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });

        //延迟一秒后再发送请求
        mTitleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed enqueue is skipped if the activity was destroyed during the wait.
                if (!isDestroyed()) {
                    VolleyPlus.getInstance().enqueue(request);
                }

            }
        }, 1000);

    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with TAG, both the server save and the SIM lookup, and
        // closes the command popup before the base class tears down.
        VolleyPlus.getInstance().cancel(TAG);
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        super.onDestroy();
    }

    public String convertListToJsonArray(List<Integer> list) {
        // Returns "[]" for an empty list; for [1, 3] it returns "[1,3]".
        JSONArray jsonArray = new JSONArray();
        for (Integer day : list) {
            jsonArray.put(day);
        }
        return jsonArray.toString();
    }

    /**
     * 通过短信发送指令：查到SIM卡号时发往该号码，否则发往设备绑定的手机号。
     */
    private void getSimId(final String command) {
        final LoadingDialog mDialog = new LoadingDialog(this, getResources().getString(R.string.request));
        mDialog.show();
        Request request = new GetSimRequest(mDevice.deviceSN,
                new BaseRequest.ResponseListener<SimEntity>() {
                    @Override
                    public void onResponse(SimEntity response) {
                        mDialog.dismiss();
                        // An unsuccessful lookup falls back to the bound phone number, just like
                        // an empty SIM does; the number is built as countryCode followed by phone.
                        if (response.isSuccess()) {
                            if (!TextUtils.isEmpty(response.getSim())) {
                                SmsSenderManager.getInstance(MowerDayOfWeekActivity.this, mWindow, mTitleBar).sendMessage(MowerDayOfWeekActivity.this, response.getSim(), command);
                            } else {
                                SmsSenderManager.getInstance(MowerDayOfWeekActivity.this, mWindow, mTitleBar).sendMessage(MowerDayOfWeekActivity.this, mDevice.countryCode + mDevice.phone, command);
                            }
                        } else {
                            SmsSenderManager.getInstance(MowerDayOfWeekActivity.this, mWindow, mTitleBar).sendMessage(MowerDayOfWeekActivity.this, mDevice.countryCode + mDevice.phone, command);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mDialog.dismiss();
                        // The lookup failed before anything was sent, so the buttons are released
                        // and the error is reported.
                        clickAble = true;
                        NetErrorUtils.toError(MowerDayOfWeekActivity.this, error);
                    }
                }).setTag(TAG);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
                // Cancelling the dialog also releases the buttons, since no command goes out.
                clickAble = true;
            }
        });
        VolleyPlus.getInstance().enqueue(request);

    }

    @Override
    protected void commandTimeOut() {
        super.commandTimeOut();
        // A timeout from the service path releases the buttons after the base class has handled
        // it.
        clickAble = true;
    }
}
