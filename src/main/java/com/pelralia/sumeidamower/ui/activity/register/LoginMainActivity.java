/*
 * Entry screen with three buttons for login, registration and guest mode. Each tap goes to its
 * screen only if both external-storage permissions are already granted; otherwise it asks for them
 * through EasyPermissionsEx and does not navigate. initData makes the window full screen, with
 * transparent system bars on Lollipop and later. pushTag from the launch intent is forwarded only
 * to LoginActivity.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.utils.EasyPermissionsEx;
import com.pelralia.sumeidamower.utils.IntentUtils;

/**
 * Login页面的主页面 包括有跳转到注册页面和
 * 游客模式 页面
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginMainActivity";
    /**
     * 登陆  按钮
     */
    private Button mBtLogin;
    /**
     * 注册按钮
     */
    private Button mBtnSignup;
    /**
     * 当成游客模式 按钮
     */
    private Button mBtnGuest;
    /**
     * Read from the launch intent in initView and passed only with the login button's navigation.
     */
    private boolean pushTag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    protected int getLayoutResId() {
        return R.layout.activity_login_main;
    }

    private void initView() {
        /**
         * 获取intent
         */
        Intent intent = getIntent();
        if(intent!=null){
            pushTag = intent.getBooleanExtra("pushTag",false);
        }
        /** 登陆按钮控件  */
        mBtLogin = (Button) findViewById(R.id.enter_tv_login);
        /** 注册按钮 */
        mBtnSignup = (Button) findViewById(R.id.enter_btn_sign_up);
        /** 游客模式 */
        mBtnGuest = (Button) findViewById(R.id.enter_btn_guest);
    }

    private void initData() {
        /**
         * 设置页面全屏
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Before Jelly Bean the window's fullscreen flag hides the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the layout extends behind the status and navigation bars, both
            // bars turn transparent and the action bar is hidden. On API 16 to 20 neither branch
            // runs.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    private void initEvent() {
        mBtLogin.setOnClickListener(this);
        mBtnSignup.setOnClickListener(this);
        mBtnGuest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same read and write storage permissions gate all three buttons.
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};//定义权限
        switch (v.getId()) {
            // Each branch either navigates or requests permissions, never both, so a tap that
            // triggers the request does not open the target screen.
            case R.id.enter_tv_login:
                /**
                 * 点击按键去登陆的
                 */
                //使用EasyPermissions判断是否有此权限
                if (EasyPermissionsEx.hasPermissions(LoginMainActivity.this, perms)) {
                    // 如果有了前往登陆
                    IntentUtils.toActivityWithExtra(LoginMainActivity.this, LoginActivity.class,"pushTag",pushTag);
                } else {
                    // 如果没有再次请求
                    EasyPermissionsEx.requestPermissions(this, this.getResources().getString(R.string.need_read_write_permission), PERMISSION_REQUEST_STORAGE, perms);
                }
                break;
            case R.id.enter_btn_sign_up:
                if (EasyPermissionsEx.hasPermissions(LoginMainActivity.this, perms)) {
                    // 如果有了前往注册;
                    IntentUtils.toActivity(LoginMainActivity.this, RegisterCountryActivity.class);
                } else {
                    // 如果没有再次请求
                    EasyPermissionsEx.requestPermissions(this, this.getResources().getString(R.string.need_read_write_permission), PERMISSION_REQUEST_STORAGE, perms);
                }
                break;
            case R.id.enter_btn_guest:
                // with guest mode Entrance pathway
                if (EasyPermissionsEx.hasPermissions(LoginMainActivity.this, perms)) {
                    // 如果有了前往游客模式
                    IntentUtils.toActivity(LoginMainActivity.this, GuestAsExploreActivity.class);
                } else {
                    // 如果没有再次请求
                    EasyPermissionsEx.requestPermissions(this, this.getResources().getString(R.string.need_read_write_permission), PERMISSION_REQUEST_STORAGE, perms);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the status bar untouched, so the transparent color set in initData stays in effect.
     */
    protected void setStatusBarColor() {//重写父类方法，不设置状态栏颜色
        //do nothing
    }
}
