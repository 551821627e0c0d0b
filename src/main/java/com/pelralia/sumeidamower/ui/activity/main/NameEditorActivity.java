/*
 * Lets the user type a first and last name. When the inherited mDone button in the title bar is
 * tapped, it returns them to the caller as one string under NAME with RESULT_OK; leaving any other
 * way sends no NAME extra.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;

public class NameEditorActivity extends BaseGpsErrorActivity {
    public static final String NAME = "name";
    private EditText mEtFirstName;
    private EditText mEtLastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.name));
        mEtFirstName = (EditText) findViewById(R.id.name_edit_et_first_name);
        mEtLastName = (EditText) findViewById(R.id.name_edit_et_last_name);

        // add btnDone to title
        FrameLayout titleContainer = getTitleContainer();
        // Added without clearing the title container first, unlike ProfileEditorActivity, so views
        // already in the container stay.
        titleContainer.addView(mDone);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String firstName = mEtFirstName.getText().toString();
                String lastName = mEtLastName.getText().toString();
                // 返回用户的真实姓名
                Intent intent = getIntent();
                // Joined with no separator: first "ab" and last "cd" give "abcd"; two empty fields
                // give an empty string, which is still returned.
                intent.putExtra(NAME, firstName.concat(lastName));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_name_editor;
    }
}
