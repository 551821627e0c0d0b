/*
 * Base screen for the app's activities. Each instance registers itself with the shared AppManager
 * in onCreate and removes itself in onDestroy. onCreate inflates the subclass layout from
 * getLayoutResId, and the setContentView override then looks up the optional title bar so that
 * setTitle, getNavBack and getTitleContainer can work on it. getResources pins the font scale to 1
 * on every call, and onConfigurationChanged calls it first so the reset comes before the
 * superclass handles the change. The class also wraps the soft keyboard through one
 * InputMethodManager. It answers runtime permission results for four fixed request codes, sending
 * permanently denied cases to the settings screen.
 */
package com.pelralia.sumeidamower.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.application.AppManager;
import com.pelralia.sumeidamower.utils.EasyPermissionsEx;
import com.jaeger.library.StatusBarUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Shared registry of live activities; onCreate adds this activity before super.onCreate, and
     * onDestroy removes it before super.onDestroy.
     */
    private AppManager appManager = AppManager.getAppManager();
    private ImageButton mNavBack;
    private TextView mTitle;
    private FrameLayout mTitleContainer;
    //输入法管理
    private InputMethodManager mInputMethodManager;
    /**
     * Request code passed to the settings-screen prompt in every permanently-denied case below.
     */
    private static final int RC_SETTINGS_SCREEN = 0;
    private static final String TAG = "BaseActivity";

    public RelativeLayout mTitleBar;
    /**
     * onCreate builds this only if it is still null, with the done string, 16sp green text and
     * centred gravity; this class never attaches it to a view.
     */
    public TextView mDone;//（完成）按钮
    /**
     * The window's android.R.id.content frame, whose first child is the inflated layout root.
     */
    public ViewGroup mContentFrameLayout;
    /**
     * Camera permission list, kept private here while the other permission lists below are public.
     */
    private final String[] needCameraPermissions = new String[]{Manifest.permission.CAMERA};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appManager.addActivity(this);
        super.onCreate(savedInstanceState);
        // A subclass that returns 0 gets no layout from here, so the title bar fields stay null
        // until it calls setContentView itself.
        int resId = getLayoutResId();
        if (resId != 0) {
            setContentView(resId);
        }
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setStatusBarColor();//改变statubar颜色
        mContentFrameLayout = (ViewGroup) this.findViewById(android.R.id.content);//获取activity内容布局
        // Null when no layout was set, which the next check guards against.
        View parentView = mContentFrameLayout.getChildAt(0);//获取内容布局的根View
        if (parentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {//api 14以上让根布局适配系统窗口（状态栏）
            parentView.setFitsSystemWindows(true);
        }

        if (mDone == null) {
            mDone = new TextView(this);
            mDone.setText(getString(R.string.done));
            mDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mDone.setTextColor(getResources().getColor(R.color.green_67B545));
            mDone.setGravity(Gravity.CENTER);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-entering getResources at a scale other than 1 lets the override below rewrite the
        // configuration before the superclass applies the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any scale other than 1, e.g. 1.3 from large system text, is replaced by a fresh
        // Configuration reset with setToDefaults, whose fontScale is 1, so sp sizes render as at
        // the default scale.
        if (resources.getConfiguration().fontScale != 1) {
//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 添加状态栏遮罩
     */
    protected void addStatusBarColorView() {
        // The view is appended as the last child of the content frame, at full width and the
        // status bar's height, in light green.
        View statusBarView = new View(this);
        statusBarView.setBackgroundColor(getResources().getColor(R.color.light_green_8BC151));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
        ((ViewGroup) this.findViewById(android.R.id.content)).addView(statusBarView,
                layoutParams);
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension; if it is absent the id is 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor() {
        // Paints the status bar white with alpha 50; onCreate calls this after the layout is set,
        // and subclasses may override it.
        StatusBarUtil.setColor(this, Color.WHITE, 50);
    }

    /**
     * Layout of the subclass screen, or 0 to skip inflation in onCreate.
     */
    protected abstract int getLayoutResId();

    //在setContentView时，顺带初始化标题栏
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The title bar is optional; a layout without R.id.title_bar leaves mTitle, mNavBack and
        // mTitleContainer unset.
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitle = (TextView) findViewById(R.id.tv_title);

            // A layout that has the title bar must also hold nav_tv_back, or the listener call
            // below throws NullPointerException.
            mNavBack = (ImageButton) findViewById(R.id.nav_tv_back);
            mNavBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navBack();
                }
            });
            mTitleContainer = (FrameLayout) findViewById(R.id.right_container);
        }
    }

    public ImageButton getNavBack() {
        return mNavBack;
    }

    /**
     * Back button action wired in setContentView; subclasses can override it to do more than
     * finish.
     */
    public void navBack() {
        finish();
    }

    /**
     * Both setTitle overloads need a layout that had a title bar, since mTitle is set only in
     * setContentView.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public FrameLayout getTitleContainer() {
        return mTitleContainer;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    public InputMethodManager getInputMethodManager() {
        return mInputMethodManager;
    }

    public void hideInput() {
        // Hides only when a view has focus, using that view's window token; HIDE_NOT_ALWAYS leaves
        // a keyboard the user opened explicitly.
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            if (getCurrentFocus() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void hideInput(View v) {
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            if (v != null) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Reports only the manager's isActive() result and does not look at the focused view.
     */
    public boolean isInputShowing() {
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            return true;
        } else {
            return false;
        }
    }

    public void showInput() {
        if (mInputMethodManager != null) {
            if (getCurrentFocus() != null) {
                // Shows the keyboard for the focused view only when isActive() is false;
                // showInput(View) below skips that check.
                if (!mInputMethodManager.isActive()) {
                    mInputMethodManager.showSoftInput(getCurrentFocus(),
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    public void showInput(View v) {
        if (mInputMethodManager != null) {
            if (v != null) {
                mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public AppManager getAppManager() {
        return appManager;
    }

    /**
     * 销毁界面
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        appManager.removeActivity(this);
        super.onDestroy();
    }

    //sms permission    短信权限
    public static final String[] needSmsPermissions = new String[]{Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
    //stroage permission 存储权限
    public static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //phone state permission 电话状态权限
    public static final String[] phoneStatePermission = new String[]{Manifest.permission.READ_PHONE_STATE};

    /**
     * Request codes matched in onRequestPermissionsResult; any other code falls through the switch
     * untouched.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 1;      //拍照权限请求码
    public static final int PERMISSION_REQUEST_SMS = 2;         //短信请求码
    public static final int PERMISSION_REQUEST_STORAGE = 3;     //存储请求码
    public static final int PERMISSION_REQUEST_READ_PHONE_STATE = 4;     //电话状态请求码


    /**
     * Texts shown in the settings prompt when the matching permission is permanently denied.
     */
    private static final String cameraRational = "Allow CAMERA permission in Settings-> Apps->Sumeida to Use Camera!";
    private static final String smsRational = "Allow SEND SMS and READ SMS permissions in Settings-> Apps->Sumeida to send Sms and read Sms!";
    private static final String storageRational = "Allow READ EXTERNAL STORAGE and WRITE EXTERNAL STORAGE permissions in Settings-> Apps->Sumeida to read and write files!";
    public static final String phoneRational = "Allow READ PHONE STATE permissions in Settings-> Apps->Sumeida to locate!";

    /**
     * 授权权限请求码
     * @param requestCode       请求码
     * @param permissions       权限集合
     * @param grantResults      权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case checks only grantResults[0], so for the three SMS permissions the first result
        // alone decides between granted and denied.
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w(TAG, "onRequestPermissionsResult: Permission granted.");
                } else {
                    // A plain denial is only logged; the settings prompt appears only when
                    // EasyPermissionsEx reports a permission in the list as permanently denied.
                    Log.d(TAG, "onRequestPermissionsResult: Permission denied.");
                    //如果用户选择了“不要再提醒”，弹出提示框提示用户去设置中更改授权
                    if (EasyPermissionsEx.somePermissionPermanentlyDenied(this, needCameraPermissions)) {
                        //去设置中授权权限
                        EasyPermissionsEx.goSettings2Permissions(this, cameraRational, "Go to Setting!", RC_SETTINGS_SCREEN);
                    }
                }
                break;
            case PERMISSION_REQUEST_SMS:
                // A grant needs no action; a denial follows the camera pattern with the SMS list.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //如果用户选择了“不要再提醒”，弹出提示框提示用户去设置中更改授权
                    if (EasyPermissionsEx.somePermissionPermanentlyDenied(this, needSmsPermissions)) {
                        //去设置中授权权限
                        EasyPermissionsEx.goSettings2Permissions(this, smsRational, "Go to Setting!", RC_SETTINGS_SCREEN);
                    }
                }
                break;
            case PERMISSION_REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //如果用户选择了“不要再提醒”，弹出提示框提示用户去设置中更改授权
                    if (EasyPermissionsEx.somePermissionPermanentlyDenied(this, storagePermissions)) {
                        //去设置中授权权限
                        EasyPermissionsEx.goSettings2Permissions(this, storageRational, "Go to Setting!", RC_SETTINGS_SCREEN);
                    }
                }
                break;
            case PERMISSION_REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //如果用户选择了“不要再提醒”，弹出提示框提示用户去设置中更改授权
                    if (EasyPermissionsEx.somePermissionPermanentlyDenied(this, phoneStatePermission)) {
                        //去设置中授权权限
                        EasyPermissionsEx.goSettings2Permissions(this, phoneRational, "Go to Setting!", RC_SETTINGS_SCREEN);
                    }
                }
                break;
        }
    }
}
