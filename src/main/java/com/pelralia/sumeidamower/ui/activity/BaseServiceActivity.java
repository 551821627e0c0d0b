/*
 * Connects each screen to NetworkService through Messengers. onCreate binds the service and
 * creates a ServiceHandler whose Messenger is the reply address, and onServiceConnected registers
 * that address with the service. Replies come back to ServiceHandler, which shows command popups,
 * cancels timeouts and forwards device status and command text to hook methods that subclasses
 * override. A connectivity receiver asks the bound service to reconnect when the network changes.
 * onDestroy dismisses the popup, unregisters the receiver, then unregisters from and unbinds the
 * service.
 */
package com.pelralia.sumeidamower.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.common.Constant;
import com.pelralia.sumeidamower.net.tcp.engin.NetworkService;
import com.pelralia.sumeidamower.net.tcp.engin.sms.CommandPopWindow;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.ui.listener.NetworkChangeListener;
import com.pelralia.sumeidamower.ui.receiver.ConnectionChangeReceiver;
import com.pelralia.sumeidamower.utils.MusicUtil;
import com.pelralia.sumeidamower.utils.NetUtil;

import java.lang.ref.WeakReference;

public abstract class BaseServiceActivity extends BaseGpsErrorActivity {
    private static final String TAG = "BaseServiceActivity";
    private ConnectionChangeReceiver connReceiver;
    private static UserPreference mUp = UserPreference.getInstance();
    public Messenger mService;
    public Messenger mMessenger;
    public ServiceHandler mHandler;
    /**
     * True from onResume until onStop, so subclasses can tell whether the screen is visible.
     */
    public boolean isUpdate = false;//显示当前界面
    public CommandPopWindow mWindow;
    public Dialog dialog;
    public CommandServiceConnection mConnection;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetUtil.setCurrentNet(this);
        registerNetworkReceiver();
        mWindow = new CommandPopWindow();
        mConnection = new CommandServiceConnection();
        // Binding before mHandler and mMessenger exist works because onServiceConnected is
        // delivered later on the main thread, after onCreate returns.
        bindService(new Intent(this, NetworkService.class), mConnection, Context.BIND_AUTO_CREATE);
        // 创建接收服务消息的Handler与Messenger
        mHandler = new ServiceHandler(new WeakReference<BaseServiceActivity>(this));
        mMessenger = new Messenger(mHandler);

    }

    /**
     * register network receiver
     * 注册网络广播
     */
    private void registerNetworkReceiver() {
        NetUtil.setCurrentNet(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // relink does nothing while no service is bound; otherwise it sends MSG_ACT_CHANGE_NET
        // without a replyTo.
        connReceiver = new ConnectionChangeReceiver(new NetworkChangeListener() {
            @Override
            public void relink() {
                if (mService == null) {
                    return;
                }
                try {
                    // 8209：通知服务重新建立连接
                    Message msg = Message.obtain(null, Constant.MSG_ACT_CHANGE_NET);
                    mService.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        });
        registerReceiver(connReceiver, mFilter);
    }

    /**
     * 类 状态监听 。
     */
    private class CommandServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName className, IBinder service) {
            try {

                // Wraps the binder so messages can be sent to the service; it is reset to null
                // when the service disconnects.
                mService = new Messenger(service);

                // 1：注册客户端
                Message msg = Message.obtain(null, Constant.MSG_OS_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
                //判断应用是否第一次绑定服务,如果是，发一条消息给服务。
                if (MyApplication.getInstance().isFirstBind()) {
                    // The flag lives in the application object, so only the first activity to
                    // connect in the process sends the start-network-task message.
                    MyApplication.getInstance().setFirstBind(false);
                    //通知服务处理首次绑定的任务
                    Message firstBindMsg = Message.obtain(null, Constant.MSG_ACT_START_NETWORK_TASK);
                    mService.send(firstBindMsg);
                }
                // Message 311 comes back to ServiceHandler about one second later and calls
                // checkDatas.
                mHandler.sendEmptyMessageDelayed(311, 1000);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // With mService null, relink and doUnbindService skip sending messages.
            mService = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUpdate = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isUpdate = false;
    }

    @Override
    protected void onDestroy() {

        // Dismisses the popup before the window goes away.
        if (mWindow.isShowing())
            mWindow.dismiss();
        super.onDestroy();
        unregisterReceiver(connReceiver);
        doUnbindService();

    }

    /**
     * Unbind  解除绑定
     */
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
        // Runs on every destroy; the connection object is not cleared here, unlike in the
        // BaseMainActivity override.
        unbindService(mConnection);
    }

    /**
     * Service handler
     * 服务处理程序
     */
    public class ServiceHandler extends Handler {
        /**
         * Weak reference to the activity; handleMessage reads it for the popup, the title bar
         * anchor and the hook calls.
         */
        WeakReference<BaseServiceActivity> activityRef;

        public ServiceHandler(WeakReference<BaseServiceActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            // commandTimeOut, checkDatas, vibrator and sound further down resolve to the enclosing
            // activity, because ServiceHandler is an inner class, and not to the weakly held one.
            BaseServiceActivity activity = activityRef.get();
            CommandPopWindow mWindow = activity.mWindow;
            // Each popup case runs only while the activity is neither finishing nor destroyed;
            // isDestroyed needs API 17, hence the annotation.
            switch (msg.what) {
                case Command.MSG_QUERY_DEVICE_STATUS://成功操作
                    activity.notifyDeviceOnlineStatus((Device) msg.obj);
                    break;
                case 306://失败
                    break;
                // After the failure popup, commandTimeOut lets the subclass react.
                case Command.TIME_OUT_CMD://超时
                    if (mWindow != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        mWindow.showCommandSendFailAndDismiss(MyApplication.getInstance().getResources().getString(R.string.command_sent_failure), activity.mTitleBar);
                    }
                    commandTimeOut();
                    break;
                case Command.POP_WINDOW_DISMISS://取消提示的pop
                    if (mWindow != null && mWindow.isShowing()) {
                        mWindow.dismiss();
                    }
                    break;
                case Command.SHOW_POP_WINDOW://指令已发送
                    if (mWindow != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        mWindow.showCommandSentAndDismiss(MyApplication.getInstance().getResources().getString(R.string.command_sent), activity.mTitleBar);
                    }
                    break;
                case 310://指令的回复处理
                    if (mWindow != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        mWindow.showCommandReplyAndDismiss(activity, (String) msg.obj, activity.mTitleBar);
                    }
                    break;
                case 311:{//延迟消息，进入Activity后检查数据
                    checkDatas();
                    break;
                }

                case Constant.MSG_NOTIFY_DEVICE_ONLINE_STATUS:{//设备在线离线
                    activity.notifyDeviceOnlineStatus((Device) msg.obj);
                    break;
                }
                case 8217:{//处理特定指令
                    // A reply arrived, so the pending timeout TIME_OUT_CMD is cancelled.
                    activity.mHandler.removeMessages(Command.TIME_OUT_CMD);
                    // The command text goes to the subclass first; a reply containing GPS ERROR
                    // then vibrates for 10000 ms when enabled, and plays the chosen ring.
                    activity.performNextActionWithCorrespondingCommand((String) msg.obj);
                    //如果是GPS ERROR响铃、震动
                    if (!TextUtils.isEmpty((String) msg.obj) && ((String) msg.obj).contains("GPS ERROR")) {
                        //震动
                        vibrator(10000);
                        sound();
                    }
                    break;
                }
            }
        }
    }


    /**
     * 指令超时，由子类实现
     */
    protected void commandTimeOut() {
    }

    /**
     * 通知设备在线状态
     *
     * @param device
     */
    protected void notifyDeviceOnlineStatus(Device device) {
    }

    /**
     * 检查数据，由子类实现
     */
    public void checkDatas() {
    }

    /**
     * 处理特定指令
     */
    protected void performNextActionWithCorrespondingCommand(String command) {
    }

    private void sound() {
        // Ring resource and volume both come from UserPreference and are passed unchanged to
        // MusicUtil.
        int ring = UserPreference.getInstance().getRing();
        float ringVolume = UserPreference.getInstance().getRingVolume();
        Log.d(TAG, "响铃： ring ：" + ring + " ,ringVolume :" + ringVolume);
        MusicUtil.getInstance(getApplicationContext()).playResource(ring, ringVolume);
    }

    /**
     * 震动
     *
     * @param milliseconds 毫秒
     */
    public void vibrator(long milliseconds) {
        boolean isOpenVib = UserPreference.getInstance().getVib();
        Log.d(TAG, "震动 : " + isOpenVib);
        if (isOpenVib) {//震动
            // The Vibrator service is fetched once on first use and then reused.
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(milliseconds);
        }
    }
    
    @NonNull
    protected String getCurrentDeviceCommand(String command, Device device) {
        // Field 1 after splitting on commas is the device serial; a command without a comma makes
        // cmd[1] throw ArrayIndexOutOfBoundsException.
        String[] cmd = command.split(",");
        String devSN = cmd[1].trim();
        if (!TextUtils.isEmpty(devSN)){
            if (devSN.equals(device.getDeviceSN())){
                int start = command.indexOf(",");
                int end = command.lastIndexOf(",");
                // Returns the text between the second and the last comma: for "CMD,SN1,ON,10,END"
                // with device SN1 the second comma is at 7 and the last at 13, so substring(8, 13)
                // gives "ON,10".
                return command.substring(command.indexOf(",", start + 1) + 1, end).trim();
            } else {
                // A different serial yields an empty string, meaning the command is for another
                // device.
                return "";
            }
        } else {
            return "";
        }
    }
}
