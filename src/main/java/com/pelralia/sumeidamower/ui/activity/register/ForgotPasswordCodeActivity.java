/*
 * Lets the user enter the SMS code sent for a password reset and check it with the server, while
 * the resend button counts down before a new code can be asked for. The phone number and country
 * code arrive in the launching intent's extras. onCreate runs initView, initData and initEvent in
 * that order because initData creates the Handler the countdown needs. The first onResume shows
 * the "sent" toast and starts mTask, which ticks once a second on the main looper. A valid
 * four-character code goes to ValidateCodeRequest and, on success, on to the password screen.
 * Requests carry TAG so onDestroy can cancel them along with the countdown.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.net.https.request.PasswordForgetGetCodeRequest;
import com.pelralia.sumeidamower.net.https.request.ValidateCodeRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;

/**
 * 验证码界面
 */
public class ForgotPasswordCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ForgotPasswordCodeActivity.class.getSimpleName();
    private EditText mEtValidateCode;
    private Button mBtnSendCode;
    private Button mBtnNext;
    /**
     * Seconds left before a resend is allowed; mTask lowers it on every tick and a successful
     * resend sets it back to 60.
     */
    private int mCount = 60;// 重发时间单位：秒
    /**
     * Set true after the first onResume, so coming back to this screen from the next one neither
     * toasts again nor posts a second countdown.
     */
    private boolean isFirstLaunch = false;// 第一次启动时控制页面显示
    private Handler mHandler;
    private String mPhoneNumber;
    private String mCountryCode;
    /**
     * Time in milliseconds of the last accepted click on either button; both buttons share it, so
     * a click on one blocks the other for two seconds.
     */
    private long lastTime = 0;
    /**
     * True while a resend request is in flight or its countdown runs; it stops a second request
     * from the resend button and is cleared on failure or when the countdown ends.
     */
    boolean isRequestValidateCode = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forgot_password_code;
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
        mEtValidateCode = (EditText) findViewById(R.id.password_code_et_code);
        mBtnNext = (Button) findViewById(R.id.password_code_tv_next);
        mBtnSendCode = (Button) findViewById(R.id.password_code_btn_resend);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Bound to the main looper so mTask can change the button views directly.
        mHandler = new Handler(Looper.getMainLooper());
        /* 从上个页面获取数据 */
        Bundle bundle = getIntent().getExtras();
        // These keys must match the ones the previous screen puts in the extras; both values are
        // reused for checking the code, resending it and opening the next screen.
        mPhoneNumber = bundle.getString("forgot_phone_number");
        mCountryCode = bundle.getString("forgot_country_code");
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        mBtnNext.setOnClickListener(this);
        mBtnSendCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.password_code_tv_next:
                // 验证短信验证码，并跳到设置密码界面
                if (checkClickTimes()) {
                    validateCode();
                }
                break;
            case R.id.password_code_btn_resend:// 重新发送验证码
                if (checkClickTimes()) {
                    if(!isRequestValidateCode){
                        requestValidateCode();
                    }
                }
                break;
            default:
                break;
        }
    }

    /*
      检测点击间隔
      @return true可点击，false不可点击
     */
    private boolean checkClickTimes() {
        long now = System.currentTimeMillis();
        // lastTime starts at 0, so the first click always passes. Example: with a click accepted
        // at 5000 ms, a click at 6500 ms gives 1500, which is not over 2000, so it is rejected and
        // lastTime stays 5000; a click at 7001 ms passes.
        if (now - lastTime > 2000) {
            lastTime = now;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 首次进入时提示验证码已发送，并开始倒计时
     */
    @Override
    protected void onResume() {
        super.onResume();
        /* 首次进入activity*/
        if (!isFirstLaunch) {
            AppToast.showToastShort(this, getResources().getString(R.string.verification_code_has_been_sent));
            // The first tick comes one second later; it disables the button and shows 59.
            mHandler.postDelayed(mTask, 1000);
            isFirstLaunch = true;
        }
    }

    /**
     * 验证码验证，并跳到设置密码的界面
     */
    private void validateCode() {
        final String messageCode = mEtValidateCode.getText().toString().trim();
        if (TextUtils.isEmpty(messageCode)) {
            AppToast.showToastShort(this, R.string.validate_code_not_empty);
            return;
        }

        // Only a code of exactly four characters after trimming is sent; anything else stops here
        // with a format toast and no request.
        if (messageCode.length() != 4) {
            AppToast.showToastShort(this, getString(R.string.validate_code_format_error));
            return;
        }

        sendRequestVerifyCode(messageCode);
    }

    /**
     * 发请求验证验证码
     */
    private void sendRequestVerifyCode(final String messageCode) {
        final LoadingDialog dialog = new LoadingDialog(ForgotPasswordCodeActivity.this, getResources().getString(R.string.be_validating_sms_code));
        dialog.show();
        final Request request = new ValidateCodeRequest(mPhoneNumber, messageCode, new BaseRequest.ResponseListener<Entity>() {
            @Override
            public void onResponse(Entity response) {
                dialog.dismiss();
                if (response.isSuccess()) {// 验证码验证成功
                    // The checked code travels on, with the phone number and country code, to the
                    // password screen.
                    IntentUtils.toForgotPasswordActivity(ForgotPasswordCodeActivity.this, mPhoneNumber, mCountryCode, messageCode);
                } else {// 验证码验证失败，把错误信息提示给用户
                    NetErrorUtils.toBusinessError(ForgotPasswordCodeActivity.this, response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                NetErrorUtils.toError(ForgotPasswordCodeActivity.this, error);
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

    /**
     * 从新发送验证码请求
     */
    private void requestValidateCode() {
        // Set before the request goes out so repeated taps cannot queue a second one; on success
        // it stays set until the countdown ends.
        isRequestValidateCode = true;
        Request request = new PasswordForgetGetCodeRequest(mPhoneNumber, mCountryCode, new BaseRequest.ResponseListener<Entity>() {

            @Override
            public void onResponse(Entity response) {
                // On success the countdown restarts from 60. The pending tick is removed first so
                // that only one chain of mTask runs; otherwise the count would drop twice a
                // second.
                if (response.isSuccess()) {
                    // 显示toast
                    AppToast.showToastShort(ForgotPasswordCodeActivity.this, getResources().getString(R.string.verification_code_has_been_sent));
                    // 从新发送每隔一秒发送一次
                    mHandler.removeCallbacks(mTask);
                    // 重新设置重新请求验证码的时间
                    mCount = 60;
                    mHandler.postDelayed(mTask, 1000); // 从新计时
                } else {
                    NetErrorUtils.toBusinessError(ForgotPasswordCodeActivity.this, response);
                    isRequestValidateCode = false;
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                NetErrorUtils.toError(ForgotPasswordCodeActivity.this, error);
                isRequestValidateCode = false;
            }
        }).setTag(TAG);
        VolleyPlus.getInstance().enqueue(request);
    }

    /**
     * 重新发送验证码
     */
    private Runnable mTask = new Runnable() {

        public void run() {
            // Post-decrement: with mCount at 60 the test passes and the label shows 59. The last
            // passing tick shows 0, and the next one sees 0, leaves mCount at -1 and enables the
            // button again, so the label runs from 59 down to 0 over 60 seconds.
            if (mCount-- > 0) {
                String btnStr = String.format(getString(R.string.resend), mCount + "");
                mBtnSendCode.setText(btnStr);
                mBtnSendCode.setEnabled(false);
                mBtnSendCode.setTextColor(getResources().getColor(R.color.black_898989));
                // Reposting itself keeps the countdown going; only the else branch ends the chain.
                mHandler.postDelayed(this, 1000);
            } else {
                // 发送的流程重置
                isRequestValidateCode = false;
                mHandler.removeCallbacks(this);
                mBtnSendCode.setEnabled(true);
                mBtnSendCode.setTextColor(getResources().getColor(R.color.green_67B545));
                mBtnSendCode.setText(getString(R.string.re_send));
            }
        }

    };

    /**
     * 取消网络请求
     */
    @Override
    protected void onDestroy() {
        // Cancels both kinds of request by their shared tag and stops the countdown, so no tick
        // changes views after the screen is destroyed.
        VolleyPlus.getInstance().cancel(TAG);
        mHandler.removeCallbacks(mTask);
        super.onDestroy();
    }

}
