/*
 * Lets the user view, set and query one of four phone-number slots stored for a mower, the slot
 * being chosen by an intent extra. The slots live on the shared Device record as a JSON array
 * string; the page parses it into a four-entry list, edits one entry and writes the string back.
 * Commands go over the bound service's TCP link when the device reports online, and otherwise by
 * SMS to a number fetched from the server. Replies arrive in
 * performNextActionWithCorrespondingCommand, which fills the fields from a check reply and sends
 * the updated list to the server. A clickAble flag blocks new commands until a reply, timeout,
 * error or resume clears it.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.domain.MowerUser;
import com.pelralia.sumeidamower.net.https.request.GetSimRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.request.UpdateDeviceUserRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.parser.PullCountryParser;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.activity.register.ChoseCountryActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机器号码设置页面
 */

public class MowerUserActivity extends BaseServiceActivity implements View.OnClickListener {

    /**
     * Tags every Volley request made here, so onDestroy can cancel them all at once.
     */
    private static final String TAG = MowerUserActivity.class.getSimpleName();
    /**
     * Request code for ChoseCountryActivity; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_MOWER_NUMBER_CODE = 100;
    private TextView mTvCountry, mTvAreaCode;
    private EditText mEtMowerPhone;
    /**
     * Slot number from 1 to 4. It picks the title, the list index (mType - 1) and the digit in the
     * "Set user"/"Check user" commands.
     */
    private int mType;
    private Device mDevice;
    /**
     * Always four entries, one per slot, as built by parserStringToList.
     */
    private List<MowerUser> mList;
    private String mDeviceSN;
    private LoadingDialog mDialog;
    /**
     * Holds the check command only while checkAction dispatches it, then is cleared.
     */
    private String mCommand;
    private RelativeLayout refreshRel;
    /**
     * False while a command is in flight. Taps on done or refresh only show a "press later" toast
     * until a reply, a timeout, an error, a cancel or onResume sets it back.
     */
    private boolean clickAble = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEtMowerPhone = (EditText) findViewById(R.id.user_et_phone);
        mTvCountry = (TextView) findViewById(R.id.user_tv_country);
        mTvAreaCode = (TextView) findViewById(R.id.user_tv_area_code);
        refreshRel = (RelativeLayout) findViewById(R.id.refresh_rel);
        // initTitle must run first, because initData needs mDeviceSN and mType from the intent.
        initTitle();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickAble = true;
    }

    protected int getLayoutResId() {
        return R.layout.activity_set_user;
    }

    private void initTitle() {
        Bundle bundle = getIntent().getExtras();
        // Values other than 1 to 4 match no case and leave the default title.
        mType = bundle.getInt("mower_user");
        mDeviceSN = bundle.getString("device_sn");
        switch (mType) {
            case 1:
                setTitle(getResources().getString(R.string.use_one));
                break;
            case 2:
                setTitle(getResources().getString(R.string.use_two));
                break;
            case 3:
                setTitle(getResources().getString(R.string.use_three));
                break;
            case 4:
                setTitle(getResources().getString(R.string.use_four));
                break;
        }
    }

    private void initData() {
        // China and +86 are the defaults, shown unless the stored slot has both a code and a
        // phone.
        mTvCountry.setText(getString(R.string.china));
        mTvAreaCode.setText("+86");
        mEtMowerPhone.setHint(getResources().getString(R.string.type_user_phone_number));
        // The title bar is emptied so that it holds only the done button inherited from the base
        // activity.
        getTitleContainer().removeAllViews();
        getTitleContainer().addView(mDone);
        // The device is looked up by serial in the shared holder, and its userList string is what
        // gets parsed and later rewritten.
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        mList = parserStringToList(mDevice.getUserList());
        if (mList == null) {
            return;
        }
        // mType 1 reads index 0 and mType 4 reads index 3.
        MowerUser mowerUser = mList.get(mType - 1);
        if (!TextUtils.isEmpty(mowerUser.countryCode) && !TextUtils.isEmpty(mowerUser.phone)) {
            mTvAreaCode.setText(mowerUser.countryCode);
            mEtMowerPhone.setText(mowerUser.phone);
            PullCountryParser parser = new PullCountryParser();
            try {
                // The country list is read from the bundled asset on every load; any read or parse
                // failure only leaves the default country name shown.
                List<Country> list = parser.parser(getAssets().open("CountryList.xml"));
                for (Country country : list) {
                    // The stored code carries a "+" and the list's dialing codes do not, so it is
                    // compared without it. If several match, the last one wins.
                    if (country.getDialingCode().equals(mowerUser.countryCode.replace("+", ""))) {
                        mTvCountry.setText(country.getCountryName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initEvent() {
        mTvCountry.setOnClickListener(this);
        mDone.setOnClickListener(this);
        refreshRel.setOnClickListener(this);
    }

    @Override
    protected void notifyDeviceOnlineStatus(Device device) {
        // Only updates for this page's serial replace mDevice, so later isOnline checks see the
        // latest status.
        if (device.deviceSN.equals(mDeviceSN)) {
            mDevice = device;
        }
    }

    private void sendTcpCommandSetUser(String send) {
        // Removing before sending means only one SHOW_POP_WINDOW is ever queued.
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        // With no bound service, nothing is sent and clicks are re-enabled at once, but the pop
        // window has already been asked to show.
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_sn", mDeviceSN);
        bundle.putString("mower_user", send);
        try {
            // MSG_SETTING_USER_CMD carries the set command. The check path uses MSG_CHECKING_USER_CMD with the key
            // "check_user" instead.
            mService.send(Message.obtain(null, Command.MSG_SETTING_USER_CMD, bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Any earlier timeout is dropped, so only this command's 20-second timer can fire
        // commandTimeOut.
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
    }

    @TargetApi(17)
    @Override
    protected void performNextActionWithCorrespondingCommand(String result) {
        // Clicks are re-enabled on every reply, before any of the checks below.
        clickAble = true;
        // Ignored replies and empty replies both go the same way, through the POP_WINDOW_DISMISS, and
        // clicks have already been re-enabled above.
        if (!isUpdate) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        if (TextUtils.isEmpty(result)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        // The device's part of the raw reply is extracted first, and every branch below works on
        // that text only.
        String strReply = getCurrentDeviceCommand(result, mDevice);
        if (strReply.contains("User")) {//查询user
            // A reply of ten or more characters carries a number; a shorter one is still reported
            // as OK, but the fields and the server stay unchanged.
            if (strReply.length() >= 10) {
                // The first seven characters are dropped, and the rest is treated as dialing code
                // followed by local number.
                String subUser = strReply.substring(7, strReply.length());
                PullCountryParser parser = new PullCountryParser();
                try {
                    List<Country> list = parser.parser(getAssets().open("CountryList.xml"));
                    int i = 0;
                    for (Country country : list) {
                        // Dialing codes of two to four digits are tried first, the shortest match
                        // winning, and a one-digit code last, so "1809" is kept ahead of "1". For
                        // example, with "4915112345" the prefix "49" matches, leaving the number
                        // "15112345".
                        if (country.getDialingCode().equals(subUser.substring(0, 2))) {
                            mTvCountry.setText(country.getCountryName());
                            mTvAreaCode.setText("+" + country.getDialingCode());
                            mEtMowerPhone.setText(subUser.substring(2, subUser.length()));
                            i = 2;
                        }
                    }
                    // i stays 0 only if no two-digit code matched, which lets the three-digit pass
                    // run.
                    if (i == 0) {
                        for (Country country : list) {
                            if (country.getDialingCode().equals(subUser.substring(0, 3))) {
                                mTvCountry.setText(country.getCountryName());
                                mTvAreaCode.setText("+" + country.getDialingCode());
                                mEtMowerPhone.setText(subUser.substring(3, subUser.length()));
                                i = 3;
                            }
                        }
                    }
                    if (i == 0) {
                        for (Country country : list) {
                            if (country.getDialingCode().equals(subUser.substring(0, 4))) {
                                mTvCountry.setText(country.getCountryName());
                                mTvAreaCode.setText("+" + country.getDialingCode());
                                mEtMowerPhone.setText(subUser.substring(4, subUser.length()));
                                i = 4;
                            }
                        }
                    }
                    if (i == 0) {
                        for (Country country : list) {
                            if (country.getDialingCode().equals(subUser.substring(0, 1))) {
                                mTvCountry.setText(country.getCountryName());
                                mTvAreaCode.setText("+" + country.getDialingCode());
                                mEtMowerPhone.setText(subUser.substring(1, subUser.length()));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The slot is rebuilt from the fields rather than from the reply, so if no code
                // matched, the values already on screen are stored.
                String number = mEtMowerPhone.getText().toString().trim();
                String areaCode = mTvAreaCode.getText().toString().trim();
                MowerUser user = new MowerUser(areaCode, number);
                // The check result overwrites the local slot and the device's JSON before the
                // server is told.
                mList.set(mType - 1, user);
                mDevice.setUserList(parseListToJsonArrayStr(mList));
                mWindow.showCommandReplyAndDismiss(this, "Check user OK", mTitleBar);
                // With what set to 0, the page stays open after the server accepts the list.
                sendRequestUpdateDeviceUser(mDevice.userList, 0);
            } else {
                mWindow.showCommandReplyAndDismiss(this, "Check user OK", mTitleBar);
            }
        } else {//设置user
            // Replies are matched exactly; any other text only dismisses the pop window.
            switch (strReply) {
                case "You are not Admin":
                    mWindow.showCommandReplyAndDismiss(this, strReply, mTitleBar);
                    break;
                case "Unknown Command":
                    mWindow.showCommandReplyAndDismiss(this, strReply, mTitleBar);
                    break;
                case "Set OK":
                    mWindow.showCommandReplyAndDismiss(this, strReply, mTitleBar);
                    // The device JSON was already changed in onClick before sending, so only the
                    // server update is left here; what set to 1 closes the page once it succeeds.
                    sendRequestUpdateDeviceUser(mDevice.userList, 1);
                    break;
                default:
                    mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCountry) {
            Intent intent = new Intent(this, ChoseCountryActivity.class);
            startActivityForResult(intent, REQUEST_MOWER_NUMBER_CODE);
        } else if (v == mDone) {
            if (!clickAble) {
                Toast.makeText(this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                return;
            }
            // The flag is cleared before validation, and the empty-number branch below has to
            // restore it itself.
            clickAble = false;
            String mowerNumber = mEtMowerPhone.getText().toString().trim();
            String areaCode = mTvAreaCode.getText().toString().trim();
            if (TextUtils.isEmpty(mowerNumber)) {
                clickAble = true;
                AppToast.showToastShort(this, getResources().getString(R.string.user_phone_cannot_be_empty));
                return;
            }
            MowerUser user = new MowerUser(areaCode, mowerNumber);
            // The local slot and the device JSON change at tap time, before the mower confirms, so
            // a failed send still leaves the edited value on the in-memory device.
            mList.set((mType - 1), user);
            mDevice.setUserList(parseListToJsonArrayStr(mList));
            //拼接tcp指令
            String command = "Set user" + mType + ":" + areaCode + mowerNumber;
            // Only an online value of exactly 1 uses TCP; any other value falls back to SMS.
            if (mDevice.isOnline() == 1) {
                sendTcpCommandSetUser(command);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MOWER_NUMBER_CODE:
                    // A result without a country leaves both fields unchanged.
                    Country country = data.getParcelableExtra("country");
                    if (country != null) {
                        String countryName = country.getCountryName();
                        String language = AppUtils.getLanguage(this);
                        // The display name follows the app language, and each localized getter is
                        // tried in order; an empty name is shown as blank text.
                        if (LanguageUtil.INSTANCE.isDE(language)) { //德语
                            countryName = country.getmCountryDeName();
                        } else if (LanguageUtil.INSTANCE.isFR(language)) {//法语
                            countryName = country.getmCountryFrName();
                        } else if (LanguageUtil.INSTANCE.isSE(language)) {
                            countryName = country.getmCountrySeName();
                        } else if (LanguageUtil.INSTANCE.isES(language)) {
                            countryName = country.getmCountryEsName();
                        } else if (LanguageUtil.INSTANCE.isIT(language)) {
                            countryName = country.getmCountryItName();
                        } else if (LanguageUtil.INSTANCE.isNL(language)) {
                            countryName = country.getmCountryNlName();
                        } else if (LanguageUtil.INSTANCE.isPT(language)) {
                            countryName = country.getmCountryPtName();
                        } else if (LanguageUtil.INSTANCE.isDK(language)) {
                            countryName = country.getmCountryDaName();
                        } else if (LanguageUtil.INSTANCE.isCZ(language)) {
                            countryName = country.getmCountryCZName();
                        } else {
                            countryName = country.getCountryName();
                        }
                        mTvCountry.setText(TextUtils.isEmpty(countryName) ? "" : countryName);
                        // The area code shown comes from the area_code string resource filled with
                        // the bare dialing code, and onClick later reads that text back as the
                        // command's prefix.
                        String areaCode = String.format(getResources().getString(R.string.area_code), country.getDialingCode());
                        mTvAreaCode.setText(areaCode);
                    }
                    break;
            }
        }
    }

    /**
     * A what of 1 finishes the page after a successful upload, and any other value keeps it open.
     */
    private void sendRequestUpdateDeviceUser(String userList, int what) {
        mDialog = new LoadingDialog(this, getResources().getString(R.string.submitting));
        mDialog.show();
        String userName = UserPreference.getInstance().getUsername();
        String passwordEncrypt = UserPreference.getInstance().getPasswordEncrypt();
        final Request request = new UpdateDeviceUserRequest(userName, passwordEncrypt, mDeviceSN, userList,
                new MowerResponseListener<Entity>(this) {
                    @Override
                    protected void onResponseSuccess(Entity entity) {
                        // The holder receives this page's mDevice, whose userList was already
                        // updated by the caller.
                        DeviceHolder.getInstance().updateDevice(MowerUserActivity.this, mDevice);
                        // The dialog is only dismissed while the page is alive, which avoids
                        // touching a window that is being torn down.
                        if (!isDestroyed() && !isFinishing()) {
                            mDialog.dismiss();
                        }
                        if (what == 1) {
                            finish();
                        }
                    }
                }).setTag(TAG);
        // Cancelling the loading dialog cancels the request, even before the delayed enqueue runs.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        // The server request is queued one second after the loading dialog appears, not straight
        // away, and not at all once the page is destroyed.
        mTitleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    VolleyPlus.getInstance().enqueue(request);
                }
            }
        }, 1000);
    }


    /**
     * Each entry becomes an object with countryCode and phone, for example
     * [{"countryCode":"+86","phone":"123456"}]. A null or empty list gives "[]".
     */
    public String parseListToJsonArrayStr(List<MowerUser> list) {
        JSONArray jA = new JSONArray();
        if (list == null || list.size() == 0) {
            return jA.toString();
        }
        for (MowerUser mowerUser : list) {
            JSONObject jO = new JSONObject();
            try {
                jO.put("countryCode", mowerUser.countryCode);
                jO.put("phone", mowerUser.phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jA.put(jO);
        }
        return jA.toString();
    }

    /**
     * Four blank slots are created first, and array entries replace them by position. A string
     * that fails to parse leaves all four blank, and a missing key reads as "".
     */
    public List<MowerUser> parserStringToList(String string) {
        List<MowerUser> userList = new ArrayList<>();
        userList.add(new MowerUser("", ""));
        userList.add(new MowerUser("", ""));
        userList.add(new MowerUser("", ""));
        userList.add(new MowerUser("", ""));
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                MowerUser user = new MowerUser();
                JSONObject jO = (JSONObject) jsonArray.opt(i);
                user.countryCode = jO.optString("countryCode");
                user.phone = jO.optString("phone");
                userList.set(i, user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userList;
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with TAG are cancelled, and both windows are dismissed, so no
        // callback or window outlives the page.
        VolleyPlus.getInstance().cancel(TAG);
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void checkDatas() {
        // The base check runs first, then the slot query is sent by the same TCP or SMS route as a
        // refresh tap.
        super.checkDatas();
        checkAction();
    }

    private void checkAction() {
        // mType 3 gives "Check user3".
        switch (mType) {
            case 1:
                mCommand = "Check user1";
                break;
            case 2:
                mCommand = "Check user2";
                break;
            case 3:
                mCommand = "Check user3";
                break;
            case 4:
                mCommand = "Check user4";
                break;
        }
        if (mDevice.isOnline() == 1) {
            sendTcpCheckCommandSetUser(mCommand);
        } else {
            getSimId(mCommand);
        }

        // The command string has already been handed to the sender, so clearing the field here
        // does not affect what is sent.
        mCommand = "";
    }

    /**
     * This mirrors sendTcpCommandSetUser, but uses MSG_CHECKING_USER_CMD with the "check_user"
     * key, so the service can tell a query from a set.
     */
    private void sendTcpCheckCommandSetUser(String send) {
        mHandler.removeMessages(Command.SHOW_POP_WINDOW);
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_sn", mDeviceSN);
        bundle.putString("check_user", send);
        try {
            mService.send(Message.obtain(null, Command.MSG_CHECKING_USER_CMD, bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
    }


    /**
     * A SIM number from the server is used when the call succeeds and returns a non-empty number;
     * a failed result or an empty SIM falls back to the device's stored country code plus phone.
     */
    private void getSimId(final String command) {
        final LoadingDialog loadingDialog = new LoadingDialog(this, getResources().getString(R.string.request));
        loadingDialog.show();
        final Request request = new GetSimRequest(mDevice.deviceSN, new BaseRequest.ResponseListener<SimEntity>() {
            @Override
            public void onResponse(SimEntity simEntity) {
                loadingDialog.dismiss();
                if (simEntity.isSuccess()) {
                    if (!TextUtils.isEmpty(simEntity.getSim())) {
                        SmsSenderManager.getInstance(MowerUserActivity.this, mWindow, mTitleBar).sendMessage(MowerUserActivity.this, simEntity.getSim(), command);
                    } else {
                        SmsSenderManager.getInstance(MowerUserActivity.this, mWindow, mTitleBar).sendMessage(MowerUserActivity.this, mDevice.countryCode + mDevice.phone, command);
                    }
                } else {
                    SmsSenderManager.getInstance(MowerUserActivity.this, mWindow, mTitleBar).sendMessage(MowerUserActivity.this, mDevice.countryCode + mDevice.phone, command);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error, nothing is sent, clicks are re-enabled and the error is
                // shown.
                loadingDialog.dismiss();
                clickAble = true;
                NetErrorUtils.toError(MowerUserActivity.this, volleyError);
            }
        }).setTag(TAG);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog also cancels the lookup and re-enables clicks, so no SMS
                // is sent.
                request.cancel();
                clickAble = true;
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    protected void commandTimeOut() {
        super.commandTimeOut();
        // After the base timeout handling, clicks are re-enabled so that the user can retry.
        clickAble=true;
    }
}
