/*
 * Sets the account password for a phone number whose SMS code has already been checked, then
 * registers the account. The phone number, country code and code arrive as intent extras in
 * initData. The register button runs validatePassword, which shows a toast for the first rule that
 * fails or else calls sendRegisterRequest. A successful response wipes locally stored devices and
 * the current user, stores the new credentials with auto-login on, and opens NameActivity. Pending
 * requests are tagged so onDestroy can cancel them.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.db.DeviceDao;
import com.pelralia.sumeidamower.domain.User;
import com.pelralia.sumeidamower.net.https.request.RegisterRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.MD5Utils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "RegisterActivity";

    private EditText mEtPassword;
    private EditText mEtPasswordAgain;

    private Button mTvRegister;

    private String mMessageCode;
    private String mPhoneNumber;
    private String mCountryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.sign_up));
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mEtPassword = (EditText) findViewById(R.id.register_et_password);
        mEtPasswordAgain = (EditText) findViewById(R.id.register_et_confirm);
        mTvRegister = (Button) findViewById(R.id.register_tv_confirm);
    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with these keys or bundle.getString throws.
        mMessageCode = bundle.getString("message_code");
        mPhoneNumber = bundle.getString("phone_number");
        mCountryCode = bundle.getString("country_code");
    }

    private void initEvent(){
        mTvRegister.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_tv_confirm:
                validatePassword();
                break;
        }
    }

    private void validatePassword(){
        String password = mEtPassword.getText().toString().trim();
        String passwordAgain = mEtPasswordAgain.getText().toString().trim();

        // Checks run in order and only the first failure is reported; both fields are trimmed
        // first, so leading or trailing spaces are dropped rather than rejected.
        if(TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordAgain)){
            AppToast.showToastShort(this, getResources().getString(R.string.password_can_not_be_empty));
        }else if(password.length() < 6 || password.length() > 12 || passwordAgain.length() < 6 || passwordAgain.length() > 12){
            AppToast.showToastShort(this, getResources().getString(R.string.please_enter_six_to_twenty_characters));
        }else if(password.contains(" ") || passwordAgain.contains(" ")){
            AppToast.showToastShort(this, getResources().getString(R.string.the_password_can_not_enter_the_space));
        }else if(!password.equals(passwordAgain)){
            AppToast.showToastShort(this, getResources().getString(R.string.not_the_same_as_the_original_password));
        }else{
            // The phone number serves as the username for registration and for the credentials
            // saved afterwards.
            sendRegisterRequest(mPhoneNumber, mCountryCode, password);
        }
    }

    private void sendRegisterRequest(final String username, final String countryCode, final String password){

        Request request = new RegisterRequest(username, countryCode, password,
                new BaseRequest.ResponseListener<Entity>() {
                    @Override
                    public void onResponse(Entity response) {

                        if(response.isSuccess()){
                            AppToast.showToastShort(RegisterActivity.this, getResources().getString(R.string.set_success));
                            //清空所有设备
                            DeviceDao deviceDao = new DeviceDao(RegisterActivity.this);
                            // Both the database table and the in-memory list from DeviceHolder are
                            // emptied, so earlier devices are gone from storage and from the live
                            // list.
                            deviceDao.clearTable();
                            DeviceHolder.getInstance().getList(RegisterActivity.this).clear();
                            //清空所有用户
                            UserInfo.getInstance().setUser(new User());

                            // Runs after the new User is installed, so the country code set in
                            // saveUserinfo lands on that fresh object and not on the discarded
                            // one.
                            saveUserinfo(username, password, countryCode);
                            IntentUtils.toActivity(RegisterActivity.this, NameActivity.class);

                        }else{
                            NetErrorUtils.toBusinessError(RegisterActivity.this, response);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This request has no loading dialog, so the error is only shown and
                        // nothing needs dismissing.
                        NetErrorUtils.toError(RegisterActivity.this, error);
                    }
                }).setTag(TAG);
        VolleyPlus.getInstance().enqueue(request);
    }

    private void saveUserinfo(String username, String password, String countryCode){
        //连网登录需要保存的信息
        UserPreference.getInstance().saveUsername(username);
        // The same raw password goes to savePassword and savePasswordEncrypt; UserPreference
        // decides how each copy is stored.
        UserPreference.getInstance().savePassword(password);
        UserPreference.getInstance().savePasswordEncrypt(password);

        UserPreference.getInstance().saveIsAutoLogin(true);

        // The in-memory session keeps the digest from MD5Utils.parseStrToMd5U32 alongside the raw
        // password, username and auto-login flag.
        UserInfo.getInstance().setPasswordEncrypt(MD5Utils.parseStrToMd5U32(password));
        UserInfo.getInstance().setUsername(username);
        UserInfo.getInstance().setPassword(password);
        UserInfo.getInstance().setIsAutoLogin(true);

        UserInfo.getInstance().getUser().setCountryCode(countryCode);
    }


    @Override
    protected void onDestroy() {
        // Cancels a register request still in flight so its success path does not clear data or
        // navigate from a destroyed screen.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }
}
