/*
 * Second step of adding a device. It takes the serial and feature code from the intent. It derives
 * a four-digit verification code from the serial's digits. A matching entry sends AddDeviceRequest
 * while a LoadingDialog is shown. On success the device is ensured in DeviceHolder and subscribed
 * over TCP on a background thread, and the add-device screens are closed.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.https.request.AddDeviceRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.engin.TcpSender;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;

public class AddDeviceCodeActivity extends BaseGpsErrorActivity implements View.OnClickListener{
    private static final String TAG = "AddDeviceCodeActivity";

    private EditText mEtCode;
    private Button mTvNext;
    private String mDeviceSN;
    private String mUsername;
    private String mVerificationCode;
    private String featureCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.add_device));
        initView();
        initData();
        initEvent();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device_code;
    }

    private void initView(){
        mEtCode = (EditText) findViewById(R.id.add_device_et_code);
        mTvNext = (Button) findViewById(R.id.add_device_code_tv_next);
    }

    private void initData(){
        mDeviceSN = getIntent().getStringExtra("device_sn");
        featureCode = getIntent().getStringExtra("feature_code");
        mUsername = UserPreference.getInstance().getUsername();
        // Padded below to exactly four characters; a null result from an empty or non-numeric
        // serial becomes "0000".
        mVerificationCode = getVerificationCode(mDeviceSN);
        if(!TextUtils.isEmpty(mVerificationCode)){
            // Example: "57" becomes "0057"; the result never exceeds four digits because each of
            // its four digits comes from a single % 10.
            if(mVerificationCode.length()==3){
                mVerificationCode = "0"+mVerificationCode;
            }else if(mVerificationCode.length()==2){
                mVerificationCode = "00"+mVerificationCode;
            }else if(mVerificationCode.length()==1){
                mVerificationCode = "000"+mVerificationCode;
            }
        }else{
            mVerificationCode = "0000";
        }
    }

    /**
     * 根据序列号算出验证码
     */
    private String getVerificationCode(String sn){
        if(TextUtils.isEmpty(sn)){
            return null;
        }
        int layer1;
        try {
            // Only the last eight digits make the code, so a longer serial fits an int too.
            layer1 = Integer.parseInt(sn.substring(Math.max(0, sn.length() - 8)));
        } catch (NumberFormatException e) {
            // A serial that is not a number has no code to compute, like an empty one.
            return null;
        }
        // Splits the number into its eight lowest decimal digits; a shorter serial simply has
        // leading zeros here.
        int startSN1 = layer1%10;//个位数
        int startSN2 = (layer1/10)%10;// 十位数
        int startSN3 = (layer1/100)%10;// 百位数
        int startSN4 = (layer1/1000)%10;// 千位数
        int startSN5 = (layer1/10000)%10;// 万位数
        int startSN6 = (layer1/100000)%10;// 十万位数
        int startSN7 = (layer1/1000000)%10;// 百万位数
        int startSN8 = (layer1/10000000)%10;// 千万位数
        // Adds the two-digit number made of the top two digits to the one made of the lowest two;
        // only the last two digits of the sum are used, so 198 keeps 9 and 8.
        int layer2 = (startSN8 * 10) + startSN7+ (startSN2 * 10) + startSN1;
        int start2 = layer2 % 10; // 个位数
        int start3 = (layer2 / 10) % 10; //十位数

        // Adds the number made of digits six and five to the one made of digits four and three.
        int layer3 = (startSN6 * 10) + startSN5 + (startSN4 * 10) + startSN3;
        int start4 = layer3 % 10; //个位数
        int start5 = (layer3 / 10) % 10; //十位数

        // 得出验证码
        int verificationCode = (start3 * 1000) + (start2 * 100) + (start5 * 10) + start4;
        return String.valueOf(verificationCode);
    }

    private void initEvent() {
        mTvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.add_device_code_tv_next:
                checkValidateCodeNull();
                break;

        }
    }

    private void checkValidateCodeNull() {
        String enteredCode = mEtCode.getText().toString().trim();
        if(TextUtils.isEmpty(enteredCode)){
            AppToast.showToastShort(this, getResources().getString(R.string.verification_code_can_not_be_empty));
            return;
        }else{
            // Compared with the padded code, so an entry must include leading zeros, as in "0057".
            if(enteredCode.equalsIgnoreCase(mVerificationCode)){
                sendRequestToAddDevice(mDeviceSN, featureCode);
            }else{
                AppToast.showToastShort(this, getResources().getString(R.string.code_incorrect));
            }
        }
    }

    private void sendRequestToAddDevice(final String deviceSN, String featureCodeString){
    // Created before the request so the listener can receive it and its cancel can stop the
    // request.
    final LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.adding_mower));
    dialog.show();
    final AddDeviceRequest request = new AddDeviceRequest(deviceSN, featureCodeString, new MowerResponseListener<Entity>(this, dialog) {

        @Override
        protected void onResponseSuccess(Entity entity) {

            AppToast.showToastShort(AddDeviceCodeActivity.this, getResources().getString(R.string.added_success));

            // Reuses an existing entry for this serial; a new one uses the serial as its name and
            // empty country code and phone.
            Device device = DeviceHolder.getInstance().getDevice(deviceSN);
            if (device == null) {

                device = new Device();
                device.deviceSN = deviceSN;
                device.deviceName = deviceSN;
                device.countryCode = "";
                device.phone = "";

                DeviceHolder.getInstance().addNewDevice(AddDeviceCodeActivity.this, device);
            }

            // Read back from DeviceHolder after the possible add.
            final Device finalDevice = DeviceHolder.getInstance().getDevice(deviceSN);

            // The TCP calls run on a new thread, off the main thread: online subscribe, report
            // subscribe, then an online query.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TcpSender.getInstance().subscribeDeviceOnline(finalDevice);
                    TcpSender.getInstance().subscribeSetReport(finalDevice);
                    TcpSender.getInstance().queryDeviceOnline(finalDevice);
                }
            }).start();
            getAppManager().finishAllActivityWithoutMainActivity(AddDeviceCodeActivity.class);
            getAppManager().finishActivity();
        }
    });

    request.setTag(TAG);

    // Cancelling the dialog cancels this request.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            request.cancel();
        }
    });
    VolleyPlus.getInstance().enqueue(request);
}

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops any pending add request when the screen is destroyed.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }
}
