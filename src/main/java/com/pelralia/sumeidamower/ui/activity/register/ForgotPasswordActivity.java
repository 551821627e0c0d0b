/*
 * Final step of a password reset. It reads the phone number from the launching Intent's extras,
 * checks the new password typed twice, and sends a ResetPasswordRequest for that number. On
 * success it stores the number and password in UserPreference and UserInfo and opens the login
 * screen. Business failures and network errors go to NetErrorUtils. The request carries TAG, is
 * cancelled when its loading dialog is cancelled, and any pending one is cancelled in onDestroy.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.net.https.request.ResetPasswordRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.MD5Utils;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ForgotPasswordActivity.class.getSimpleName();
	private Button mTvConfirm;
	private EditText mEtPassword;
	private EditText mEtConfirmPassword;
	private String mMessageCode;
	private String mPhoneNumber;
	private String mCountryCode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.forgot_password_title));
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		mEtConfirmPassword = (EditText) findViewById(R.id.password_et_confirm);
		mEtPassword = (EditText) findViewById(R.id.password_et_password);
		mTvConfirm = (Button) findViewById(R.id.password_tv_next);
	}

	private void initData() {
		Intent intent = getIntent();
		// The launching Intent must carry extras; getExtras returns null without them and the
		// reads below would throw.
		Bundle bundle = intent.getExtras();
		mMessageCode = bundle.getString("forgot_message_code");
		mPhoneNumber = bundle.getString("forgot_phone_number");
		mCountryCode = bundle.getString("forgot_country_code");
	}

	private void initEvent() {
		mTvConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.password_tv_next:
				validatePassword();
				break;
		}
	}

	/**
	 * 验证密码
	 */
	private void validatePassword() {
		// Both inputs are trimmed first, so leading and trailing spaces are dropped and count
		// neither toward length nor toward the space check.
		String password = mEtPassword.getText().toString().trim();
		String confirmPassword = mEtConfirmPassword.getText().toString().trim();
		// The checks run in order and only the first failure shows a toast: empty, each length 6
		// to 12, inner space, then mismatch. Example: "abc 123" has 7 characters, passes the
		// length check, then fails on the space.
		if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
			AppToast.showToastShort(ForgotPasswordActivity.this,
                    getResources().getString(R.string.password_can_not_be_empty));
		} else if (!(password.length() >= 6 && password.length() <= 12 && confirmPassword.length() >= 6 && confirmPassword.length() <= 12)) {
			AppToast.showToastShort(ForgotPasswordActivity.this,
                    getResources().getString(R.string.please_enter_six_to_twenty_characters));
		} else if (password.contains(" ") || confirmPassword.contains(" ")) {
			AppToast.showToastShort(ForgotPasswordActivity.this,
                    getResources().getString(R.string.the_password_can_not_enter_the_space));
		} else if (!password.equals(confirmPassword)) {
			AppToast.showToastShort(ForgotPasswordActivity.this,

                    getResources().getString(R.string.not_the_same_as_the_original_password));
		} else {
			// Only the stored phone number and the trimmed password are sent.
			sendRetrievePasswordRequest(mPhoneNumber, password);
		}
	}

	private void sendRetrievePasswordRequest(final String phone, final String password) {
		final LoadingDialog dialog = new LoadingDialog(this,
                getResources().getString(R.string.be_resetting_password));
		dialog.show();
		final Request request = new ResetPasswordRequest(phone, password,
				new BaseRequest.ResponseListener<Entity>() {
					@Override
					public void onResponse(Entity response) {
						dialog.dismiss();
      					if (response.isSuccess()) {
							AppToast.showToastShort(ForgotPasswordActivity.this,
                                    getResources().getString(R.string.reset_success));
							// Credentials are saved only after the server reports success, so a
							// failed reset leaves stored values unchanged.
							saveUserInfo(phone,password);
							IntentUtils.toLoginActivity(ForgotPasswordActivity.this);
						} else {
        					NetErrorUtils.toBusinessError(ForgotPasswordActivity.this, response);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						NetErrorUtils.toError(ForgotPasswordActivity.this, error);
					}
				}).setTag(TAG);

				// Cancelling the loading dialog also cancels the reset request.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.cancel();
                    }
                });
                VolleyPlus.getInstance().enqueue(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels any reset request still carrying TAG when the screen is destroyed.
		VolleyPlus.getInstance().cancel(TAG);
		super.onDestroy();
	}



	/**
	 * 保存用户信息
	 */
	private void saveUserInfo(String number, String pwd){
		// Writes the number and password both to persisted UserPreference and to the in-memory
		// UserInfo; UserInfo's encrypted password is the value MD5Utils.parseStrToMd5U32 derives
		// from pwd.
		UserPreference.getInstance().saveUsername(number);
		UserInfo.getInstance().setUsername(number);

		UserInfo.getInstance().setPassword(pwd);
		UserPreference.getInstance().savePassword(pwd);
		UserPreference.getInstance().savePasswordEncrypt(pwd);
		UserInfo.getInstance().setPasswordEncrypt(MD5Utils.parseStrToMd5U32(pwd));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_forgot_password;
	}
}
