/*
 * Asks for the user's gender during registration, with the male and female rows acting as a
 * two-way choice in which male starts selected. Next and skip both store the current choice on the
 * shared UserInfo user, as sex "1" for male and "2" otherwise, and then open NicknameActivity.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.utils.IntentUtils;

/**
 * 性别界面
 */
public class GenderActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnSkip;
    private Button mBtnNext;
    private LinearLayout mLlMale;
    private LinearLayout mLlFemale;
    private TextView mTvMale;
    private TextView mTvFemale;
    private CheckBox mCkMale;
    private CheckBox mCkFemale;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gender;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.gender));
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTvMale = (TextView) findViewById(R.id.gender_tv_male);
        mTvFemale = (TextView) findViewById(R.id.gender_tv_female);
        mLlMale = (LinearLayout) findViewById(R.id.gender_ll_male);
        mLlFemale = (LinearLayout) findViewById(R.id.gender_ll_female);
        mCkMale = (CheckBox) findViewById(R.id.gender_ck_male);
        mCkFemale = (CheckBox) findViewById(R.id.gender_ck_female);
        mBtnNext = (Button) findViewById(R.id.gender_tv_next);
        mBtnSkip = (Button) findViewById(R.id.gender_btn_skip);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //默认男性
        mCkMale.setChecked(true);
        mCkFemale.setChecked(false);
    }

    /**
     * 初始化listener
     */
    private void initEvent() {
        mBtnNext.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mLlMale.setOnClickListener(this);
        mLlFemale.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies each box's current checked state again when the screen comes back to the front.
        mCkMale.setChecked(mCkMale.isChecked());
        mCkFemale.setChecked(mCkFemale.isChecked());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gender_tv_next:// 下一个界面
            case R.id.gender_btn_skip://跳过此页面
                // Skip also records the current choice, so skipping without touching anything
                // saves male ("1").
                UserInfo.getInstance().getUser().setSex(mCkMale.isChecked() ? String.valueOf(1) : String.valueOf(2));
                IntentUtils.toActivity(GenderActivity.this, NicknameActivity.class);
                break;
            case R.id.gender_ll_male:
                // Each row sets both boxes so the pair stays opposite; the next and skip handler
                // reads only the male box.
                mCkMale.setChecked(true);
                mCkFemale.setChecked(false);
                break;
            case R.id.gender_ll_female:
                mCkMale.setChecked(false);
                mCkFemale.setChecked(true);
                break;
        }
    }
}
