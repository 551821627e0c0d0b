/*
 * Final registration step: the user may enter a nickname, and the profile is then saved to the
 * server. The confirm and skip buttons run the same path. A non-empty trimmed nickname is written
 * into the shared UserInfo user, then an edit request is sent while a cancellable loading dialog
 * is shown. On success the app starts its TCP network service, opens MainActivity and asks
 * AppManager to close the other activities; on failure the error is shown and logged. Requests
 * carry the class tag so onDestroy can cancel any that are still pending.
 */
package com.pelralia.sumeidamower.ui.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.net.https.request.EditUserInfoRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.application.AppManager;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.IntentUtils;
import com.orhanobut.logger.Logger;

public class NicknameActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NicknameActivity";

    private EditText mEtNickname;
    private Button mBtnConfirm;
    private Button mBtnSkip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.nickname));
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        mEtNickname = (EditText) findViewById(R.id.nick_et_nickname);
        mBtnConfirm = (Button) findViewById(R.id.nick_tv_confirm);
        mBtnSkip = (Button) findViewById(R.id.nick_btn_skip);
    }

    private void initData(){

    }


    private void initEvent(){
        mBtnConfirm.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nickname;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Skip falls through to confirm, so both send the edit request; skipping with an empty
            // field leaves the stored nickname as it was.
            case R.id.nick_btn_skip:
            case R.id.nick_tv_confirm:
                checkUserInfo();
                break;
        }
    }

    private void checkUserInfo(){
        String nickName = mEtNickname.getText().toString().trim();
        // An empty or whitespace-only entry is ignored rather than clearing the name: "  " trims
        // to "", and the user object keeps its previous nickname.
        if(!TextUtils.isEmpty(nickName)){
            UserInfo.getInstance().getUser().setNickName(nickName);
        }
        sendRequestEditUserInfo();
    }


    private void sendRequestEditUserInfo() {
        // The dialog is dismissed in both callbacks; if the user cancels it, the request is
        // cancelled instead.
        final LoadingDialog dialog = new LoadingDialog(this, R.string.upLoading);
        dialog.show();
        Request request = new EditUserInfoRequest(new BaseRequest.ResponseListener<Entity>() {
            @Override
            public void onResponse(Entity response) {
                dialog.dismiss();
                if(response.isSuccess()){
                    // The TCP service is started only after the profile save has succeeded.
                    startNetworkService();
                    IntentUtils.toActivity(NicknameActivity.this, MainActivity.class);
                    // Asks AppManager to finish the open activities other than MainActivity, which
                    // would include this registration screen, so Back does not return here.
                    AppManager.getAppManager().finishAllActivityWithoutMainActivity(MainActivity.class);
                }else{
                    NetErrorUtils.toBusinessError(NicknameActivity.this, response);
                    Logger.t(TAG).e(response.getErrorCode() + "----" + response.getErrorMsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                NetErrorUtils.toError(NicknameActivity.this, error);
                Logger.t(TAG).e(error.getMessage());
            }
        }).setTag(TAG);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                request.cancel();
            }
        });
        VolleyPlus.getInstance().enqueue(request);
    }

    private void startNetworkService(){
        Intent startIntent = new Intent();
        startIntent.setAction("com.pelralia.sumeidamower.net.tcp.engin.NetworkService");
        // Restricting the action intent to this app's package makes it usable with startService,
        // which rejects implicit service intents on Android 5.0 and later.
        startIntent.setPackage(getPackageName());
        startService(startIntent);
    }


    @Override
    protected void onDestroy() {
        // Cancels any edit request still in flight so its callbacks do not run against a destroyed
        // activity.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }
}
