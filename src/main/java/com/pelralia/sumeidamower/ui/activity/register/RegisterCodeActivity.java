/*
 * Registration screen where the user enters the SMS code for the phone number passed in by intent,
 * and can ask for a new code. On the first resume a countdown runs on a main-looper Handler,
 * keeping the resend button disabled and labelled with the remaining seconds. Resend and next
 * share a 2-second click throttle, and resend also checks isRequestValidateCode so that only one
 * code request runs at a time. A 4-character code is checked by the server behind a cancellable
 * loading dialog, and on success the phone number, code and country code move on to the register
 * screen. onDestroy cancels tagged requests and the countdown.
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
import com.pelralia.sumeidamower.net.https.request.GetCodeRequest;
import com.pelralia.sumeidamower.net.https.request.ValidateCodeRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;

public class RegisterCodeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegisterCodeActivity";

    private EditText mEtSignCode;
    private Button mTvNext;
    private Button mBtnSendCode;

    private String mPhoneNumber;
    private String mCountryCode;

    /**
     * The Handler uses the main looper, so the countdown runnable can update the resend button
     * directly.
     */
    private Handler mHandler;
    /**
     * Seconds left in the countdown; it is reset to 60 before a resend countdown and ends at -1
     * after the last tick.
     */
    private int mCount = 60;
    /**
     * Becomes true after the first onResume, so the toast and countdown start once and not again
     * when the user returns to the screen.
     */
    private Boolean isFirstLaunch = false;

    /**
     * Time in ms of the last accepted click; the initial 0 lets the first click through.
     */
    private long lastTime = 0;

    /**
     * True from sending a code request until that request fails or the countdown ends; while true,
     * further resend taps do nothing.
     */
    boolean isRequestValidateCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.sign_up));
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mEtSignCode = (EditText) findViewById(R.id.sign_code_et_code);
        mTvNext = (Button) findViewById(R.id.sign_code_tv_next);
        mBtnSendCode = (Button) findViewById(R.id.sign_code_btn_resend);
    }

    private void initData(){
        mHandler = new Handler(Looper.getMainLooper());
        Bundle bundle = getIntent().getExtras();
        mPhoneNumber = bundle.getString("phone_number");
        mCountryCode = bundle.getString("country_code");
    }

    private void initEvent() {
        // The button starts enabled; the first countdown tick, one second after resume, disables
        // it.
        mBtnSendCode.setEnabled(true);
        mTvNext.setOnClickListener(this);
        mBtnSendCode.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!isFirstLaunch){
            AppToast.showToastShort(RegisterCodeActivity.this, getResources().getString(R.string.verification_code_has_been_sent));
            mHandler.postDelayed(mTask, 1000);
            isFirstLaunch = true;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sign_code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sign_code_btn_resend:
                if(checkClickTimes()){
                    if(!isRequestValidateCode) {
                        requestValidateCode();
                    }
                }
                break;
            case R.id.sign_code_tv_next:
                if(checkClickTimes()){
                    validateCode();
                }
                break;
        }
    }

    private boolean checkClickTimes() {
        long now = System.currentTimeMillis();
        // Both buttons share one window: a click at t passes, one at t+1500 ms is dropped without
        // moving lastTime, and one at t+2100 ms passes again, so a tap on next right after resend
        // is also ignored.
        if (now - lastTime > 2000) {
            lastTime = now;
            return true;
        } else {
            return false;
        }
    }

    private void validateCode(){
        String messageCode = mEtSignCode.getText().toString().trim();

        if (TextUtils.isEmpty(messageCode)) {
            AppToast.showToastShort(this,R.string.validate_code_not_empty);
        } else if (messageCode.length() != 4) {
            AppToast.showToastShort(this,getString(R.string.validate_code_format_error));
        } else {
            sendRequestVerifyCode(messageCode);
        }
    }

    private void sendRequestVerifyCode(final String messageCode) {
        final LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.be_validating_sms_code) );
        dialog.show();
        Request request = new ValidateCodeRequest(mPhoneNumber, messageCode,
            new BaseRequest.ResponseListener<Entity>() {
                @Override
                public void onResponse(Entity response) {
                    if(response.isSuccess()){
                        dialog.dismiss();
                        // Hands the phone number, the verified code and the country code on to the
                        // register screen.
                        IntentUtils.toRegisterActivity(RegisterCodeActivity.this, mPhoneNumber, messageCode, mCountryCode);
                    }else{
                        dialog.dismiss();
                        NetErrorUtils.toBusinessError(RegisterCodeActivity.this, response);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    NetErrorUtils.toError(RegisterCodeActivity.this, error);
                }
            }).setTag(TAG);
        // Cancelling the dialog aborts the verify request, so no callback navigates after the user
        // has backed out.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    private void requestValidateCode() {
        // Set before enqueueing so another resend tap cannot start a second request while this one
        // is pending.
        isRequestValidateCode = true;
        Request request = new GetCodeRequest(mPhoneNumber, mCountryCode,
                new BaseRequest.ResponseListener<Entity>() {
                    @Override
                    public void onResponse(Entity response) {
                        if (response.isSuccess()) {
                            AppToast.showToastShort(RegisterCodeActivity.this, getResources().getString(R.string.verification_code_has_been_sent));
                            // A successful resend restarts the countdown from 60; removing the
                            // pending task first keeps two runnables from ticking at once.
                            mCount = 60;
                            mHandler.removeCallbacks(mTask);
                            mHandler.postDelayed(mTask, 1000);
                        } else {
                            NetErrorUtils.toBusinessError(RegisterCodeActivity.this, response);
                            // Only failures clear the flag here; after a success it stays set
                            // until the countdown ends.
                            isRequestValidateCode = false;
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetErrorUtils.toError(RegisterCodeActivity.this, error);
                        isRequestValidateCode = false;
                    }
                }).setTag(TAG);
        VolleyPlus.getInstance().enqueue(request);
    }


    private Runnable mTask = new Runnable() {

        @Override
        public void run() {
            // Post-decrement: with mCount at 60 the check passes and 59 is shown, so labels run
            // from 59 down to 0. The tick after 0 finds 0, fails the check and re-enables the
            // button, so a full countdown takes about 61 seconds.
            if(mCount-- > 0){
                String btnStr = String.format(getString(R.string.resend), mCount+"");
                mBtnSendCode.setText(btnStr);
                mBtnSendCode.setEnabled(false);
                mBtnSendCode.setTextColor(getResources().getColor(R.color.black_898989));
                mHandler.postDelayed(this, 1000);
            }else{
                // Clearing the flag here is what allows another resend after a successful request.
                isRequestValidateCode = false;
                mHandler.removeCallbacks(this);
                mBtnSendCode.setEnabled(true);
                mBtnSendCode.setTextColor(getResources().getColor(R.color.green_67B545));
                mBtnSendCode.setText(getString(R.string.re_send));
            }
        }
    };

    @Override
    protected void onDestroy() {
        VolleyPlus.getInstance().cancel(TAG);
        // Removes the pending tick so the runnable no longer touches the destroyed activity's
        // views.
        mHandler.removeCallbacks(mTask);
        super.onDestroy();
    }
}
