/*
 * Lets the user view and set three daily mowing windows for one mower, each with a start and an
 * end time. On resume the device is looked up by the "device_sn" intent extra, and its stored JSON
 * schedule fills six time fields; tapping a field opens a time picker. The done button validates
 * the fields and sends a "Set working time:" command, and the refresh area sends "Check working
 * time". Either command goes through the bound service by TCP when the device is online, and
 * otherwise by SMS to a number fetched from the server. The device reply arrives in
 * performNextActionWithCorrespondingCommand, which fills the fields and saves the schedule to the
 * server as JSON. The clickAble flag blocks a second command until a reply, timeout, failure or
 * resume clears it.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.ui.dialog.TimePickerDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.JsonUtils;
import com.pelralia.sumeidamower.widget.MainMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设置MOWER 工作时间
 *
 */
public class MowerWorkingTimeActivity extends BaseServiceActivity implements View.OnClickListener {
    /**
     * Tag for log output and for every Volley request made here, so that onDestroy can cancel all
     * of them with one call.
     */
    private static final String TAG = "MowerWorkingTimeActivity";

    /**
     * Six fields hold the start and end of three working windows. Their list content is what gets
     * validated, sent and saved.
     */
    private MainMenuView mMMVFirstEnd;
    private MainMenuView mMMVFirstStart;
    private MainMenuView mMMVSecondStart;
    private MainMenuView mMMVSecondEnd;
    private MainMenuView mMMVThirdStart;
    private MainMenuView mMMVThirdEnd;
    /**
     * Tap area that re-reads the schedule from the mower.
     */
    private RelativeLayout refreshRel;

    private UserPreference mUp;

    /**
     * False while a command is in flight, and done and refresh then only show a "press later"
     * toast. It is set back to true on resume, on a reply, on timeout, when the service is
     * missing, on validation failure, and when the SIM lookup fails or is cancelled.
     */
    private boolean clickAble = true;

    private String mDeviceSN;
    /**
     * Looked up from DeviceHolder on resume and replaced by online-status updates. Its online flag
     * picks the TCP or SMS route, and it holds the stored schedule, the day-of-week value and the
     * phone number.
     */
    private Device mDevice;

    /**
     * Parsed schedule as a list of maps with startTime and endTime keys. It becomes null when the
     * stored text fails to parse, and getWorkingTime handles that case by creating a new list.
     */
    private List<Map<String, String>> mTimeList = new ArrayList<Map<String, String>>(3);

