/*
 * Runs the launch screen. It decides whether to end the process, log in with stored credentials,
 * or go to the login screen. onCreate reads the saved username and password and marks the app as
 * logged in. A second launch in the same process kills the process unless the intent sets
 * CLOSE_ACTIVITY to false. The first onResume starts the login. With both credentials present it
 * queues a LoginRequest on VolleyPlus. On success it starts the network service, records
 * auto-login and opens MainActivity. A business failure, a network error or missing credentials
 * all lead to LoginMainActivity. In every case pushTag is forwarded.
 */
package com.pelralia.sumeidamower.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.net.https.request.LoginRequest;
import com.pelralia.sumeidamower.net.https.response.LoginEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.activity.register.LoginMainActivity;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.orhanobut.logger.Logger;

/**
 * app splash界面
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Read in onCreate with a default of true, so a relaunch that omits this extra ends the
     * process; only an explicit false lets a second launch through.
     */
    public static final String CLOSE_ACTIVITY = "com.pelralia.sumeidamower.ui.activity.SplashActivity.CLOSE_ACTIVITY";
 
    private static final String TAG = "SplashActivity";
    /**
     * Static, so it lasts for the whole process across activity instances; only a new process, for
     * example after toFinish kills this one, starts it at true again.
     */
    private static boolean launchEnabled = true;
    /**
     * Loaded from UserPreference in onCreate; passwordEn goes to LoginRequest exactly as stored.
     */
    private String username, passwordEn;
    private MyApplication instance;

    /**
     * Taken from the launch intent's "pushTag" extra, defaulting to false, and passed on to
     * whichever screen comes next.
     */
    private boolean pushTag;
    /**
     * Instance field, so a recreated activity starts with it false again.
     */
    private boolean loginStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Jelly Bean the window flag hides the status bar; from Lollipop the layout flags
        // plus transparent bar colours draw the content under both bars instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        instance = MyApplication.getInstance();
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            ActionBar actionBar = getSupportActionBar();
            if(null != actionBar){
                actionBar.hide();
            }
        }
        // Read before the relaunch check, but only autoLogin uses them.
        username = UserPreference.getInstance().getUsername();
        passwordEn = UserPreference.getInstance().getPassword();
        // Set again on every onResume; toFinish sets it back to false just before killing the
        // process.
        if(instance != null){
            instance.setLogin(true);
        }
        // Example: first launch has launchEnabled true, so it passes and clears the flag; a later
        // launch without the extra reads true and kills the process.
        if (!launchEnabled && getIntent().getBooleanExtra(CLOSE_ACTIVITY, true)) {
            toFinish();
            return;
        }
        // Cleared only after the check, so the first instance in a process is never stopped by it.
        launchEnabled = false;
        getMsgFromIntent();
    }

    private void getMsgFromIntent(){
        Intent intent = getIntent();
        if(intent!=null) {
            pushTag = intent.getBooleanExtra("pushTag", false);
        }
    }

    /**
     * Picks the path: with both credentials present a request is sent; otherwise the splash shows
     * for 1500 ms before moving to the login screen.
     */
    private void autoLogin(){
        if(checkUsernameAndPassword()){
            sendLoginRequest(username, passwordEn);
        }
        else{
            // Created in onResume on the main thread, so the runnable runs on the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //跳转到登录界面
                    IntentUtils.toActivityWithExtra(SplashActivity.this, LoginMainActivity.class, "pushTag", pushTag);
                    finish();
                }
            }, 1500L);
        }
    }

    /**
     * 自动登陆
     */
    private void sendLoginRequest(String username, String password){
        // Both failure branches finish this screen after opening LoginMainActivity; a failed
        // business result is reported through toBusinessError, and a transport error is reported
        // through toError and logged.
        LoginRequest request = new LoginRequest(this, username, password, new BaseRequest.ResponseListener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity entity) {
                if(entity.isSuccess()){
                    loginSuccess(entity);
                }else{
                    NetErrorUtils.toBusinessError(SplashActivity.this, entity);
                    //跳转到登录界面
                    IntentUtils.toActivityWithExtra(SplashActivity.this, LoginMainActivity.class, "pushTag", pushTag);
                    finish();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                NetErrorUtils.toError(SplashActivity.this, error);
                Logger.t(TAG).e(error.getMessage());
                //跳转到登录界面
                IntentUtils.toActivityWithExtra(SplashActivity.this, LoginMainActivity.class, "pushTag", pushTag);
                finish();
            }
        });
        // Tagged with TAG so VolleyPlus can cancel it by tag.
        request.setTag(TAG);
        VolleyPlus.getInstance().enqueue(request);
    }

    private void loginSuccess(LoginEntity entity) {
        Intent serviceIntent = new Intent();
        // setPackage limits resolution to this app; from Android 5.0, startService rejects an
        // intent that names neither a package nor a component.
        serviceIntent.setAction("com.pelralia.sumeidamower.net.tcp.engin.NetworkService");
        serviceIntent.setPackage(getPackageName());
        startService(serviceIntent);

        // Recorded in memory through UserInfo and stored through UserPreference.
        UserInfo.getInstance().setIsAutoLogin(true);
        UserPreference.getInstance().saveIsAutoLogin(true);

        // Stores 1 through setFirstInstrall.
        UserPreference.getInstance().setFirstInstrall(1);

        // mainIntent
        Intent mainIntent = new Intent();
        mainIntent.setClass(SplashActivity.this , MainActivity.class);
        mainIntent.putExtra("pushTag", pushTag);
        // The user object from the login response is handed to MainActivity under
        // "user_information".
        mainIntent.putExtra("user_information", entity.getUser());
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    /**
     * TextUtils.isEmpty treats null like "", so a never-saved credential also fails this check.
     */
    private boolean checkUsernameAndPassword(){
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(passwordEn)){
            return false;
        }
        else{
            return true;
        }
    }


    // 直接结束进程
    private void toFinish(){
        if(instance != null){
            instance.setLogin(false);
        }
        // Ends the whole process, so all static state, including launchEnabled, resets for the
        // next launch.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once only: a pause and resume before the redirect must not log in or redirect twice.
        if (!loginStarted) {
            loginStarted = true;
            autoLogin();
        }
        // Runs on every resume, not only the first.
        if(instance != null){
            instance.setLogin(true);
        }
    }

}
