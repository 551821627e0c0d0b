/*
 * Runs the app's TCP work on a background HandlerThread and bridges it to bound clients through a
 * Messenger. Client requests arrive on MainHandler on the main thread, which resolves the device
 * serial and forwards each valid request to mServerHandler. mServerHandler calls TcpSender to send
 * the command, keeps a 10-second work-server poll running, and handles a 1500 ms heartbeat
 * timeout. Results and connection events go back through MainHandler, which fans them out to every
 * registered client Messenger.
 */
package com.pelralia.sumeidamower.net.tcp.engin;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.common.Constant;
import com.pelralia.sumeidamower.net.tcp.common.Mobile;
import com.pelralia.sumeidamower.ui.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 网络层与activity通信中介,网络层获取activit action
 */
@SuppressLint("NewApi")
public class NetworkService extends Service {
    private static final String TAG = "NetworkService";


    /**
     * Looper thread behind mServerHandler, so every TcpSender call made from the switch below runs
     * off the main thread; it is started in initHandler and quit in onDestroy.
     */
    private final HandlerThread mServerHandlerThread = new HandlerThread("sumeida_server");
    private Handler mServerHandler;


    /**
     * Process-wide TcpSender instance; the receiver thread is built from the socket it holds.
     */
    private TcpSender mTcpSender;           // TCPSender

    /**
     * At most one receiver is kept: startServerReceiver stops a live one before creating the next.
     */
    private ServerReceiverThread mServerReceiver;   //接收数据及心跳的线程

    /**
     * Client Messengers that receive notifications; it is read and changed only from MainHandler,
     * so it needs no locking.
     */
    private ArrayList<Messenger> mClients = new ArrayList<>();//当前Activity的Messenger,host activity
    /**
     * Built with the no-argument Handler constructor, so it binds to the thread that constructs
     * the service, which is the main thread.
     */
    private MainHandler mMainHandler = new MainHandler();

    /**
     * Clients bind and send requests here; MSG_OS_REGISTER_CLIENT registers msg.replyTo as a
     * listener, MSG_OS_UNREGISTER_CLIENT unregisters it.
     */
    private final Messenger mMessenger = new Messenger(mMainHandler);  //主线程

    private DeviceHolder mHolder;


    public NetworkService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client gets the same binder, so all client messages go to MainHandler.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both singletons must be set before initHandler runs, because the server callback uses
        // them directly.
        mHolder = DeviceHolder.getInstance();
        mTcpSender = TcpSender.getInstance();

