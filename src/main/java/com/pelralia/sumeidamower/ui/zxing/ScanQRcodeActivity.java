/*
 * Screen that scans a device QR code with the zxing CaptureFragment and opens AddDeviceActivity,
 * passing the decoded text as the device_sn extra. A skip button opens the same screen without
 * that extra. initView registers the activity with AppManager, and onDestroy removes it again.
 * initView also installs the fragment with the decode callback attached before the fragment
 * transaction commits.
 */
package com.pelralia.sumeidamower.ui.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseActivity;
import com.pelralia.sumeidamower.ui.activity.main.AddDeviceActivity;
import com.pelralia.sumeidamower.ui.application.AppManager;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ScanQRcodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ScanQRcodeActivity.class.getSimpleName();
    private CaptureFragment captureFragment;// 二维码解析类 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        // Each successful decode logs the text and starts a new AddDeviceActivity without
        // finishing this one. A failed decode does nothing.
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Log.e(TAG, result);
            Intent intent = new Intent(ScanQRcodeActivity.this, AddDeviceActivity.class);
            intent.putExtra("device_sn", result);
            startActivity(intent);
        }

        @Override
        public void onAnalyzeFailed() {
        }
    };
    
    private void initView() {

        AppManager.getAppManager().addActivity(this);
        setTitle(getResources().getString(R.string.add_device));

        /**
         * 点击 跳过此步 按钮 进入 AddDeviceActivity
         */
        findViewById(R.id.add_device_next).setOnClickListener(this);

        // 扫描二维码
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面 
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);

        // The custom my_camera layout arguments and this callback are both set before the replace
        // transaction attaches the fragment. A fragment's arguments cannot be changed once it is
        // attached.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device_next:
                // Opens AddDeviceActivity without any device_sn extra.
                startActivity(new Intent(ScanQRcodeActivity.this, AddDeviceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
