/*
 * Screen for adding a device by hand. The user enters a serial number and a feature code. Both
 * fields can be pre-filled from a "device_sn" extra holding five comma-separated fields; field 3
 * is the feature code and field 4 the serial. Another count of fields shows an error and finishes.
 * Next checks that neither field is empty and passes both to AddDeviceCodeActivity as "device_sn"
 * and "feature_code".
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.IntentUtils;

/**
 * 手动添加界面
 */
public class AddDeviceActivity extends BaseGpsErrorActivity{

    private static final String TAG = "AddDeviceActivity";

    private EditText mEtSerialNumber,mFeatureCode;
    private Button mTvNext;
    private LoadingDialog mDialog;
    private String mSerialNumber;
    private String mFeatureCodeString;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.add_device));
        initView();
        initData();
        initEvent();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_device;
    }

    private void initView(){
        mTvNext = (Button) findViewById(R.id.add_device_tv_next);
        mEtSerialNumber = (EditText) findViewById(R.id.add_device_et_serial_number);
        mFeatureCode = (EditText) findViewById(R.id.add_device_et_feature_code);
    }

    private void initData(){
        Intent intent = getIntent();
        // An empty or missing extra leaves both fields blank for manual entry.
        String sn = intent.getStringExtra("device_sn");
        if(!TextUtils.isEmpty(sn)){
            String[] fields = sn.split(",");
            // Example: "a,b,c,FC,SN" gives feature code FC and serial SN; split drops trailing
            // empty strings, so "a,b,c,d," yields four fields and is rejected.
            if(fields.length!=5) {
                AppToast.showToastShort(this, getResources().getString(R.string.code_incorrect));
                finish();
            }else{
                Log.e(TAG,fields.length+"-----");
                mFeatureCode.setText(fields[3].trim());
                // Puts the cursor after the pre-filled text.
                mFeatureCode.setSelection(fields[3].trim().length());
                mEtSerialNumber.setText(fields[4].trim());
                mEtSerialNumber.setSelection(fields[4].trim().length());
            }
        }
    }

    private void initEvent(){
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input of only spaces counts as empty.
                mSerialNumber = mEtSerialNumber.getText().toString().trim();
                mFeatureCodeString = mFeatureCode.getText().toString().trim();
                // The serial is checked first, so only one error toast shows per tap.
                if(TextUtils.isEmpty(mSerialNumber)){
                    AppToast.showToastShort(AddDeviceActivity.this, getResources().getString(R.string.serial_number_can_not_be_empty));
                }else if(TextUtils.isEmpty(mFeatureCodeString)){
                    AppToast.showToastShort(AddDeviceActivity.this,getResources().getString(R.string.feature_code_can_not_be_empty));
                }else{
                    IntentUtils.toActivityWithTwoStringExtra(AddDeviceActivity.this, AddDeviceCodeActivity.class,"device_sn",mSerialNumber,"feature_code",mFeatureCodeString);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any VolleyPlus requests tagged with this screen's TAG before teardown.
        VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }

}