        initHandler();
    }


    /**
     * 执行server端相关操作
     */
    private void initHandler() {
        //服务端处理
        mServerHandlerThread.start();
        // getLooper waits until the thread's looper exists, so start() must come first. The
        // callback always returns true, so Handler.handleMessage is never reached. Message ids not
        // listed below are ignored.
        mServerHandler = new Handler(mServerHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case Constant.MSG_SEND_JOIN_WORK_SERVER://加入主服务器
                        // Passes this handler along with the join request.
                        mTcpSender.joinWorkServer(mServerHandler);
                        break;
                    // Self-rescheduling poll: removing pending copies first keeps a single
                    // 10-second cycle even if MSG_ACT_START_NETWORK_TASK is posted from several
                    // places.
                    case Constant.MSG_ACT_START_NETWORK_TASK: {
                        //获取网络数据,轮序获取
                        mServerHandler.removeMessages(Constant.MSG_ACT_START_NETWORK_TASK);
                        // Example: one post at t=0 calls getWorkServer right away and requeues
                        // itself, so calls follow at 10 s, 20 s and so on until the thread quits.
                        mTcpSender.getWorkServer(mServerHandler);
                        mServerHandler.sendEmptyMessageDelayed(Constant.MSG_ACT_START_NETWORK_TASK, 10 * 1000);//轮序时间
                        break;
                    }
                    case Constant.MSG_ACT_START_SERVER_RECEIVER: {
                        // Runs on the server thread, so replacing the receiver never races with
                        // another server-thread message.
                        startServerReceiver();
                        break;
                    }
                    case Constant.MSG_ACT_CHECK_DEVICE_ONLINE_STATUS:
                        //查询设备在线状态
                        List<Device> list = mHolder.getList(MyApplication.getInstance());
                        // If the holder returns no list, nothing is queried. Otherwise one online
                        // query is sent per stored device.
                        if (null != list) {
                            for (Device device : list) {
                                mTcpSender.queryDeviceOnline(device);
                            }
                        }
                        break;
                    case Constant.MSG_ACT_SERVER_CONNECT:
                        // Relays the event to MainHandler so the client fan-out happens on the
                        // thread that owns mClients.
                        mMainHandler.sendEmptyMessage(Constant.MSG_NOTIFY_SERVER_CONNECT);
                        break;
                    case Constant.MSG_SEND_HEART_BEAT_TO_SERVER://发送心跳包
                        // Sends one heartbeat per message; this switch schedules no repeat.
                        mTcpSender.sendHeartbeatToServer();
                        break;
                    // Runs 1500 ms after an MSG_ACT_CHANGE_NET from MainHandler unless removed
                    // first; firing means the link is treated as lost.
                    case Constant.MSG_ACT_SERVER_DISCONNECT: {//心跳超时
                        // Several MSG_ACT_CHANGE_NET messages can each queue a timeout; clearing
                        // the rest here means one loss is handled once.
                        mServerHandler.removeMessages(Constant.MSG_ACT_SERVER_DISCONNECT);
                        // The shared connected flag and device states are reset before the re-poll
                        // and the client notice, so both see the link already marked down.
                        Mobile.getInstance().connected = false;
                        DeviceHolder.getInstance().markAllOffline();
                        // Sending this message restarts the poll immediately, and the poll's first
                        // step removes any pending 10-second copy.
                        mServerHandler.sendEmptyMessage(Constant.MSG_ACT_START_NETWORK_TASK);//获取新地址
                        mMainHandler.sendEmptyMessage(Constant.MSG_NOTIFY_SERVER_DISCONNECT);//断开连接
                        break;
                    }
                    case Constant.MSG_ACT_STATUS_GPRS_CMD: {
                        Device checkDevice = (Device) msg.obj;
                        // obj is the Device that MainHandler already resolved; the four fixed-text
                        // commands differ only in the string sent.
                        mTcpSender.sendGprsCommand(checkDevice, "Status");
                        break;
                    }
                    case Constant.MSG_ACT_START_GPRS_CMD: {
                        Device enableDevice = (Device) msg.obj;
                        mTcpSender.sendGprsCommand(enableDevice, "Start");
                        break;
                    }

                    case Constant.MSG_ACT_STOP_GPRS_CMD: {
                        Device disableDevice = (Device) msg.obj;
                        mTcpSender.sendGprsCommand(disableDevice, "Stop");
                        break;
                    }

                    case Constant.MSG_ACT_HOME_GPRS_CMD: {
                        Device homeDevice = (Device) msg.obj;
                        mTcpSender.sendGprsCommand(homeDevice, "Home");
                        break;
                    }
                    // MainHandler posts id 307 for Command.MSG_GET_BATTERY_CMD; here it is sent as
                    // the text "set report on".
                    case 307: {
                        Device reportDevice = (Device) msg.obj;
                        mTcpSender.sendGprsCommand(reportDevice, "set report on");
                        break;
                    }

                    // Each Bundle case looks up the device again by "device_sn" and sends the text
                    // stored under its own key unchanged. The sender and this case must use
                    // exactly the same key.
                    case Command.MSG_ACT_SETTING_WORKING_DAY_GPRS_CMD://设置工作日
                        Bundle workingData = (Bundle) msg.obj;
                        String wSn = workingData.getString("device_sn");
                        Device workingDevice = mHolder.getDevice(wSn);

                        String workingDay = workingData.getString("setting_working_day");
                        mTcpSender.sendGprsCommand(workingDevice, workingDay);
                        break;

                    case Command.MSG_ACT_CHECK_WORKING_DAY_CMD://查询工作日
                        Bundle getWData = (Bundle) msg.obj;
                        String gwSn = getWData.getString("device_sn");
                        Device getWDevice = mHolder.getDevice(gwSn);

                        String checkWorkingDay = getWData.getString("check_working_day");
                        mTcpSender.sendGprsCommand(getWDevice, checkWorkingDay);
                        break;

                    case Command.MSG_ACT_SETTING_WORKING_TIME_GPRS_CMD://设置工作时间
                        Bundle timeData = (Bundle) msg.obj;
                        String sn = timeData.getString("device_sn");
                        Device timeDevice = mHolder.getDevice(sn);

                        String time = timeData.getString("setting_working_time");
                        mTcpSender.sendGprsCommand(timeDevice, time);
                        break;

                    case Command.MSG_ACT_CHECK_WORKING_TIME_CMD://查询工作时间
                        Bundle getTimeData = (Bundle) msg.obj;
                        String getTimeSn = getTimeData.getString("device_sn");
                        Device getTimeDevice = mHolder.getDevice(getTimeSn);

                        String getTime = getTimeData.getString("check_working_time");
                        mTcpSender.sendGprsCommand(getTimeDevice, getTime);
                        break;

                    case Command.MSG_ACT_SETTING_MOWER_NAME_GPRS_CMD://设置名称
                        Bundle nameData = (Bundle) msg.obj;
                        String nameSn = nameData.getString("device_sn");
                        Device nameDevice = mHolder.getDevice(nameSn);

                        String name = nameData.getString("setting_mower_name");
                        mTcpSender.sendGprsCommand(nameDevice, name);
                        break;

                    case Command.MSG_ACT_SETTING_USER_GPRS_CMD://设置用户
                        Bundle setUserData = (Bundle) msg.obj;
                        String setUserSn = setUserData.getString("device_sn");
                        Device setUserDevice = mHolder.getDevice(setUserSn);

                        String setUser = setUserData.getString("mower_user");
                        mTcpSender.sendGprsCommand(setUserDevice, setUser);
                        break;
                    case Command.MSG_ACT_CHECK_USER_CMD://查询用户
                        Bundle getUserData = (Bundle) msg.obj;
                        String getUserSn = getUserData.getString("device_sn");
                        Device getUserDevice = mHolder.getDevice(getUserSn);

                        String getUser = getUserData.getString("check_user");
                        mTcpSender.sendGprsCommand(getUserDevice, getUser);
                        break;

                    case Command.MSG_ACT_VERIFY_PIN_CODE_GPRS_CMD://PIN校验
                        Bundle verifyData = (Bundle) msg.obj;
                        String verifySn = verifyData.getString("device_sn");
                        Device verifyDevice = mHolder.getDevice(verifySn);

                        String verify = verifyData.getString("verify_pin");
                        mTcpSender.sendGprsCommand(verifyDevice, verify);
                        break;

                    case Command.MSG_ACT_SETTING_REPORT_SWITCH_GPRS_CMD://设置报告
                        Bundle reportData = (Bundle) msg.obj;
                        String reportSn = reportData.getString("device_sn");
                        Device reportSettingDevice = mHolder.getDevice(reportSn);

                        String report = reportData.getString("setting_report");
                        mTcpSender.sendGprsCommand(reportSettingDevice, report);
                        break;

                    case Command.MSG_ACT_SETTING_PROTECTION_RANGE_GPRS_CMD://设置地理保护
                        Bundle setGPData = (Bundle) msg.obj;
                        String setGPSn = setGPData.getString("device_sn");
                        Device setGPDevice = mHolder.getDevice(setGPSn);

                        // The key contains a space ("setting geo_protection"), so senders must
                        // build the Bundle with that exact string.
                        String setGP = setGPData.getString("setting geo_protection");
                        mTcpSender.sendGprsCommand(setGPDevice, setGP);
                        break;

                    case Command.MSG_ACT_CHECK_GEO_CMD://查询地理保护
                        Bundle getGPData = (Bundle) msg.obj;
                        String getGPSn = getGPData.getString("device_sn");
                        Device getGPDevice = mHolder.getDevice(getGPSn);

                        String getGP = getGPData.getString("check_geo");
                        mTcpSender.sendGprsCommand(getGPDevice, getGP);
                        break;

                    // MainHandler posts id 309 for Command.MSG_GET_GPS_CMD; the command text is
                    // read from the "get_gps" key.
                    case 309://获取GPS
                        Bundle gpsData = (Bundle) msg.obj;
                        String gpsSn = gpsData.getString("device_sn");
                        Device gpsDevice = mHolder.getDevice(gpsSn);

                        String getGps = gpsData.getString("get_gps");
                        mTcpSender.sendGprsCommand(gpsDevice, getGps);
                        break;

                    case Command.MSG_ACT_SETTING_SMS_LANGUAGE_GPRS_CMD://设置短信语言
                        Bundle langData = (Bundle) msg.obj;
                        String langSn = langData.getString("device_sn");
                        Device langDevice = mHolder.getDevice(langSn);

                        String language = langData.getString("setting_sms_language");
                        mTcpSender.sendGprsCommand(langDevice, language);
                        break;

                    case Command.MSG_ACT_CHECK_SMS_LANGUAGE_GPRS_CMD://查询短信语言
                        Bundle getLangData = (Bundle) msg.obj;
                        String getLangSn = getLangData.getString("device_sn");
                        Device getLangDevice = mHolder.getDevice(getLangSn);

                        String getLang = getLangData.getString("check_sms_language");
                        mTcpSender.sendGprsCommand(getLangDevice, getLang);
                        break;
                }
                return true;
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it kills it. Nothing in the intent is
        // read, so repeated starts have no further effect.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        // The receiver stop and the socket close run on a new thread, so onDestroy returns without
        // waiting for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mServerReceiver != null) {
                    mServerReceiver.tryStop();
                    mServerReceiver = null;
                }
                if (mTcpSender != null) {
                    mTcpSender.closeConnectionToWorkServer();
                }
            }
        }).start();


        // quit discards the messages still queued, including the pending 10-second poll and any
        // armed disconnect timeout.
        mServerHandlerThread.quit();
        super.onDestroy();
    }


    private void sendNotifyToActivity(int message, Object data) {
        // Iterates from the end so that removing a dead client does not shift the clients still to
        // be visited. Example: with 3 clients, removing index 1 leaves index 0 next.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            try {
                // Each client gets its own Message, because a Message cannot be reused after it is
                // sent.
                mClients.get(i).send(Message.obtain(null, message, data));
            } catch (RemoteException e) {
                // A RemoteException means the client's process is gone, so it is dropped and never
                // retried.
                mClients.remove(i);
            }
        }
    }

    private void startServerReceiver() {
        //接收线程
        if (mServerReceiver != null && mServerReceiver.isAlive()) {
            // Stops the running receiver before a new one is created, so two threads never read
            // the same socket.
            mServerReceiver.tryStop();
            mServerReceiver = null;
        }
        //接收线程
        mServerReceiver = new ServerReceiverThread(mTcpSender.getSocket(), mMainHandler, mServerHandler, this);
        mServerReceiver.start();
    }

    /**
     * Main-thread side of the service. It resolves the device serial in each client request and
     * forwards only requests whose serial matches a stored device. It also handles client
     * registration and relays notifications to clients.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.MSG_ACT_STATUS_CMD:
                    // For the fixed-text commands, obj is the serial string. An unknown serial
                    // makes getDevice return null, and the request is dropped without a reply.
                    Device device = mHolder.getDevice((String) msg.obj);
                    if (null != device) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Constant.MSG_ACT_STATUS_GPRS_CMD, device));
                    }
                    break;
                case Constant.MSG_ACT_START_CMD:
                    Device enableDevice = mHolder.getDevice((String) msg.obj);
                    if (null != enableDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Constant.MSG_ACT_START_GPRS_CMD, enableDevice));
                    }
                    break;
                case Constant.MSG_ACT_STOP_CMD:
                    Device disableDevice = mHolder.getDevice((String) msg.obj);
                    if (null != disableDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Constant.MSG_ACT_STOP_GPRS_CMD, disableDevice));
                    }
                    break;
                case Constant.MSG_ACT_HOME_CMD:
                    Device homeDevice = mHolder.getDevice((String) msg.obj);
                    if (null != homeDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Constant.MSG_ACT_HOME_GPRS_CMD, homeDevice));
                    }
                    break;
                case Command.MSG_GET_BATTERY_CMD:
                    Device onDevice = mHolder.getDevice((String) msg.obj);
                    if (null != onDevice) {
                        // Re-sent under id 307, which the server handler sends as the "set report
                        // on" command.
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(307, onDevice));
                    }
                    break;
                case Command.MSG_SETTING_WORKING_TIME_CMD:
                    // Only "device_sn" is checked here. The same Bundle is then forwarded with its
                    // command-text key unread.
                    Bundle bundle = (Bundle) msg.obj;
                    String tSN = bundle.getString("device_sn");
                    Device tDevice = mHolder.getDevice(tSN);
                    if (null != tDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_SETTING_WORKING_TIME_GPRS_CMD, bundle));
                    }
                    break;
                case Command.MSG_CHECKING_WORKING_TIME_CMD:
                    Bundle checkTimeBundle = (Bundle) msg.obj;
                    String checkTimeSN = checkTimeBundle.getString("device_sn");
                    Device checkTimeDevice = mHolder.getDevice(checkTimeSN);
                    if (null != checkTimeDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_CHECK_WORKING_TIME_CMD, checkTimeBundle));
                    }
                    break;
                case Command.MSG_SETTING_MOWER_NAME_CMD:
                    Bundle nameBundle = (Bundle) msg.obj;
                    String nameSN = nameBundle.getString("device_sn");
                    Device nameDevice = mHolder.getDevice(nameSN);
                    if (null != nameDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_SETTING_MOWER_NAME_GPRS_CMD, nameBundle));
                    }
                    break;

                case Command.MSG_CHECK_WORKING_DAY_CMD: {
                    Bundle getWDayBundle = (Bundle) msg.obj;
                    String getWDaySN = getWDayBundle.getString("device_sn");

                    Device getWDayDevice = mHolder.getDevice(getWDaySN);
                    if (null != getWDayDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_CHECK_WORKING_DAY_CMD, getWDayBundle));
                    }

                    break;
                }

                case Command.MSG_SETTING_WORKING_DAY_CMD: {
                    Bundle setWDayBundle = (Bundle) msg.obj;
                    String setWDaySN = setWDayBundle.getString("device_sn");

                    Device setWDayDevice = mHolder.getDevice(setWDaySN);
                    if (null != setWDayDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_SETTING_WORKING_DAY_GPRS_CMD, setWDayBundle));
                    }

                    break;
                }

                case Command.MSG_CHECKING_USER_CMD: {
                    Bundle getUserBundle = (Bundle) msg.obj;
                    String getUserSN = getUserBundle.getString("device_sn");

                    Device getUserDevice = mHolder.getDevice(getUserSN);
                    if (null != getUserDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_CHECK_USER_CMD, getUserBundle));
                    }

                    break;
                }

                case Command.MSG_SETTING_USER_CMD: {
                    Bundle setUserBundle = (Bundle) msg.obj;
                    String setUserSn = setUserBundle.getString("device_sn");

                    Device setUserDevice = mHolder.getDevice(setUserSn);
                    if (null != setUserDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_SETTING_USER_GPRS_CMD, setUserBundle));
                    }

                    break;
                }

                case Command.MSG_VERIFY_PIN_CODE:
                    Bundle verifyBundle = (Bundle) msg.obj;
                    String verifySN = verifyBundle.getString("device_sn");
                    Device verifyDevice = mHolder.getDevice(verifySN);
                    if (null != verifyDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_VERIFY_PIN_CODE_GPRS_CMD, verifyBundle));
                    }
                    break;

                case Command.MSG_SETTING_REPORT_SWITCH:
                    Bundle reportBundle = (Bundle) msg.obj;
                    String reportSN = reportBundle.getString("device_sn");
                    Device reportDevice = mHolder.getDevice(reportSN);
                    if (null != reportDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_SETTING_REPORT_SWITCH_GPRS_CMD, reportBundle));
                    }
                    break;

                case Command.MSG_SETTING_PROTECTION_RANGE_CMD: {
                    Bundle setGpBundle = (Bundle) msg.obj;
                    String setGpSN = setGpBundle.getString("device_sn");
                    Device setGpDevice = mHolder.getDevice(setGpSN);
                    if (null != setGpDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_SETTING_PROTECTION_RANGE_GPRS_CMD, setGpBundle));
                    }
                    break;
                }

                case Command.MSG_CHECK_GEO_CMD: {
                    Bundle getGpBundle = (Bundle) msg.obj;
                    String getGpSN = getGpBundle.getString("device_sn");
                    Device getGpDevice = mHolder.getDevice(getGpSN);
                    if (null != getGpDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_CHECK_GEO_CMD, getGpBundle));
                    }
                    break;
                }

                case Command.MSG_GET_GPS_CMD: {
                    Bundle getGpsBundle = (Bundle) msg.obj;
                    String getGpsSN = getGpsBundle.getString("device_sn");
                    Device getGpsDevice = mHolder.getDevice(getGpsSN);
                    if (null != getGpsDevice) {
                        // Re-sent under id 309, which the server handler maps to the "get_gps"
                        // key.
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(309, getGpsBundle));
                    }
                    break;
                }

                case Command.MSG_SETTING_SMS_LANGUAGE_CMD: {
                    Bundle setLangBundle = (Bundle) msg.obj;
                    String setLangSN = setLangBundle.getString("device_sn");
                    Device setLangDevice = mHolder.getDevice(setLangSN);
                    if (null != setLangDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_SETTING_SMS_LANGUAGE_GPRS_CMD, setLangBundle));
                    }
                    break;
                }

                case Command.MSG_CHECK_SMS_LANGUAGE_CMD: {
                    Bundle getLangBundle = (Bundle) msg.obj;
                    String getLangSN = getLangBundle.getString("device_sn");
                    Device getLangDevice = mHolder.getDevice(getLangSN);
                    if (null != getLangDevice) {
                        mServerHandler.sendMessage(mServerHandler.obtainMessage(Command.MSG_ACT_CHECK_SMS_LANGUAGE_GPRS_CMD, getLangBundle));
                    }
                    break;
                }

                case Constant.MSG_OS_REGISTER_CLIENT: {//注册host activity的Messenger
                    // Registering the same Messenger twice adds it twice, so it gets every
                    // notification twice. A single unregister removes only the first copy.
                    mClients.add(msg.replyTo);
                    break;
                }
                case Constant.MSG_OS_UNREGISTER_CLIENT: {//host activity
                    mClients.remove(msg.replyTo);
                    break;
                }
                case Constant.MSG_ACT_CHECK_DEVICE_ONLINE_STATUS: {
                    // Removing the pending query before posting a new one merges bursts of
                    // requests into one pass over the device list.
                    mServerHandler.removeMessages(Constant.MSG_ACT_CHECK_DEVICE_ONLINE_STATUS);
                    mServerHandler.sendEmptyMessage(Constant.MSG_ACT_CHECK_DEVICE_ONLINE_STATUS);//查询设备在线
                    break;
                }
                case Constant.MSG_ACT_START_NETWORK_TASK: {
                    // Forwards to the server thread, where the poll removes its own pending copy
                    // before requeuing.
                    mServerHandler.sendEmptyMessage(Constant.MSG_ACT_START_NETWORK_TASK);
                    break;
                }
                // Arms the heartbeat timeout: MSG_ACT_SERVER_DISCONNECT fires 1500 ms later unless
                // something removes it first.
                case Constant.MSG_ACT_CHANGE_NET: {
                    // The pending timeout is not cleared here. Every call queues another one, and
                    // the first to fire clears the rest.
                    mServerHandler.sendEmptyMessageDelayed(Constant.MSG_ACT_SERVER_DISCONNECT, 1500);//含心跳延迟时间
                    break;
                }
                case 8217: {
                    // Clients are notified before the GPS check, so they see the message even when
                    // no broadcast follows.
                    sendNotifyToActivity(msg.what, msg.obj);

                    String message = "";
                    // Non-String payloads leave message empty, and in that case no broadcast is
                    // sent.
                    if (msg.obj != null && msg.obj instanceof String) {
                        message = (String) msg.obj;
                    }

                    // Example: a payload containing "GPS ERROR" is broadcast whole under
                    // "EXTRA_DEVICE" with action "ACTION_GPS_ERROR".
                    if (!TextUtils.isEmpty(message) && message.contains("GPS ERROR")) {//弹出GPS ERROR dialog
                        Intent intent = new Intent("ACTION_GPS_ERROR");
                        Bundle extras = new Bundle();
                        extras.putString("EXTRA_DEVICE", message);
                        intent.putExtras(extras);
                        sendBroadcast(intent);
                    }
                    break;
                }
                // These ids are only passed on to clients, with the same what and obj.
                case Command.MSG_QUERY_DEVICE_STATUS:
                case Constant.MSG_NOTIFY_DEVICE_ONLINE_STATUS:
                case Constant.MSG_NOTIFY_SERVER_CONNECT:
                case Constant.MSG_NOTIFY_SERVER_DISCONNECT:
                case 12323://广播给host activity
                    sendNotifyToActivity(msg.what, msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

}
