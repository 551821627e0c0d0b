package com.pelralia.sumeidamower.net.tcp.engin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.common.Constant;
import com.pelralia.sumeidamower.net.tcp.common.Mobile;
import com.pelralia.sumeidamower.net.tcp.common.ParserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads server frames on its own thread and forwards them as messages to the main and server
 * handlers until tryStop is called.
 */
public class ServerReceiverThread extends Thread {
	private final static String TAG = "ServerReceiverThread";
	private Socket socket;
	private Handler mainHandler;
	private Handler serverHandler;
	private volatile boolean shouldStop;
    private Context context;

	public ServerReceiverThread(Socket socket, Handler mainHandler, Handler serverHandler, Context context) {
		this.socket = socket;
		this.mainHandler = mainHandler;
		this.serverHandler = serverHandler;
        this.context = context;
	}

	@Override
	public void run() {
		if (socket == null) {
			return;
		}
		InputStream receiverIs = null;
		try {
			receiverIs = socket.getInputStream();
		} catch (IOException e1) {
			Log.e(TAG, e1.getMessage(), e1);
		}
		if (receiverIs == null) {
			return;
		}
		ParserInfo info;
		// shouldStop is volatile, so a stop set from another thread is seen on the next pass;
		// closing the socket in tryStop is what ends a blocked read.
		while (!shouldStop) {
			Mobile mobile = Mobile.getInstance();
            info = ReceivedDataParser.parseServerData(receiverIs, context);
			// A null parse result is skipped and the loop reads again, so an unparseable frame
			// never stops the thread; an ended stream gives null at once, hence the pause.
			if (info == null) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			if (info.isGPS) {
				// Only the newest GPS update is kept queued: any earlier undelivered 8217 is
				// dropped first.
				mainHandler.removeMessages(8217);
				mainHandler.sendMessage(mainHandler.obtainMessage(8217, info.cmdType));
				continue;
			}
			switch (info.cmdType) {
			case "HeartBeat":
				// interval is in seconds; zero or negative leaves both timers unchanged.
				int millis = mobile.interval;
				if (millis > 0) {
					millis = millis * 1000;
					serverHandler.removeMessages(Constant.MSG_SEND_HEART_BEAT_TO_SERVER);
					serverHandler.sendEmptyMessageDelayed(Constant.MSG_SEND_HEART_BEAT_TO_SERVER, millis);

					// The reconnect deadline is half an interval past the next heartbeat, e.g.
					// interval 10 gives a heartbeat at 10000 ms and a reconnect at 15000 ms. Each
					// heartbeat pushes both back.
					int reconnectTime = (int) (millis * 1.5f);
					serverHandler.removeMessages(Constant.MSG_ACT_SERVER_DISCONNECT);
					serverHandler.sendEmptyMessageDelayed(Constant.MSG_ACT_SERVER_DISCONNECT, reconnectTime);
				}
				break;
			case "DeviceStatus":
				if (info.device != null) {
					Log.e(TAG, info.toString());
					mainHandler.sendMessage(mainHandler.obtainMessage(Command.MSG_QUERY_DEVICE_STATUS, info.device));
				}
				break;
			case "StatusEvent":
				if (info.device != null) {
					mainHandler.sendMessage(mainHandler.obtainMessage(Constant.MSG_NOTIFY_DEVICE_ONLINE_STATUS, info.device));
				}
				break;
			case "Subscribe":
				break;
				default:
			}
		}
	}

	/** 
	 * 停止接收
	 */ 
	public void tryStop() {
		// Set before closing so the loop sees the flag when the read fails on the closed socket.
		shouldStop = true;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {

			}
			socket = null;
		}
	}
}
