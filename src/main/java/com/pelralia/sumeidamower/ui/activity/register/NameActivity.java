/*
 * One step of account setup that collects a first and a last name. Next requires both fields to be
 * non-empty, stores the two joined into the shared UserInfo user and opens AvatarActivity. Skip
 * opens AvatarActivity without storing anything.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;

/**
 * 填写用户名字的页面
 */
public class NameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 输入名字,对应的控件
     */
    private EditText mEtFirstName;
    /**
     * 输入姓氏,对应的控件
     */
    private EditText mEtLastName;
    /**
     * Next的 按钮,对应的控件
     */
    private Button mTvNext;
    /**
     * 点击跳过到下一步 对应的控件
     */
    private Button mBtnSkip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getResources().getString(R.string.name));
        initView();
        initData();
        initEvent();
    }

    protected int getLayoutResId() {
        return R.layout.activity_name;
    }

    /**
     * 初始化 控件
     */
    private void initView() {
        //对应当前页面的所有控件
        /**输入名字,对应的控件*/
        mEtFirstName = (EditText) findViewById(R.id.name_et_first_name);
        //输入姓氏,对应的控件
        mEtLastName = (EditText) findViewById(R.id.name_et_last_name);
        //进行下一步的按钮, 对应的控件
        mTvNext = (Button) findViewById(R.id.name_tv_next);
        //跳过,对应的控件
        mBtnSkip = (Button) findViewById(R.id.name_btn_skip);
    }

    private void initData() {
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        // 定义各按钮的事件类型
        mTvNext.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Next joins the first and last name with no separator, e.g. "Ann" + "Lee" gives
            // "AnnLee", and writes the result into UserInfo's current user, which must already
            // exist.
            case R.id.name_tv_next:
                setUserRealName();
                break;
            // Skip leaves the user's real name as it was.
            case R.id.name_btn_skip:
                IntentUtils.toActivity(NameActivity.this, AvatarActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * 将用户输入的值 进行保存
     */
    private void setUserRealName() {
        //用户输入的名字
        String firstName = mEtFirstName.getText().toString();
        //用户名字的后缀部分
        String lastName = mEtLastName.getText().toString();
        //判断不能为空
        if (TextUtils.isEmpty(firstName)) {
            // The inputs are not trimmed, so a field holding only spaces passes this check.
            AppToast.showToastShort(this, getResources().getString(R.string.first_name_can_not_be_empty));
            return;
        } else if (TextUtils.isEmpty(lastName)) {
            AppToast.showToastShort(this, getResources().getString(R.string.last_name_can_not_be_empty));
            return;
        }

        //进行数据的拼接
        String realName = firstName.concat(lastName);
        //用单例模式进行管理
        UserInfo.getInstance().getUser().setRealName(realName);
        //进入到下一个界面
        IntentUtils.toActivity(NameActivity.this, AvatarActivity.class);
    }

}
