/*
 * First step of a password reset: the user picks a country dialing code, enters a phone number and
 * confirms both in a dialog, and the app then asks the server to send an SMS code. The labels
 * start at China and +86. Tapping the country row opens ChoseCountryActivity for a result;
 * onActivityResult shows the country name for the app language and formats the new dialing code.
 * Confirming sends PasswordForgetGetCodeRequest behind a cancellable loading dialog and, on
 * success, opens the code screen with the same number and code. A separate link opens the privacy
 * policy in WebViewActivity at an address chosen by language.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.app.Activity;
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
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.net.https.request.PasswordForgetGetCodeRequest;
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

/**
 * 输入手机号界面
 */
public class ForgotPasswordCountryActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ForgotPasswordCountryActivity.class.getSimpleName();
    /**
     * onActivityResult matches this request code to know that the result comes from the country
     * picker.
     */
    private static final int REQUEST_FORGET_CODE = 102;
    private TextView mTvCountry;
    private TextView mTvCountryCode;
    private Button mBtnNext;
    private EditText mEtPhone;
    private LinearLayout mLlCountry;
    private TextView mTvPrivacy;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_password_country;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.forgot_password_title));
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvCountry = (TextView) findViewById(R.id.password_country_tv_country);
        mTvCountryCode = (TextView) findViewById(R.id.password_country_tv_area_code);
        mBtnNext = (Button) findViewById(R.id.password_country_btn_next);
        mEtPhone = (EditText) findViewById(R.id.password_country_et_phone);
        mLlCountry = (LinearLayout) findViewById(R.id.password_country_ll_country);
        mTvPrivacy = (TextView) findViewById(R.id.password_country_tv_privacy);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 默认
        mTvCountry.setText(getString(R.string.china));
        // Shown until the picker returns; the label's text is what gets sent, so a request made
        // without picking a country uses +86.
        mTvCountryCode.setText("+86");
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        mBtnNext.setOnClickListener(this);
        mLlCountry.setOnClickListener(this);
        mTvPrivacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Built up front but only filled and started by the country and privacy cases; the next
        // button does not use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.password_country_btn_next:
                showConfirmDialog();
                break;
            case R.id.password_country_ll_country:
                intent.setClass(ForgotPasswordCountryActivity.this, ChoseCountryActivity.class);
                startActivityForResult(intent, REQUEST_FORGET_CODE);
                break;
            case R.id.password_country_tv_privacy:
                intent.setClass(ForgotPasswordCountryActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.TITLE, getResources().getString(R.string.terms_of_service_and_privacy_policy));
                // The address depends on the app language; see getUrl.
                intent.putExtra(WebViewActivity.WEB_URL, getUrl());
                startActivity(intent);
                break;
        }
    }

    //获取不同语言的隐私政策链接
    private String getUrl() {
        // English default. It is kept when no language check matches, or when any call below
        // throws, because the empty catch leaves url as it was.
        String url = "https://policy.example//getPrivacyPolicy/en/app";
        try {
            String language = AppUtils.getLanguage(this);
            Log.i("TAG", "language :" + language);
            // The checks run in a fixed order and the first true one decides the address.
            if (LanguageUtil.INSTANCE.isDE(language)) {
                url = "https://policy.example//getPrivacyPolicy/de/app";
            } else if (LanguageUtil.INSTANCE.isFR(language)) {
                url = "https://policy.example//getPrivacyPolicy/fr/app";
            } else if (LanguageUtil.INSTANCE.isSE(language)) {
                url = "https://policy.example//getPrivacyPolicy/sv/app";
            } else if (LanguageUtil.INSTANCE.isES(language)) {
                url = "https://policy.example//getPrivacyPolicy/es/app";
            } else if (LanguageUtil.INSTANCE.isIT(language)) {
                url = "https://policy.example//getPrivacyPolicy/it/app";
            } else if (LanguageUtil.INSTANCE.isNL(language)) {
                url = "https://policy.example//getPrivacyPolicy/nl/app";
            } else if (LanguageUtil.INSTANCE.isPT(language)) {
                url = "https://policy.example//getPrivacyPolicy/pt/app";
            } else if (LanguageUtil.INSTANCE.isDK(language)) {
                url = "https://policy.example//getPrivacyPolicy/da/app";
            } else if (LanguageUtil.INSTANCE.isCZ(language)) {
                url = "https://policy.example//getPrivacyPolicy/cz/app";
            }
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * 显示确认弹框
     */
    private void showConfirmDialog() {
        // Not trimmed, so only a completely empty field is rejected here; input of spaces alone
        // passes.
        final String phoneNumber = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(ForgotPasswordCountryActivity.this, getResources().getString(R.string.phone_number_can_not_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // Read back from the label, so it holds whatever the label shows, for example "+86" by
        // default.
        final String countryCode = mTvCountryCode.getText().toString();
        // Example: "+86" and "12345" give "+86  12345", with two spaces between them.
        String message = countryCode.concat("  ").concat(phoneNumber);
        new AlertDialog.Builder(ForgotPasswordCountryActivity.this)
                .setTitle(getResources().getString(R.string.confirm_phone_number))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The request starts only after the user confirms; the cancel button just
                        // closes the dialog.
                        requestGetSmsCode(phoneNumber, countryCode);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 进入验证码页面，触发验证码事件
     */
    private void requestGetSmsCode(final String phoneNumber, final String countryCode) {
        final LoadingDialog dialog = new LoadingDialog(ForgotPasswordCountryActivity.this, getResources().getString(R.string.upLoading));
        dialog.show();
        // Final so that the loading dialog's cancel listener can cancel this request.
        final Request request = new PasswordForgetGetCodeRequest(phoneNumber, countryCode, new BaseRequest.ResponseListener<Entity>() {
            @Override
            public void onResponse(Entity response) {
                dialog.dismiss();
                // On success the app moves to the code screen, which toasts that the code was sent
                // and starts its resend countdown; on failure it stays here and shows the server's
                // error.
                if (response.isSuccess()) {
                    // 短信验证码获取成功，调到下一个页面
                    IntentUtils.toForgotPasswordCodeActivity(ForgotPasswordCountryActivity.this, phoneNumber, countryCode);
                } else {
                    // 短信验证码获取失败，给出错误提示
                    NetErrorUtils.toBusinessError(ForgotPasswordCountryActivity.this, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                NetErrorUtils.toError(ForgotPasswordCountryActivity.this, error);
            }
        }).setTag(TAG);
        // Backing out of the loading dialog cancels the request, and Volley then delivers neither
        // callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled picker returns a result other than OK, and the
        // request code ties the result to the country picker.
        if (Activity.RESULT_OK == resultCode && REQUEST_FORGET_CODE == requestCode) {
            Country country = data.getParcelableExtra("country");
            // A result without a country leaves both labels unchanged.
            if (null != country) {
                // Default name, used when the app language matches none of the checks below.
                String countryName = country.getCountryName();
                String language = AppUtils.getLanguage(this);
                if (LanguageUtil.INSTANCE.isDE(language)) {
                    countryName = country.getmCountryDeName();
                } else if (LanguageUtil.INSTANCE.isFR(language)) {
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
                }
                // A null or empty localized name clears the label instead of falling back to the
                // default name.
                mTvCountry.setText(TextUtils.isEmpty(countryName) ? "" : countryName);

                // R.string.area_code is a format string filled with the dialing code; the result
                // becomes the country code sent later.
                String countryCode = String.format(getResources().getString(R.string.area_code), country.getDialingCode());
                mTvCountryCode.setText(countryCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any code request still queued under this screen's tag.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }

}
