/*
 * One editor reused for nickname, address, occupation, zip code and email. The caller passes a
 * UserProfileActivity request code as the "type" extra and the current value as CONTENT. onCreate
 * puts the done button in the title bar, then setTextFromType picks the title, hint or prefilled
 * text, and input type for that code. Tapping done returns the edited text under CONTENT with
 * RESULT_OK; only the email type is checked before returning.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.RegexUtils;

/***
 * 更改用户的昵称,住址,职业,zipCode或者用户的email地址
 */
public class ProfileEditorActivity extends BaseGpsErrorActivity {
    private EditText mEtContent;
    public static final String CONTENT = "content";
    /**
     * Request code taken from the "type" extra; deliverInputText reads it again to decide whether
     * the email check applies.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEtContent = (EditText) findViewById(R.id.editor_et_content);
        addDoneButton();


        Bundle extras = getIntent().getExtras();
        // getExtras is not null-checked, so the launching intent must carry extras; a missing
        // "type" reads as 0 from getInt.
        mType = extras.getInt("type");
        String content = extras.getString(CONTENT);
        setTextFromType(mType, content);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addDoneButton() {
        FrameLayout titleContainer = getTitleContainer();
        // Clears whatever the title container already held so only the done button remains.
        titleContainer.removeAllViews();
        titleContainer.addView(mDone);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverInputText();
            }
        });
    }

    private void deliverInputText() {
        String content = mEtContent.getText().toString();
        // 104: email
        if (mType == UserProfileActivity.REQUEST_EMAIL_CODE && !RegexUtils.isEmail(content)) {
            AppToast.showToastShort(this, getResources().getString(R.string.email_format_is_illegal));
            return;
        }
        // The launching intent is reused as the result, so its original extras, such as "type",
        // return to the caller alongside CONTENT.
        Intent intent = getIntent();
        intent.putExtra(ProfileEditorActivity.CONTENT, content);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setTextFromType(int type, String content) {
        // A type matching no case keeps the default title, an empty field and the layout's input
        // type.
        switch (type) {
            case UserProfileActivity.REQUEST_NICKNAME_CODE:
                setTitle(getResources().getString(R.string.nickname));
                if (TextUtils.isEmpty(content)) {
                    mEtContent.setHint(getResources().getString(R.string.what_is_your_nickname));
                } else {
                    mEtContent.setText(content);
                    // Puts the cursor after the last character, so typing appends: prefilled
                    // "12345" gets selection index 5.
                    mEtContent.setSelection(content.length());
                }
                break;
            case UserProfileActivity.REQUEST_ADDRESS_CODE:
                setTitle(getResources().getString(R.string.address));
                if (TextUtils.isEmpty(content)) {
                    mEtContent.setHint(getResources().getString(R.string.where_do_you_live));
                } else {
                    mEtContent.setText(content);
                    mEtContent.setSelection(content.length());
                }
                break;
            case UserProfileActivity.REQUEST_OCCUPATION_CODE:
                setTitle(getResources().getString(R.string.occupation));
                if (TextUtils.isEmpty(content)) {
                    mEtContent.setHint(getResources().getString(R.string.what_is_your_occupation));
                } else {
                    mEtContent.setText(content);
                    mEtContent.setSelection(content.length());
                }
                break;
            case UserProfileActivity.REQUEST_ZIPCODE_CODE:
                setTitle(getResources().getString(R.string.zip_code));
                // Zip codes get the number input class; the email case below instead combines the
                // text class with the email-address variation.
                mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (TextUtils.isEmpty(content)) {
                    mEtContent.setHint(getResources().getString(R.string.type_your_zip_code));
                } else {
                    mEtContent.setText(content);
                    mEtContent.setSelection(content.length());
                }
                break;
            case UserProfileActivity.REQUEST_EMAIL_CODE:
                setTitle(getResources().getString(R.string.e_mail));
                mEtContent.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                if (TextUtils.isEmpty(content)) {
                    mEtContent.setHint(getResources().getString(R.string.type_your_email_address));
                } else {
                    mEtContent.setText(content);
                    mEtContent.setSelection(content.length());
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile_editor;
    }
}
