/*
 * Base for the device list screen. onCreate retitles the shared title bar, swaps the back icon for
 * a toggle, and puts an add button in the right container that calls clickAddDeviceButton. A back
 * press within two seconds of the previous one stops NetworkService, marks Mobile as disconnected
 * and leaves. doUnbindService is overridden so that a second call skips unbindService.
 */
package com.pelralia.sumeidamower.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.net.tcp.common.Constant;
import com.pelralia.sumeidamower.net.tcp.common.Mobile;
import com.pelralia.sumeidamower.net.tcp.engin.NetworkService;

public abstract class BaseMainActivity extends BaseServiceActivity {
    /** Tag */
    private static final String TAG = "BaseMainActivity";
    /**
     * Explicit intent for NetworkService, used by exitApp to stop the service.
     */
    public Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the title bar, since setTitle, getNavBack and getTitleContainer
        // read fields that are set only when it is found.
        setTitle(getResources().getString(R.string.device_list));
        getNavBack().setImageResource(R.drawable.icon_toggle);

        FrameLayout container = getTitleContainer();
        container.removeAllViews();
        ImageButton addButton = new ImageButton(this);
        addButton.setImageResource(R.drawable.icon_add);
        addButton.setBackgroundColor(Color.TRANSPARENT);
        container.addView(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击添加设备
                clickAddDeviceButton(v);
            }
        });
        intent = new Intent(this, NetworkService.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mLastPressTime starts at 0, so the first press always shows the toast; a second
            // press 1500 ms later exits, while one 2500 ms later shows the toast again and
            // restarts the window.
            if ((System.currentTimeMillis() - mLastPressTime) > 2000) {
                //退出提示
                Toast.makeText(this, getResources().getString(R.string.tip_exit), Toast.LENGTH_SHORT).show();
                mLastPressTime = System.currentTimeMillis();

            } else {
                //退出程序
                exitApp();
                this.onBackPressed();
            }
            // The back key is consumed in both branches, so super.onKeyDown never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        stopService(intent);
        Mobile.getInstance().connected = false;

    }

    /**
     * A pressed time
     */
    private long mLastPressTime = 0;//上一次按下返回键的时间

    /**
     * click add device button
     * 点击添加设备按钮
     *
     * @param v View
     */
    protected void clickAddDeviceButton(View v) {

    }

    /**
     * Unregisters from the service like the parent, and unbinds only once.
     */
    @Override
    public void doUnbindService() {
        if (mService != null) {
            try {
                // 2：注销客户端
                Message msg = Message.obtain(null, Constant.MSG_OS_UNREGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                // 服务已不可用，忽略
            }
        }
        // Release information on the service's end
        if (mConnection != null) {
            // Nulling mConnection after unbinding makes any later call skip this step.
            unbindService(mConnection);
            mConnection = null;
        }
    }

}
