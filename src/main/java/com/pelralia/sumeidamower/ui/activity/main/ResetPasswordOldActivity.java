/*
 * First step of changing the password: the entered text is checked against the password stored in
 * UserPreference, and only a match opens ResetPasswordNewActivity. Empty or wrong input shows a
 * toast and stays on this screen. This screen is not finished on success, so going back from the
 * next step returns to it.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.AppToast;

public class ResetPasswordOldActivity extends BaseGpsErrorActivity implements View.OnClickListener {
    private EditText mEtOldPassword;
    private Button mTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.change_the_password));
        mEtOldPassword = (EditText) findViewById(R.id.old_password_et_password);
        mTvNext = (Button) findViewById(R.id.old_password_tv_next);

        mTvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.old_password_tv_next:
                validateOldPassword();
                break;
        }
    }

    /**
     * 修改密码的第一步，如果验证通过，才跳转到下一步，如果验证不通过，会有相应的提示信息。
     * 用本地保存的密码进行验证
     */
    private void validateOldPassword() {
        // Not trimmed, unlike the next step, so a leading or trailing space makes an otherwise
        // correct password fail the comparison.
        String oldPassword = mEtOldPassword.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            AppToast.showToastShort(this, getResources().getString(R.string.password_can_not_be_empty));
            return;
        }
        // A purely local check with no server request; the next step compares the old password
        // again before sending.
        if (!UserPreference.getInstance().getPassword().equals(oldPassword)) {
            AppToast.showToastShort(this, getResources().getString(R.string.password_is_not_correct));
            return;
        }
        startActivity(new Intent(this, ResetPasswordNewActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_old_password;
    }
}