    /**
     * Holds the check command only while checkAction runs, and is cleared at its end.
     */
    private String mCommand;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_working_time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.working_time));

        // The views must be found before initData and initEvent attach listeners to them.
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mMMVFirstEnd = (MainMenuView) findViewById(R.id.working_time_1_mmv_end);
        mMMVFirstStart = (MainMenuView) findViewById(R.id.working_time_1_mmv_start);
        mMMVSecondStart = (MainMenuView) findViewById(R.id.working_time_2_mmv_start);
        mMMVSecondEnd = (MainMenuView) findViewById(R.id.working_time_2_mmv_end);
        mMMVThirdStart = (MainMenuView) findViewById(R.id.working_time_3_mmv_start);
        mMMVThirdEnd = (MainMenuView) findViewById(R.id.working_time_3_mmv_end);
        refreshRel = (RelativeLayout) findViewById(R.id.refresh_rel);

        mUp = UserPreference.getInstance();
    }

    private void initData(){
        // Replaces whatever the title container holds with the base activity's done button.
        getTitleContainer().removeAllViews();
        getTitleContainer().addView(mDone);
        // Done refuses while a command is in flight, then builds the command text. An empty result
        // means validation failed and a toast was already shown, so the flag is released and
        // nothing is sent.
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!clickAble){
                    Toast.makeText(MowerWorkingTimeActivity.this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                }
                clickAble = false;
                String time = builderWorkingTime();
                if (TextUtils.isEmpty(time)) {
                    clickAble = true;
                    return;
                }
                String command = "Set working time:"+time;
                // An isOnline value of 1 takes the TCP route through the service. Any other value
                // falls back to SMS, which needs the SIM number looked up first.
                if(mDevice.isOnline() == 1){
                    sendTcpCommand(command);
                } else {
                    getSimId(command);
                }
            }
        });
    }

    private void initEvent(){
        mMMVFirstStart.setOnClickListener(this);
        mMMVFirstEnd.setOnClickListener(this);
        mMMVSecondStart.setOnClickListener(this);
        mMMVSecondEnd.setOnClickListener(this);
        mMMVThirdStart.setOnClickListener(this);
        mMMVThirdEnd.setOnClickListener(this);
        refreshRel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each time field opens a picker bound to that field, titled for start or end. The refresh
        // area re-reads the schedule from the mower and is guarded by the same clickAble flag as
        // done.
        switch (view.getId()){
            case R.id.working_time_1_mmv_start:
                new TimePickerDialog(MowerWorkingTimeActivity.this, mMMVFirstStart, getResources().getString(R.string.set_the_start_time)).show();
                break;
            case R.id.working_time_1_mmv_end:
                new TimePickerDialog(MowerWorkingTimeActivity.this, mMMVFirstEnd, getResources().getString(R.string.set_the_end_time)).show();
                break;
            case R.id.working_time_2_mmv_start:
                new TimePickerDialog(MowerWorkingTimeActivity.this, mMMVSecondStart, getResources().getString(R.string.set_the_start_time)).show();
                break;
            case R.id.working_time_2_mmv_end:
                new TimePickerDialog(MowerWorkingTimeActivity.this, mMMVSecondEnd, getResources().getString(R.string.set_the_end_time)).show();
                break;
            case R.id.working_time_3_mmv_start:
                new TimePickerDialog(MowerWorkingTimeActivity.this, mMMVThirdStart, getResources().getString(R.string.set_the_start_time)).show();
                break;
            case R.id.working_time_3_mmv_end:
                new TimePickerDialog(MowerWorkingTimeActivity.this, mMMVThirdEnd, getResources().getString(R.string.set_the_end_time)).show();
                break;
            case R.id.refresh_rel:
                if(!clickAble){
                    Toast.makeText(MowerWorkingTimeActivity.this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                    return;
                }
                clickAble = false;
                checkAction();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickAble = true; //页面恢复时，按钮可按
        // The device is read again on every resume, so a schedule saved into DeviceHolder by
        // sendRequestSetWorkingTime shows when the page returns.
        mDeviceSN = getIntent().getStringExtra("device_sn");
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        initWorkingTime();
    }

    @Override
    protected void notifyDeviceOnlineStatus(Device device) {
        // Only updates for this page's device are kept, so later commands choose their route from
        // the current online state.
        if(device.deviceSN.equals(mDeviceSN)){
            mDevice = device;
        }
    }

    /**
     * 初始化设置的时间
     */
    private void initWorkingTime() {
        // When the device has no stored schedule, the fields are left unchanged.
        String time = mDevice.workingTime;
        if(TextUtils.isEmpty(time)) return ;
        // The stored text may contain "&quot;" in place of quotes, and it must be turned back into
        // real quotes before it can be parsed as JSON.
        if (time.contains("&quot;")) {
            time = time.replaceAll("&quot;", "\"");
        }
        mTimeList = JsonUtils.parseJsonArrayStrToListForMaps(time);

        if (mTimeList == null) {
            return ;
        }
        // The i-th map fills the i-th window. Within each map, the first value from its entry
        // iterator becomes the start and the second becomes the end; maps past the third are
        // ignored.
        for (int i = 0; i < mTimeList.size(); i++) {
            Map<String, String> map = mTimeList.get(i);
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            List<String> list = new ArrayList<String>();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                list.add(entry.getValue());
            }
            switch (i) {
                case 0:
                    mMMVFirstStart.setListContent(list.get(0));
                    mMMVFirstEnd.setListContent(list.get(1));
                    break;
                case 1:
                    mMMVSecondStart.setListContent(list.get(0));
                    mMMVSecondEnd.setListContent(list.get(1));
                    break;
                case 2:
                    mMMVThirdStart.setListContent(list.get(0));
                    mMMVThirdEnd.setListContent(list.get(1));
                    break;
            }
        }
    }

    /**
     * Sends the set command to the service. The pop window is posted before the service check;
     * when the service is null, the flag is released and no message or timeout is queued.
     */
    private void sendTcpCommand(String command){
        // Any pending SHOW_POP_WINDOW is removed before posting a new one, so there is at most one in
        // the queue.
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle args = new Bundle();
        // The service reads the device serial and the full command text from these two keys.
        args.putString("device_sn", mDeviceSN);
        args.putString("setting_working_time", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_SETTING_WORKING_TIME_CMD, args));
        } catch (RemoteException e) {
            // A failed send is only logged, and the timeout below is still queued.
            e.printStackTrace();
        }
        // Any earlier TIME_OUT_CMD is removed and a new one is queued 20 seconds later, so repeated
        // sends do not stack delayed messages.
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
    }

    @Override
    public void checkDatas() {
        super.checkDatas();
        checkAction();
    }

    private void checkAction(){
        // The command is handed on as a value, so clearing the field at the end does not change
        // what a pending SMS lookup will send.
        mCommand = "Check working time";
        if(mDevice.isOnline() == 1){
            sendTcpCheckTimeCommand(mCommand);
        }else{
            getSimId(mCommand);
        }
        mCommand = "";
    }

    /**
     * Same flow as sendTcpCommand, but with the check message type and the check_working_time key.
     */
    private void sendTcpCheckTimeCommand(String command){
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle checkTimeBundle = new Bundle();
        checkTimeBundle.putString("device_sn", mDeviceSN);
        checkTimeBundle.putString("check_working_time", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_CHECKING_WORKING_TIME_CMD, checkTimeBundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void performNextActionWithCorrespondingCommand(String msg) {
        // Any reply releases the buttons, even one that is ignored below.
        clickAble = true;
        // When isUpdate is false or the message is empty, only POP_WINDOW_DISMISS is posted and no field
        // or cache is touched.
        if (!isUpdate) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        // The raw message is reduced to the reply text for this device before it is matched.
        String msgReply = getCurrentDeviceCommand(msg, mDevice);
        if (msgReply.contains("Time:")) {
            // A reply such as "Time:08:00-10:00,13:00-15:00,-" splits into three windows.
            // Splitting on "-" with limit -1 keeps empty ends, so "-" gives two empty strings and
            // clears both fields. A trailing comma adds no fourth part, because split without a
            // limit drops trailing empty strings.
            String string = msgReply.split("Time:")[1];
            String[] split = string.split(",");
            // Any other part count leaves the fields as they were, but the OK message and the save
            // below still happen.
            if (split.length == 3) {
                mMMVFirstStart.setListContent(!TextUtils.isEmpty(split[0].split("-", -1)[0]) ? split[0].split("-", -1)[0] : "");
                mMMVFirstEnd.setListContent(!TextUtils.isEmpty(split[0].split("-", -1)[1]) ? split[0].split("-", -1)[1] : "");
                mMMVSecondStart.setListContent(!TextUtils.isEmpty(split[1].split("-", -1)[0]) ? split[1].split("-", -1)[0] : "");
                mMMVSecondEnd.setListContent(!TextUtils.isEmpty(split[1].split("-", -1)[1]) ? split[1].split("-", -1)[1] : "");
                mMMVThirdStart.setListContent(!TextUtils.isEmpty(split[2].split("-", -1)[0]) ? split[2].split("-", -1)[0] : "");
                mMMVThirdEnd.setListContent(!TextUtils.isEmpty(split[2].split("-", -1)[1]) ? split[2].split("-", -1)[1] : "");
            }
            mWindow.showCommandReplyAndDismiss(this, "Check working time OK", mTitleBar);
            // Tag 0 saves the schedule now shown to the server and keeps the page open.
            sendRequestSetWorkingTime(0);
        } else {
            switch (msgReply) {
                case "Set OK":
                    mWindow.showCommandReplyAndDismiss(this, msgReply, mTitleBar);
                    // Tag 1 saves the new schedule and closes the page once the server accepts it.
                    sendRequestSetWorkingTime(1);
                    break;
                case "You are not Admin":
                    mWindow.showCommandReplyAndDismiss(this, msgReply, mTitleBar);
                    break;
                case "Unknown Command":
                    mWindow.showCommandReplyAndDismiss(this, msgReply, mTitleBar);
                    break;
                // Unrecognised replies only close the pop window.
                default:
                    mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
                    break;
            }
        }
    }

    /**
     * 发送请求
     *
     * @param tag 为 1 时，保存成功后关闭页面
     */
    private void sendRequestSetWorkingTime(final int tag) {
        // The JSON is built before the request, so the exact text that is sent is also what gets
        // stored locally on success.
        final String workingTime = getWorkingTime();
        final LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.setting));
        dialog.show();
        // Credentials and the device's dayOfWeek value go along with the schedule, and the
        // listener also receives the loading dialog.
        final Request request = new WorkingTimeRequest(mUp.getUsername(), mUp.getPasswordEncrypt(), mDeviceSN, workingTime, mDevice.dayOfWeek, new MowerResponseListener<Entity>(this, dialog) {
            @Override
            protected void onResponseSuccess(Entity resp) {
                // The local device and DeviceHolder take the new schedule, which onResume reads
                // back later.
                mDevice.workingTime = workingTime;
                DeviceHolder.getInstance().updateDevice(MowerWorkingTimeActivity.this, mDevice);
                // The dismiss is skipped once the page is going away.
                if (!isDestroyed() && !isFinishing()) {
                    dialog.dismiss();
                }
                if (tag == 1) {
                    finish();
                }
            }
        }).setTag(TAG);
        // Cancelling the loading dialog cancels the request object, whether or not it has been
        // queued yet.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        // The request is queued one second later on the title bar's handler, unless the page has
        // been destroyed by then. It is tagged with TAG so that onDestroy can still cancel it.
        mTitleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    VolleyPlus.getInstance().enqueue(request);
                }
            }
        }, 1000L);
    }

    /**
     * 获取选择的工作时间
     *
     * @return JSON 数组字符串
     */
    public String getWorkingTime() {
        // Reads the same six fields as builderWorkingTime, but here whatever each field holds is
        // stored as is, empty values included, without any checks.
        String firstStart = mMMVFirstStart.getListContent();
        String firstEnd = mMMVFirstEnd.getListContent();
        String secondStart = mMMVSecondStart.getListContent();
        String secondEnd = mMMVSecondEnd.getListContent();
        String thirdStart = mMMVThirdStart.getListContent();
        String thirdEnd = mMMVThirdEnd.getListContent();
        Map<String, String> firstMap = new HashMap<String, String>();
        firstMap.put("startTime", firstStart);
        firstMap.put("endTime", firstEnd);
        Map<String, String> secondMap = new HashMap<String, String>();
        secondMap.put("startTime", secondStart);
        secondMap.put("endTime", secondEnd);
        Map<String, String> thirdMap = new HashMap<String, String>();
        thirdMap.put("startTime", thirdStart);
        thirdMap.put("endTime", thirdEnd);
        // The shared list is refilled in place, or created anew when a failed parse left it null.
        // Either way it ends with exactly three maps, in window order.
        if (mTimeList != null) {
            mTimeList.clear();
            mTimeList.add(firstMap);
            mTimeList.add(secondMap);
            mTimeList.add(thirdMap);

            String string = JsonUtils.parseListForMapsToJsonArrayStr(mTimeList);
            Log.e(TAG, string);
            return string;
        } else {
            mTimeList = new ArrayList<Map<String, String>>();
            mTimeList.add(firstMap);
            mTimeList.add(secondMap);
            mTimeList.add(thirdMap);
            String string = JsonUtils.parseListForMapsToJsonArrayStr(mTimeList);
            Log.e(TAG, string);
            return string;
        }
    }

    /**
     * 设置工作时间
     *
     * @return 设置的字符串
     */
    public String builderWorkingTime() {
        String firstStart = mMMVFirstStart.getListContent();
        String firstEnd = mMMVFirstEnd.getListContent();
        String secondStart = mMMVSecondStart.getListContent();
        String secondEnd = mMMVSecondEnd.getListContent();
        String thirdStart = mMMVThirdStart.getListContent();
        String thirdEnd = mMMVThirdEnd.getListContent();
        // Returns an empty string when checkNotNull rejects the input, which has already shown its
        // toast.
        if (checkNotNull(firstStart, firstEnd, secondStart, secondEnd, thirdStart, thirdEnd)) {
            // For example, 08:00-10:00, 13:00-15:00 and an empty third window give
            // "08:00-10:00,13:00-15:00,-,", with a trailing comma after the last window.
            return firstStart + "-" + firstEnd + "," + secondStart + "-" + secondEnd + "," + thirdStart + "-" + thirdEnd + ",";
        }
        return "";
    }

    /**
     * 判断是否有空值
     *
     * @return true 不为空
     */
    private boolean checkNotNull(String fs, String fe, String ss, String se, String ts, String te) {
        // Rules are checked in order and only the first failure is shown: the six fields must not
        // all be empty, each window must be either fully set or fully empty, and a start must not
        // be after its end. Equal start and end times pass.
        if (TextUtils.isEmpty(fs) && TextUtils.isEmpty(fe) && TextUtils.isEmpty(ss) && TextUtils.isEmpty(se) && TextUtils.isEmpty(ts) && TextUtils.isEmpty(te)) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_input_your_working_time_first));
            return false;
        } else if (!TextUtils.isEmpty(fs) && TextUtils.isEmpty(fe)) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_input_first_end_time));
            return false;
        } else if (TextUtils.isEmpty(fs) && !TextUtils.isEmpty(fe)) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_input_first_start_time));
            return false;
        } else if (!TextUtils.isEmpty(ss) && TextUtils.isEmpty(se)) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_input_second_end_time));
            return false;
        } else if (TextUtils.isEmpty(ss) && !TextUtils.isEmpty(se)) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_input_second_first_time));
            return false;
        } else if (!TextUtils.isEmpty(ts) && TextUtils.isEmpty(te)) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_input_third_end_time));
            return false;
        } else if (TextUtils.isEmpty(ts) && !TextUtils.isEmpty(te)) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_input_third_start_time));
            return false;
        } else if (!TextUtils.isEmpty(fs) && !TextUtils.isEmpty(fe) && fs.compareTo(fe) > 0) {
            AppToast.showToastShort(this, getResources().getString(R.string.end_time_be_later_than_start_time));
            return false;
        } else if (!TextUtils.isEmpty(ss) && !TextUtils.isEmpty(se) && ss.compareTo(se) > 0) {
            AppToast.showToastShort(this, getResources().getString(R.string.end_time_be_later_than_start_time));
            return false;
        } else if (!TextUtils.isEmpty(ts) && !TextUtils.isEmpty(te) && ts.compareTo(te) > 0) {
            AppToast.showToastShort(this, getResources().getString(R.string.end_time_be_later_than_start_time));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged TAG, including the save and the SIM lookup, before the pop
        // window is closed and the base teardown runs.
        VolleyPlus.getInstance().cancel(TAG);
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the device's SIM number from the server, then sends cmd to it as an SMS. A loading
     * dialog covers the page while the lookup runs.
     */
    private void getSimId(final String cmd) {
        final LoadingDialog mDialog = new LoadingDialog(this, getResources().getString(R.string.request));
        mDialog.show();
        final Request request = new GetSimRequest(mDevice.deviceSN, new BaseRequest.ResponseListener<SimEntity>() {
            @Override
            public void onResponse(SimEntity simEntity) {
                mDialog.dismiss();
                // The SIM number is used only when the lookup succeeds and returns a non-empty
                // value. Otherwise the device's country code and phone are joined to form the
                // number.
                if (simEntity.isSuccess()) {
                    if (!TextUtils.isEmpty(simEntity.getSim())) {
                        SmsSenderManager.getInstance(MowerWorkingTimeActivity.this, mWindow, mTitleBar).sendMessage(MowerWorkingTimeActivity.this, simEntity.getSim(), cmd);
                    } else {
                        SmsSenderManager.getInstance(MowerWorkingTimeActivity.this, mWindow, mTitleBar).sendMessage(MowerWorkingTimeActivity.this, mDevice.countryCode + mDevice.phone, cmd);
                    }
                } else {
                    SmsSenderManager.getInstance(MowerWorkingTimeActivity.this, mWindow, mTitleBar).sendMessage(MowerWorkingTimeActivity.this, mDevice.countryCode + mDevice.phone, cmd);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                // Failure here and cancel below both release the buttons, because no SMS was sent
                // on these paths.
                clickAble = true;
                NetErrorUtils.toError(MowerWorkingTimeActivity.this, error);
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
        // The buttons are enabled again after the base timeout handling runs.
        super.commandTimeOut();
        clickAble = true;
    }
}
