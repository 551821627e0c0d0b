/*
 * Shows the four phone-number slots of one mower, chosen by the serial number passed in the
 * intent, and keeps them in step with the device's command replies. Each start rebuilds the slots
 * from the device's stored JSON user list, fetched through DeviceHolder. Tapping a slot opens
 * MowerUserActivity with the serial and the slot number. When the base class hands over a reply
 * naming a user slot, the number is split into dialing code and phone using the bundled country
 * list. The list is then written back to the device as JSON, sent to the server, and saved in
 * DeviceHolder once the server accepts it.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.domain.MowerUser;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.request.UpdateDeviceUserRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.parser.PullCountryParser;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.widget.MainMenuView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MowerUserSettingActivity extends BaseServiceActivity implements View.OnClickListener{

    private MainMenuView mUserOne;
    private MainMenuView mUserTwo;
    private MainMenuView mUserThree;
    private MainMenuView mUserFour;
    /**
     * Holds the users by slot, index 0 to 3 for slots 1 to 4; after initView it always has four
     * entries, with empty strings for unset slots.
     */
    private List<MowerUser> mList;
    /**
     * Serial number from the "device_sn" extra; it is used to look up the device, sent with the
     * update request and forwarded to MowerUserActivity.
     */
    private String mDeviceSN;
    private Device mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.user_setting));
        mUserOne = (MainMenuView) findViewById(R.id.mower_user_mmv_1);
        mUserTwo = (MainMenuView) findViewById(R.id.mower_user_mmv_2);
        mUserThree = (MainMenuView) findViewById(R.id.mower_user_mmv_3);
        mUserFour = (MainMenuView) findViewById(R.id.mower_user_mmv_4);
        mDeviceSN = getIntent().getStringExtra("device_sn");
        mUserOne.setOnClickListener(this);
        mUserTwo.setOnClickListener(this);
        mUserThree.setOnClickListener(this);
        mUserFour.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding here rather than in onCreate reloads the slots each time the screen comes
        // back, for example after returning from MowerUserActivity.
        initView();
    }

    private void initView(){
        // mDevice is shared with the command handler and the success callback, which both write
        // its user list.
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        mList = parserStringToList(mDevice.getUserList());
        // Code and phone are joined with no separator, so an empty slot shows empty text; get(0)
        // to get(3) are always valid because the parser pre-fills four entries.
        mUserOne.setContentText(mList.get(0).countryCode + mList.get(0).phone);
        mUserTwo.setContentText(mList.get(1).countryCode + mList.get(1).phone);
        mUserThree.setContentText(mList.get(2).countryCode + mList.get(2).phone);
        mUserFour.setContentText(mList.get(3).countryCode + mList.get(3).phone);
    }

    /**
     * Turns each user into an object with "countryCode" and "phone" keys, in list order; a null or
     * empty list gives "[]".
     */
    public String parseListToJsonArrayStr(List<MowerUser> list){
        JSONArray array = new JSONArray();
        if(list == null || list.size() == 0){
        }else{
            for(MowerUser user : list){
                JSONObject obj = new JSONObject();
                try {
                    obj.put("countryCode",user.countryCode);
                    obj.put("phone",user.phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(obj);
            }
        }
        return array.toString();
    }

    /**
     * Starts from four empty users and overwrites them in order with the array's elements. A null
     * string returns the four empty users, and on malformed JSON the entries set before the
     * failure are kept.
     */
    public List<MowerUser> parserStringToList(String jsonStr){
        List<MowerUser> list = new ArrayList<>();
        list.add(new MowerUser("", ""));
        list.add(new MowerUser("", ""));
        list.add(new MowerUser("", ""));
        list.add(new MowerUser("", ""));
        if(jsonStr == null){
            return list;
        }else {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    MowerUser user = new MowerUser();
                    JSONObject obj = (JSONObject) array.opt(i);
                    user.countryCode = obj.optString("countryCode");
                    user.phone = obj.optString("phone");
                    list.set(i,user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Updates one slot from a device reply. Characters 0 to 4 name the slot, characters 5 and 6
     * are skipped, and the rest is the number. The new user replaces that slot in mList and the
     * whole list is pushed out.
     */
    @TargetApi(17)
    @Override
    protected void performNextActionWithCorrespondingCommand(String json) {
        String commandStr = getCurrentDeviceCommand(json, mDevice);
        // Skips replies that are not about users or are too short to hold the tag, the two skipped
        // characters and a number.
        if (!commandStr.contains("User") || commandStr.length()<10) {
            return;
        }
        MainMenuView userShow;
        int userId;
        String number;
        String userTag;
        String countryCode = "";
        String phone = "";
        // Only "User1" to "User4" map to a slot; any other tag reaches the default branch below
        // and returns.
        userTag = commandStr.substring(0, 5);
        int which = -1;
        switch (userTag){
            case "User1":
                which = 0;
                break;
            case "User2":
                which = 1;
                break;
            case "User3":
                which = 2;
                break;
            case "User4":
                which = 3;
                break;
        }
        switch (which){
            case 0:
                userShow = mUserOne;
                userId = 0;
                break;
            case 1:
                userShow = mUserTwo;
                userId = 1;
                break;
            case 2:
                userShow = mUserThree;
                userId = 2;
                break;
            case 3:
                userShow =  mUserFour;
                userId = 3;
                break;
            default:
                return;
        }
        // For the reply "User2xx4412345" the number is "4412345". If the country list has dialing
        // code 44, the 2-digit pass gives "+44" and phone "12345".
        number = commandStr.substring(7,commandStr.length());
        List<Country> countryList;
        PullCountryParser parser = new PullCountryParser();
        // The dialing code is a 2, 3 or 4 digit prefix of the number, or else a 1 digit one; try
        // them in that order
        try {
            countryList = parser.parser(getAssets().open("CountryList.xml"));
            boolean found = false;
            for (Country country : countryList) {
                if (country.getDialingCode().equals(number.substring(0, 2))){
                    countryCode = "+" + country.getDialingCode();
                    phone = number.substring(2, number.length());
                    userShow.setContentText(countryCode + phone);
                    found = true;
                    break;
                }
            }
            if (!found){
                for (Country country : countryList) {
                    if (country.getDialingCode().equals(number.substring(0, 3))){
                        countryCode = "+" + country.getDialingCode();
                        phone = number.substring(3, number.length());
                        userShow.setContentText(countryCode + phone);
                        found = true;
                        break;
                    }
                }
            }
            if (!found){
                for (Country country : countryList) {
                    if (country.getDialingCode().equals(number.substring(0, 4))){
                        countryCode = "+" + country.getDialingCode();
                        phone = number.substring(4, number.length());
                        userShow.setContentText(countryCode + phone);
                        found = true;
                        break;
                    }
                }
            }
            // This last pass does not set found. If no prefix matches, countryCode and phone stay
            // empty, the slot text is left unchanged, and an empty user is still stored for that
            // slot.
            if (!found){
                for (Country country : countryList) {
                    if (country.getDialingCode().equals(number.substring(0, 1))){
                        countryCode = "+" + country.getDialingCode();
                        phone = number.substring(1, number.length());
                        userShow.setContentText(countryCode + phone);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MowerUser user = new MowerUser(countryCode,phone);
        mList.set(userId,user);
        // The JSON is stored on the device first, so the same string is sent to the server and
        // later saved by the success callback.
        mDevice.setUserList(parseListToJsonArrayStr(mList));
        sendRequestUpdateDeviceUser(mDevice.getUserList(), 0);
    }

    private void sendRequestUpdateDeviceUser(String users, final int modelType) {
        // The request carries the stored username and the encrypted password from UserPreference.
        String username = UserPreference.getInstance().getUsername();
        String password = UserPreference.getInstance().getPasswordEncrypt();
        UpdateDeviceUserRequest request = new UpdateDeviceUserRequest(
                username,
                password,
                mDeviceSN,
                users,
                new MowerResponseListener<Entity>(this) {
                    // Saves mDevice, with its updated user list, in DeviceHolder only after the
                    // server accepts the change.
                    @Override
                    protected void onResponseSuccess(Entity response) {
                        DeviceHolder.getInstance().updateDevice(
                                MowerUserSettingActivity.this,
                                mDevice);
                    }
                }
        );
        // The request is queued, and the callback runs after this method has returned.
        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * Opens the editor for the tapped slot. The "mower_user" value runs 1 to 4, one more than the
     * mList index; an unknown view id opens it with only the serial.
     */
    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(MowerUserSettingActivity.this, MowerUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("device_sn", mDeviceSN);
        switch (v.getId()){
            case R.id.mower_user_mmv_1:
                bundle.putInt("mower_user", 1);
                break;
            case R.id.mower_user_mmv_2:
                bundle.putInt("mower_user", 2);
                break;
            case R.id.mower_user_mmv_3:
                bundle.putInt("mower_user", 3);
                break;
            case R.id.mower_user_mmv_4:
                bundle.putInt("mower_user", 4);
                break;
            default:
                break;
        }
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * The layout the base class uses for this screen; the four slot ids looked up in onCreate come
     * from it.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_user_setting;
    }
}
