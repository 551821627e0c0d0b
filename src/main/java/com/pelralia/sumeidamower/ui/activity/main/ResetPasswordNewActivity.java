/*
 * Second step of changing the password: checks the old, new and confirm fields locally, then sends
 * a ModifyPasswordRequest behind a loading dialog whose cancel aborts the request. A server
 * success stores the new password in UserPreference and UserInfo before calling AppManager's
 * finishActivity. A business failure or a network error is shown through NetErrorUtils. Both
 * callbacks dismiss the dialog first.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.DialogInterface;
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
import com.pelralia.sumeidamower.net.https.request.ModifyPasswordRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.application.AppManager;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.MD5Utils;

public class ResetPasswordNewActivity extends BaseGpsErrorActivity implements View.OnClickListener {
    private EditText mEtOldPwd;
    private EditText mEtConfirmPassword;
    private EditText mEtNewPassword;
    private Button mTvConfirm;
    private UserPreference mUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 改变标题
        setTitle(getResources().getString(R.string.change_password));

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mEtOldPwd = (EditText) findViewById(R.id.new_password_et_old_password);
        mEtConfirmPassword = (EditText) findViewById(R.id.new_password_et_confirm);
        mEtNewPassword = (EditText) findViewById(R.id.new_password_et_password);
        mTvConfirm = (Button) findViewById(R.id.new_password_tv_confirm);
    }

    private void initData() {
        mUp = UserPreference.getInstance();

    }

    private void initEvent() {
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_password_tv_confirm:
                validatePassword();
                break;
        }
    }

    private void validatePassword() {
        // All three fields are trimmed, so only inner spaces reach the space check: "  abcdef  "
        // becomes "abcdef" and passes, while "ab cdef" is rejected.
        final String oldPassword = mEtOldPwd.getText().toString().trim();
        final String newPassword = mEtNewPassword.getText().toString().trim();
        final String confirmPassword = mEtConfirmPassword.getText().toString().trim();

        String username = mUp.getUsername();
        String password = mUp.getPassword();

        if (TextUtils.isEmpty(oldPassword)) {
            AppToast.showToastShort(this, getResources().getString(R.string.old_password_can_not_be_empty));
            return;
        }

        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            AppToast.showToastShort(this, getResources().getString(R.string.new_password_can_not_be_empty));
            return;
        }


        // Both new fields must be 6 to 12 characters after trimming: "abc12" (5 characters) and
        // any 13-character entry each stop here with a toast.
        if (newPassword.length() < 6 || newPassword.length() > 12 || confirmPassword.length() < 6 || confirmPassword.length() > 12) {
            AppToast.showToastShort(this, getResources().getString(R.string.please_enter_six_to_twenty_characters));
            return;
        }
        // The old password is compared with the value stored in UserPreference before anything is
        // sent, so a wrong entry never reaches the server.
        if (!password.equals(oldPassword)) {
            AppToast.showToastShort(this, getResources().getString(R.string.password_is_not_correct));
            return;
        }


        if (newPassword.contains(" ") || confirmPassword.contains(" ")) {
            AppToast.showToastShort(this, getResources().getString(R.string.the_password_can_not_enter_the_space));
            return;
        }
        // Checked last, after the length and space rules, so a mismatch toast only appears for two
        // otherwise valid entries.
        if (!newPassword.equals(confirmPassword)) {
            AppToast.showToastShort(this, getResources().getString(R.string.not_the_same_as_the_original_password));
            return;
        }
        sendModifyPassword(username, oldPassword, newPassword);
    }

    /**
     * 重置密码，发送Post请求，到服务器
     *
     * @param username    传递的参数，用户名
     * @param oldPassword 传递的参数，旧密码
     * @param newPassword 传递的参数，新密码
     */
    private void sendModifyPassword(String username, String oldPassword, final String newPassword) {
        final LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.be_modifying_password));
        dialog.show();
        // Tagged with this activity so that onDestroy's VolleyPlus cancel(this) pairs with it when
        // the screen closes mid-request.
        final Request modifyPasswordRequest = new ModifyPasswordRequest(username, oldPassword, newPassword, new BaseRequest.ResponseListener<Entity>() {
            @Override
            public void onResponse(Entity entity) {
                dialog.dismiss();
                // isSuccess separates a server-side rejection, which still arrives as a normal
                // response, from a transport failure, which arrives in onErrorResponse instead.
                if (entity.isSuccess()) {
                    // success
                    AppToast.showToastShort(ResetPasswordNewActivity.this, getResources().getString(R.string.modify_success));
                    // Local copies change only after the server accepts, so a failed request
                    // leaves the stored password matching what the server still expects.
                    mUp.savePassword(newPassword);
                    UserInfo.getInstance().setPassword(newPassword);
                    mUp.savePasswordEncrypt(newPassword);
                    // UserInfo keeps an MD5 form of the new password, computed by
                    // parseStrToMd5U32, alongside the plain one.
                    UserInfo.getInstance().setPasswordEncrypt(MD5Utils.parseStrToMd5U32(newPassword));
                    AppManager.getAppManager().finishActivity();
                } else {
                    // fail
                    NetErrorUtils.toBusinessError(ResetPasswordNewActivity.this, entity);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // error
                dialog.dismiss();
                NetErrorUtils.toError(ResetPasswordNewActivity.this, volleyError);
            }
        }).setTag(this);
        // Cancelling the dialog, for example with the back key, cancels the request; Volley then
        // delivers neither callback, so no toast or preference write follows.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                modifyPasswordRequest.cancel();
            }
        });
        VolleyPlus.getInstance().enqueue(modifyPasswordRequest);
    }

    @Override
    protected void onDestroy() {
        // Drops any request still tagged with this activity so its callbacks do not touch a
        // destroyed screen.
        VolleyPlus.getInstance().cancel(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rest_new_password;
    }
}
