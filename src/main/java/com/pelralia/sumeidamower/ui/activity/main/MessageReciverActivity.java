/*
 * Handles taps on a status-bar notification. On resume it forwards the launch intent's pushTag
 * flag, defaulting to false, either to SplashActivity when MyApplication.isAppEnable is false or
 * straight to MessageCenterActivity. It then finishes itself so it does not stay on the back
 * stack.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelralia.sumeidamower.ui.activity.SplashActivity;
import com.pelralia.sumeidamower.ui.application.MyApplication;

/**
 * 用于接收从状态栏跳转进来的Activity
 */
public class MessageReciverActivity extends Activity {
    private static final String TAG = "MessageReciverActivity";
    private MyApplication instance;
    private boolean pushTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing happens in onResume rather than onCreate; because setIntentFromPull calls
        // finish, the forward normally runs once per launch.
        setIntentFromPull();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 默认走这里
     */
    private void setIntentFromPull() {
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            pushTag = launchIntent.getBooleanExtra("pushTag", false);
        }
        instance = MyApplication.getInstance();
        Intent intent = new Intent();
        if (!MyApplication.isAppEnable) {
            intent.setClass(this, SplashActivity.class);
            // Only the splash path also passes this CLOSE_ACTIVITY extra, set to false.
            intent.putExtra("com.pelralia.sumeidamower.ui.activity.SplashActivity.CLOSE_ACTIVITY", false);
            intent.putExtra("pushTag", pushTag);
        } else {
            intent.setClass(this, MessageCenterActivity.class);
            intent.putExtra("pushTag", pushTag);
        }
        startActivity(intent);
        finish();
    }
}
