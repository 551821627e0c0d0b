/*
 * Runs the first registration step: the user picks a country and dialing code, types a phone
 * number, confirms it in a dialog, and the screen asks the server to send a verification code.
 * Picking a country goes out to ChoseCountryActivity and comes back through onActivityResult,
 * which fills in the localised country name and the formatted code. Pressing next runs
 * showConfirmDialog, then requestGetSmsCode, which moves on to the code-entry screen with the
 * phone and code only after the server reports success. Requests carry TAG so onDestroy can cancel
 * the ones still pending.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.domain.User;
import com.pelralia.sumeidamower.net.https.request.GetCodeRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.activity.main.WebViewActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;

public class RegisterCountryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlCountry;
    private TextView mTvCountry, mTvCountryCode,mTvPrivacy;
    private EditText mEtPhone;
    private Button mTvNext;

    private static final int REQUEST_REGISTER_CODE = 100;

    /**
     * Tag put on every request this screen sends, so onDestroy can cancel them all in one call.
     */
    private static final String TAG = RegisterCountryActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register_country;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.sign_up));

        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mTvCountry = (TextView) findViewById(R.id.register_country_tv_country);
        mTvCountryCode = (TextView) findViewById(R.id.register_country_tv_area_code);
        mTvNext = (Button) findViewById(R.id.register_country_tv_next);
        mEtPhone = (EditText) findViewById(R.id.register_country_et_phone);
        mLlCountry = (LinearLayout) findViewById(R.id.register_country_ll_country);
        mTvPrivacy = (TextView) findViewById(R.id.register_tv_privacy);
    }

    private void initData() {
        // Puts a fresh User into the shared UserInfo singleton so registration starts from an
        // empty user, whatever an earlier session left there.
        User user = new User();
        UserInfo.getInstance().setUser(user);
        // Until the user picks a country, the screen shows China with code +86, and that code is
        // what gets sent if nothing is picked.
        mTvCountry.setText(getString(R.string.china));
        mTvCountryCode.setText("+86");
    }

    private void initEvent() {
        mTvPrivacy.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        mLlCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择国家
            case R.id.register_country_ll_country:
                // 0x66 is the request code that onActivityResult checks; the two values must stay
                // equal or the picked country is ignored.
                IntentUtils.toActivityForResult(this, ChoseCountryActivity.class, 0x66);
                break;
            case R.id.register_tv_privacy:
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra(WebViewActivity.TITLE,getResources().getString(R.string.terms_of_service_and_privacy_policy));
                // The address comes from getUrl, so the policy page matches the app language.
                intent.putExtra(WebViewActivity.WEB_URL,getUrl());
                startActivity(intent);
                break;
            //下一步
            case R.id.register_country_tv_next:
                showConfirmDialog();
                break;
            default:
                break;
        }
    }


    /**
     * Picks the privacy-policy address for the app language: the first language check that matches
     * picks the page, and any other language keeps the English page set at the start.
     */
    private String getUrl() {

        String url = "https://mower-app.example//getPrivacyPolicy/en/G-Force";

        // An exception from the language lookup is swallowed, so the English default set above is
        // returned.
        try {
            String type = AppUtils.getLanguage(this);
            Log.i("TAG", "language :" + type);
            if (LanguageUtil.INSTANCE.isDE(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/de/G-Force";

            } else if (LanguageUtil.INSTANCE.isFR(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/fr/G-Force";

            } else if (LanguageUtil.INSTANCE.isSE(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/sv/G-Force";

            } else if (LanguageUtil.INSTANCE.isES(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/es/G-Force";

            } else if (LanguageUtil.INSTANCE.isIT(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/it/G-Force";

            } else if (LanguageUtil.INSTANCE.isNL(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/nl/G-Force";

            } else if (LanguageUtil.INSTANCE.isPT(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/pt/G-Force";

            } else if (LanguageUtil.INSTANCE.isDK(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/da/G-Force";

            } else if (LanguageUtil.INSTANCE.isCZ(type)) {
                url = "https://mower-app.example//getPrivacyPolicy/cz/G-Force";

            }
        }catch (Exception e){

        }
        return  url;
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // Reads the typed number as it is, with no format check; only an empty field is refused,
        // with a toast and no dialog.
        final String phoneNumber = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, getResources().getString(R.string.phone_number_can_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        final String countryCode = mTvCountryCode.getText().toString();
        // Message shows code and number side by side, e.g. "+86  13800000000", so the user can
        // check both before a code is sent.
        String msg = countryCode.concat("  ").concat(phoneNumber);
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.confirm_phone_number))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Only the positive button sends a request; cancel just closes the dialog
                        // and leaves the typed number in place.
                        requestGetSmsCode(phoneNumber, countryCode);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * 发送请求，获取验证码
     * @param phone 手机号码
     * @param code 国码
     */
    private void requestGetSmsCode(final String phone, final String code) {
        // The loading dialog is shown before the request is queued and is dismissed in both
        // callbacks, so it always closes once the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(RegisterCountryActivity.this, getResources().getString(R.string.load_now));
        loadingDialog.show();
        Request request = new GetCodeRequest(phone, code, new BaseRequest.ResponseListener<Entity>() {
            @Override
            public void onResponse(Entity entity) {
                loadingDialog.dismiss();
                // A transport success can still carry a business failure, so isSuccess decides:
                // success opens the code-entry screen with the same phone and code, and anything
                // else goes to NetErrorUtils to be shown.
                if(entity.isSuccess()){
                    IntentUtils.toRegisterCodeActivity(RegisterCountryActivity.this, phone, code);
                }else {
                    NetErrorUtils.toBusinessError(RegisterCountryActivity.this, entity);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                NetErrorUtils.toError(RegisterCountryActivity.this, error);
            }
        }).setTag(TAG);
        // If the user cancels the loading dialog, the request is cancelled too, so neither
        // callback runs afterwards.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        // Queued on the shared VolleyPlus queue, where onDestroy can cancel it by TAG.
        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result that is not OK, and then the current country and code
        // stay unchanged.
        if (resultCode != RESULT_OK) {//选择国家结果返回
            return;
        }
        if (requestCode == 0x66) {
            // The picker returns the chosen Country as a Parcelable under the key "country".
            Country country = data.getParcelableExtra("country");
            if(country != null){
                String countryName = country.getCountryName();
                // The app language picks which localised name to show; if no language check
                // matches, getCountryName is used.
                String type = AppUtils.getLanguage(RegisterCountryActivity.this);

                if (LanguageUtil.INSTANCE.isDE(type)) {
                    countryName = country.getmCountryDeName();
                } else if (LanguageUtil.INSTANCE.isFR(type)) {
                    countryName = country.getmCountryFrName();
                } else if (LanguageUtil.INSTANCE.isSE(type)) { //瑞典
                    countryName = country.getmCountrySeName();
                } else if (LanguageUtil.INSTANCE.isES(type)) { //西班牙
                    countryName = country.getmCountryEsName();
                }else if (LanguageUtil.INSTANCE.isIT(type)) {
                    countryName  = country.getmCountryItName();
                }else if (LanguageUtil.INSTANCE.isPT(type)) {
                    countryName = country.getmCountryPtName();
                }else if (LanguageUtil.INSTANCE.isNL(type)) {
                    countryName = country.getmCountryNlName();
                }else if(LanguageUtil.INSTANCE.isDK(type)){
                    countryName = country.getmCountryDaName();
                } else if(LanguageUtil.INSTANCE.isCZ(type)){
                    countryName = country.getmCountryCZName();
                }

                // An empty localised name shows as blank text rather than the name of the previous
                // country.
                mTvCountry.setText(TextUtils.isEmpty(countryName) ? "" : countryName);
            }

            // The area_code string resource is a format pattern; the dialing code is filled into
            // it, and the result is later sent as the country code.
            String codeFormat = getResources().getString(R.string.area_code);
            String code = String.format(codeFormat, country.getDialingCode());
            mTvCountryCode.setText(code);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests tagged TAG before the activity is torn down, so no response
        // reaches a destroyed screen.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }
}
