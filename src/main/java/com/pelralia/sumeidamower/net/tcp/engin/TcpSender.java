/*
 * Runs the app's TCP session in two steps. getWorkServer asks a balance server, over a short-lived
 * socket, for a work server address. joinWorkServer then opens the long-lived socket to that
 * address and, once joined, sends a heartbeat and subscriptions. Both steps hand the reply to
 * ReceivedDataParser and then read the outcome from the shared Mobile singleton rather than from a
 * return value. Every outgoing frame after the join passes through send.
 */
package com.pelralia.sumeidamower.net.tcp.engin;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.common.Constant;
import com.pelralia.sumeidamower.net.tcp.common.Mobile;
import com.pelralia.sumeidamower.net.tcp.utils.CommandBuilder;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.utils.ByteUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

@SuppressLint("NewApi")
public class TcpSender {
	private static final String TAG = "TcpSender";

	/**
	 * Reassigned by both getWorkServer and joinWorkServer, so send writes to whichever stream was
	 * set last.
	 */
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private MyApplication ctx;
    /**
     * Static, so it is shared by every TcpSender; closeConnectionToWorkServer sets it back to
     * null.
     */
    private static Socket mClient;

	private static TcpSender instance;

	private TcpSender() {
        ctx = MyApplication.getInstance();
    }

	public static TcpSender getInstance() {
		if (instance == null) {
			instance = new TcpSender();
		}
		return instance;
	}

    /**
     * Field initializers run before the constructor body, so this is set before any method runs;
     * it is read after each parse for workServerIp, workServerPort and connected.
     */
    private Mobile mMobile = Mobile.getInstance();

	/**
	 * @description 获取工作服务器地址和端口
	 */
	public void getWorkServer(Handler mHandler) {
		Socket balanceSocket = null;
		try {
			balanceSocket= new Socket();
			balanceSocket.setTcpNoDelay(true);
			// A 6000 ms read timeout or a 6000 ms connect timeout ends in an IOException that is
			// swallowed, so a silent balance server only means no join message is sent.
			balanceSocket.setSoTimeout(6000);
			balanceSocket.connect(new InetSocketAddress("tcp.mower-service.example", Command.BALANCE_APP_SERVER_PORT), 6000);
			mInputStream = balanceSocket.getInputStream();
			mOutputStream = balanceSocket.getOutputStream();
			byte[] bs = CommandBuilder.getWorkServer();
			mOutputStream.write(bs);
			mOutputStream.flush();

			ReceivedDataParser.parseServerData(mInputStream, ctx);
			// The join is requested only when the parse left both a non-null address and a
			// non-zero port in Mobile.
			if (mMobile.workServerIp != null && mMobile.workServerPort != 0) {

				mHandler.sendEmptyMessage(Constant.MSG_SEND_JOIN_WORK_SERVER);
			}
		} catch (IOException e) {

		} finally {
			// The balance socket is closed on success and failure alike, while the streams taken
			// from it stay in the fields.
			if (balanceSocket != null) {
				try {
					balanceSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @description 连接到工作服务器
	 */
	public void joinWorkServer(Handler mHandler) {
        // Closes any earlier work-server socket first, so a repeated join replaces the old
        // connection instead of adding one.
        closeConnectionToWorkServer();
		try {
            mClient = new Socket();
            mClient.setTcpNoDelay(true);
            mClient.setSoTimeout(6000);
            mClient.connect(new InetSocketAddress(mMobile.workServerIp, mMobile.workServerPort), 6000);
            mInputStream = mClient.getInputStream();
            mOutputStream = mClient.getOutputStream();
			byte[] bs = CommandBuilder.joinWorkServer();
			mOutputStream.write(bs);
			mOutputStream.flush();

			ReceivedDataParser.parseServerData(mInputStream, ctx);

			// The follow-up sends run only after the join reply marked Mobile connected, since
			// each of them also returns early while it is false.
			if (mMobile.connected) {
				mHandler.removeMessages(Constant.MSG_ACT_START_NETWORK_TASK);
				mHandler.sendEmptyMessage(Constant.MSG_ACT_START_SERVER_RECEIVER);
				mHandler.sendEmptyMessage(Constant.MSG_ACT_SERVER_CONNECT);
				sendHeartbeatToServer();
				subscribeDeviceOnline();
				subscribeSetReport();
				mHandler.sendEmptyMessage(Constant.MSG_ACT_CHECK_DEVICE_ONLINE_STATUS);
			}
		} catch(Exception e) {
		    e.printStackTrace();
		}
	}

	/**
	 * Drops the frame silently when the socket is null, closed or unconnected, when no stream is
	 * set, when ByteUtil.isEmpty reports the array empty, or when the write fails.
	 */
	private void send(byte[] bs) {
		if (mClient != null && !mClient.isClosed() && mClient.isConnected()
				&& mOutputStream != null && !ByteUtil.isEmpty(bs)) {
			try {
				mOutputStream.write(bs);
				mOutputStream.flush();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @description 查询设备在线状态
	 * @param device
	 */
	public void queryDeviceOnline(Device device) {
		if (device != null && mMobile.connected) {
			byte[] bs = CommandBuilder.queryDeviceOnline(device);
			send(bs);
		}
	}

	/**
	 * @description 订阅设备在线状态
	 */
	public void subscribeDeviceOnline() {
		if (!mMobile.connected) {
			return;
		}
		// A null list sends nothing; otherwise one subscribe frame goes out per device, in list
		// order.
		List<Device> list = DeviceHolder.getInstance().getList(ctx);
		if (list == null) {
			return;
		}
		for (Device device : list) {
			byte[] bs = CommandBuilder.subscribeDeviceOnline(device, true);
			send(bs);
		}
	}

	/**
	 * @description 订阅设置内容
	 */
	public void subscribeSetReport() {
		if (!mMobile.connected) {
			return;
		}
		List<Device> list = DeviceHolder.getInstance().getList(ctx);
		if (list == null) {
			return;
		}
		for (Device device : list) {
			byte[] bs = CommandBuilder.subscribeSetReport(device, true);
			send(bs);
		}
	}

	/**
	 * @description 订阅设备在线状态
	 * @param device
	 */
	public void subscribeDeviceOnline(Device device) {
		if (device != null && mMobile.connected) {
			byte[] bs = CommandBuilder.subscribeDeviceOnline(device, true);
			send(bs);
		}
	}

	/**
	 * @description 订阅设置内容
	 * @param device
	 */
	public void subscribeSetReport(Device device) {
		if (device != null && mMobile.connected) {
			byte[] bs = CommandBuilder.subscribeSetReport(device, true);
			send(bs);
		}
	}
	

	/**
	 * 发送心跳包的命令
	 */
	public void sendHeartbeatToServer() {
		if (!mMobile.connected) {
			return;
		}
		send(CommandBuilder.sendHeartBeatToServer());
	}

	/**
	 * @description 发送GPRS控制命令
	 * @param dev
	 * @param cmd
	 */
	public void sendGprsCommand(Device dev, String cmd) {
		if (dev == null) {
			return;
		}
        // A null result from CommandBuilder is not passed to send.
        byte[] bs = CommandBuilder.sendCommandByApp(cmd, dev, Command.CMD_GPRS_CONTROL_CODE);
        if (bs != null) {
            send(bs);
        }
	}

	/**
	 * @description 结束于工作服务器的通信
	 */
	public void closeConnectionToWorkServer() {
		if (mClient != null) {
			try {
                mClient.close();
			} catch (IOException e) {
			}
            mClient = null;
		}
	}

	public Socket getSocket() {
		return mClient;
	}
}
