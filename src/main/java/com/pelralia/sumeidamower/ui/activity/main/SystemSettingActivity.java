/*
 * Runs the settings screen, which has a push-notification switch and rows that open the about and
 * reset-password screens. The switch state is kept in the "push_message" preference. Switching it
 * on resumes JPush and posts a message to mHandler, which sets the current username as the JPush
 * alias. The alias callback then rewrites the preference as true or false depending on the result
 * code. Switching it off stops push unless push is already stopped.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.SPUtils;
import com.pelralia.sumeidamower.widget.MainMenuView;

import java.util.Set;

/**
 * “系统设置”活动，主要用于各种设置
 */
public class SystemSettingActivity extends BaseGpsErrorActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = SystemSettingActivity.class.getSimpleName();
    private SwitchCompat mSwitchMessage;      //定义消息推送的Switch
    private MainMenuView mAbout;              //定义关于的MainMenuView
    private MainMenuView mResetPassword;      //定义重置密码的MainMenuView

    /**
     * Mirrors the stored preference; it is assigned only in initData and defaults to true when
     * nothing has been saved yet.
     */
    private boolean mIsPushMessage;               //定义设置中是否推送的接收消息

    /**
     * The what-code handled by mHandler; the message's obj carries the username to use as alias.
     */
    private static final int MSG_SET_ALIAS = 0x1111;
    /**
     * Result codes checked in mAliasCallback; any other code leaves the preference as
     * onCheckedChanged wrote it.
     */
    private static final int JPUSH_SUCCESS_TAG = 0;
    private static final int JPUSH_FAILED_TAG = 6002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.setting));
        initView();
        // initData must follow initView because it calls setChecked on the switch. initEvent comes
        // last so that this setChecked does not reach onCheckedChanged and resume or stop push on
        // every screen open.
        initData();
        initEvent();
    }

    private void initView(){
        mSwitchMessage = (SwitchCompat)findViewById(R.id.switch_message_push);
        mResetPassword = (MainMenuView)findViewById(R.id.sys_setting_mmv_reset_password);
        mAbout = (MainMenuView)findViewById(R.id.sys_setting_mmv_about);
    }

    private void initData(){
        mIsPushMessage = SPUtils.getBoolean(this, "push_message",true);
        mSwitchMessage.setChecked(mIsPushMessage);
    }

    private void initEvent(){
        mSwitchMessage.setOnCheckedChangeListener(this);
        mResetPassword.setOnClickListener(this);
        mAbout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_system_setting;
    }

    /**
     * 设置推送消息
     * @param buttonView 触发的开关
     * @param isChecked  是否选择接收消息
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is stored before push is changed; when registering, the alias callback may
        // later overwrite it with the real outcome.
        SPUtils.putBoolean(this, "push_message",isChecked);
        if(isChecked){
            registerJPush();
        }else{
            unregisterJPush();
        }
    }
    /**
     * 注册极光推送：恢复推送并以用户名设置别名
     */
    private void registerJPush(){
        JPushInterface.resumePush(getApplicationContext());
        // The alias is set from handleMessage rather than here; the username travels as the
        // message object.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, UserPreference.getInstance().getUsername()));
    }

    /**
     * 注销极光推送，把极光停掉了
     */
    private void unregisterJPush(){
        // When push is already stopped, nothing is done; the preference is already false from
        // onCheckedChanged in that case.
        if(!JPushInterface.isPushStopped(getApplicationContext())){
            JPushInterface.stopPush(getApplicationContext());
            SPUtils.putBoolean(this, "push_message",false);
        }
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int resultCode, String alias, Set<String> tags) {
            // Success stores true and the failure code stores false, so the switch shows the real
            // state the next time this screen opens.
            switch (resultCode) {
                case JPUSH_SUCCESS_TAG:
                    SPUtils.putBoolean(SystemSettingActivity.this, "push_message",true);
                    break;
                case JPUSH_FAILED_TAG:
                    SPUtils.putBoolean(SystemSettingActivity.this, "push_message",false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * alias requests run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One Intent serves both rows; clicks from any other view start nothing.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.sys_setting_mmv_about:     //关于
                intent.setClass(SystemSettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.sys_setting_mmv_reset_password:   //重置密码
                intent.setClass(SystemSettingActivity.this, ResetPasswordNewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
