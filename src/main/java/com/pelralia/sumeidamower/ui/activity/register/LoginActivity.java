/*
 * Handles login: it prefills the stored username and password on every resume, checks the input,
 * sends a login request through the VolleyPlus queue and, on success, stores the credentials,
 * starts the network service, copies any guest cart into the product database and opens
 * MainActivity. Launch-intent extras set pushTag, which is forwarded to MainActivity, the guest
 * mode and the guest cart list. A LoadingDialog stays up while the request runs. Cancelling the
 * dialog cancels the request, and onDestroy cancels every pending request tagged with TAG.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.Const;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.db.ProductDao;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.domain.User;
import com.pelralia.sumeidamower.net.https.request.LoginRequest;
import com.pelralia.sumeidamower.net.https.response.LoginEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.pelralia.sumeidamower.utils.MD5Utils;

import java.util.ArrayList;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag attached to the login request so that onDestroy can cancel it through VolleyPlus.
     */
    private static final String TAG = "LoginActivity";
    /**
     * 跳转到注册界面的 按钮
     */
    private Button mBtnSignUp;
    /**
     * 登陆按钮 按钮控件
     */
    private Button mTvLogin;
    /**
     * 跳转到游客模式 按钮控件
     */
    private Button mBtnGuest;
    /**
     * 忘记密码 按钮的 控件
     */
    private TextView mTvForgetPassword;
    /**
     * 输入手机号码的 编辑控件
     */
    private EditText mEtUsername;
    /**
     * 输入密码的 编辑控件
     */
    private EditText mEtPassword;
    /**
     * 放置 跳转到注册和游客模式按钮
     */
    private RelativeLayout mRlSignOrGuest;
    /*布局的参数*/
    private RelativeLayout.LayoutParams mParams;

    /**
     * Preference store read in onResume to prefill the fields. It is assigned in initView, which
     * runs in onCreate before onResume.
     */
    private UserPreference mUp;
    /**
     * 游客模式传递过来的 当前模式
     */
    private int mLoginMode;
    /**
     * 从游客模式 跳转 过来的购物车的
     * 数据集合
     */
    private ArrayList<Product> mGuestCartList;
    /**
     * 自定义的 提示框对话框
     */
    private LoadingDialog mDialog; // custom dialog box
    /**
     * Read from the launch intent in initView and passed unchanged to MainActivity after a
     * successful login.
     */
    private boolean pushTag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getResources().getString(R.string.login));
        initView();
        initData();
        initEvent();
    }

    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    /**
     * 初始化布局中 所有的控件
     */
    private void initView() {
        Intent intent = getIntent();
        if(intent!=null){
            // Stays false when the extra is absent.
            pushTag = intent.getBooleanExtra("pushTag",false);
        }
        /** 输入手机号码的控件 */
        mEtUsername = (EditText) findViewById(R.id.login_et_username);
        /** 输入密码的控件 */
        mEtPassword = (EditText) findViewById(R.id.login_et_password);
        /** 登陆的 控件 */
        mTvLogin = (Button) findViewById(R.id.login_tv_login);
        /** 跳转到注册界面的 控件 */
        mBtnSignUp = (Button) findViewById(R.id.login_btn_sign_up);
        /** 跳转到游客模式的控件 */
        mBtnGuest = (Button) findViewById(R.id.login_btn_guest);
        /** 忘记密码的控件 */
        mTvForgetPassword = (TextView) findViewById(R.id.login_tv_forget_password);
        /** 跳转到注册和游客模式的控件 */
        mRlSignOrGuest = (RelativeLayout) findViewById(R.id.login_rl_other);
        /**
         * sharedPreferences 保存数据
         */
        mUp = UserPreference.getInstance();
    }

    /**
     * 初始化一些的 参数
     */
    private void initData() {
        // password appearance texts
        mEtPassword.setTypeface(Typeface.DEFAULT);
        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        // judging the source of a jump
        Bundle extras = this.getIntent().getExtras();
        //先初始化为默认的 0
        mLoginMode = 0;
        // With no extras, mLoginMode stays 0 and mGuestCartList stays null.
        if (extras != null) {
            /**
             * 游客模式传递过来的
             * 当前模式
             */
            mLoginMode = extras.getInt("guest_mode", 0);
            // transfer guest list
            mGuestCartList = extras
                    .getParcelableArrayList("cart_list");
        }
        // In guest mode the guest button is hidden with INVISIBLE, which still keeps its space in
        // the layout.
        if (mLoginMode == Const.GUEST_MODE) {
            mBtnGuest.setVisibility(View.INVISIBLE);
        } else {
            mBtnGuest.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化OnClivk 监听事件
     */
    private void initEvent() {
        mTvLogin.setOnClickListener(this);
        mBtnGuest.setOnClickListener(this);
        mBtnSignUp.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
    }

    /**
     * 点击事件 重写
     */
    @Override
    public void onClick(View v) {
        // One intent is shared by all branches; only the branch taken sets its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login_btn_guest:
                intent.setClass(this, GuestAsExploreActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn_sign_up:
                intent.setClass(this, RegisterCountryActivity.class);
                startActivity(intent);
                break;
            case R.id.login_tv_forget_password:
                intent.setClass(this, ForgotPasswordCountryActivity.class);
                startActivity(intent);
                break;
            // Login always goes through validation first, and a request is sent only if validation
            // passes.
            case R.id.login_tv_login:
                validatePhoneAndPasswordFormat();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are refilled on every resume, so text typed but not sent is replaced by the
        // stored values when the user comes back.
        setUsernameAndPassword();
    }

    /**
     * 保存并设置 用户名字 和 密码的编辑控件
     */
    private void setUsernameAndPassword() {
        String username = mUp.getUsername();
        String password = mUp.getPassword();
        mEtUsername.setText(username);
        mEtPassword.setText(password);
        // Puts the cursor at the end of each prefilled value; taking length() needs both stored
        // values to be non-null.
        mEtPassword.setSelection(password.length());
        mEtUsername.setSelection(username.length());
    }


    /**
     * 验证电话号码和密码 输入的格式是否正确
     */
    private void validatePhoneAndPasswordFormat() {
        // Both inputs are trimmed, so spaces around them are neither checked nor sent.
        String userName = mEtUsername.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            AppToast.showToastShort(this, getResources().getString(
                    R.string.phone_number_can_not_be_empty));
            return;
        } else if (TextUtils.isEmpty(password)) {
            AppToast.showToastShort(this, getResources().getString(
                    R.string.password_can_not_be_empty));
            return;
        }
        // Accepts trimmed passwords of 6 to 12 characters inclusive; for example, 5 or 13
        // characters are rejected and no request is sent.
        if (password.length() > 12 || password.length() < 6) {
            AppToast.showToastShort(this, getResources().getString(
                    R.string.please_enter_six_to_twenty_characters));
            return;
        }
        sendLoginRequest(userName, password);
    }

    /**
     * Shows a loading dialog, builds a LoginRequest with a listener that handles success, server
     * rejection and network error, ties cancelling the dialog to cancelling the request, and then
     * enqueues it.
     */
    private void sendLoginRequest(final String username, final String password) {
        mDialog = new LoadingDialog(this, getResources().getString(
                R.string.logining_now));
        mDialog.show();
        // Declared final so the dialog's cancel listener below can reach it.
        final Request request =
                new LoginRequest(this, username, password,
                        new BaseRequest.ResponseListener<LoginEntity>() {
                            @Override
                            public void onResponse(LoginEntity entity) {
                                mDialog.dismiss();
                                // Order matters: the user is set in UserInfo before credentials
                                // are saved and before the same user object is handed to
                                // MainActivity.
                                if (entity.isSuccess()) {

                                    // set userinfo
                                    UserInfo.getInstance().setUser(entity.getUser());
                                    // save userinfo
                                    saveUserinfo(username, password);
                                    // start service, connect server
                                    startService();
                                    /**
                                     * 判断是不是当前是游客模式
                                     */
                                    if (mLoginMode == Const.GUEST_MODE) {
                                        // synchronize guest cart data to the database
                                        ProductDao dao = new ProductDao(
                                                LoginActivity.this);
                                        // Runs only in guest mode and needs the "cart_list" extra
                                        // to have been supplied, because mGuestCartList is
                                        // otherwise null.
                                        for (Product product : mGuestCartList) {
                                            dao.add(product);
                                        }
                                    }

                                    toMainActivity(entity.getUser());
                                } else {
                                    // The server rejected the login; the dialog is already
                                    // dismissed and the screen stays open.
                                    NetErrorUtils.toBusinessError(LoginActivity.this, entity);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mDialog.dismiss();
                                NetErrorUtils.toError(LoginActivity.this, error);
                            }
                        }).setTag(TAG);

        // Cancelling the dialog, for example with the back key, cancels the request, and Volley
        // then delivers no callback for it.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });

        // The cancel listener is attached before enqueueing, so a cancel right after the request
        // starts still reaches it.
        VolleyPlus.getInstance().enqueue(request);
    }


    private void toMainActivity(User user) {
        // Sends the logged-in user and pushTag to MainActivity, then asks the app manager to
        // finish the other activities, leaving MainActivity.
        IntentUtils.toActivityWithTwoExtra(this, MainActivity.class, "user_information", user, "pushTag", pushTag);
        getAppManager().finishAllActivityWithoutActivity(MainActivity.class);
    }

    /**
     * 启动服务
     */
    private void startService() {
        Intent intent = new Intent();
        //与服务端建立连接
        intent.setAction("com.pelralia.sumeidamower.net.tcp.engin.NetworkService");
        intent.setPackage(getPackageName());
        startService(intent);
    }

    /**
     * 保存用户的 登陆信息
     *
     * @param username
     * @param password
     */
    private void saveUserinfo(String username, String password) {
        // save user information to instance
        UserInfo.getInstance().setUsername(username);
        UserInfo.getInstance().setPassword(password);
        // UserInfo keeps the plain password and, separately, the string that
        // MD5Utils.parseStrToMd5U32 returns for it.
        UserInfo.getInstance().setPasswordEncrypt(
                MD5Utils.parseStrToMd5U32(password));
        // Auto-login is marked true in memory and in preferences after every successful login.
        UserInfo.getInstance().setIsAutoLogin(true);
        // save user information to instance preference
        UserPreference.getInstance().savePassword(password);
        UserPreference.getInstance().savePasswordEncrypt(password);
        UserPreference.getInstance().saveUsername(username);
        UserPreference.getInstance().saveIsAutoLogin(true);
    }

    /**
     * 重写销毁周期的 方法
     */
    @Override
    protected void onDestroy() {
        // Pending login requests are cancelled before the activity is torn down, so their
        // callbacks do not touch a destroyed screen.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }

}
