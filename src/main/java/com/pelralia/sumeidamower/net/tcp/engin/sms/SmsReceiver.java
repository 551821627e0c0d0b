package com.pelralia.sumeidamower.net.tcp.engin.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.pelralia.sumeidamower.net.tcp.common.Command;

/**
 * Catches incoming SMS broadcasts and forwards the reply field from messages sent by phoneNumber.
 */
public class SmsReceiver extends BroadcastReceiver {
	public final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private String phoneNumber;
    private Handler handler;

	/**
	 * Built with this constructor, phoneNumber and handler stay null: no sender matches and
	 * nothing is sent.
	 */
	public SmsReceiver() {
	}

	public SmsReceiver(String phoneNumber, Handler handler) {
		this.phoneNumber = phoneNumber;
        this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			String reply = "";
			String body = "";
			// A long SMS arrives as several PDUs; the parts from phoneNumber are joined before the split.
			for (Object pdu : pdus) {
				SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
				String sender = message.getDisplayOriginatingAddress();
				if (sender.equals(phoneNumber)) {
					body += message.getMessageBody();
				}
			}
			// The reply is the third comma field; a text with fewer fields is no reply.
			String[] fields = body.split(",");
			if (fields.length > 2) {
				reply = fields[2];
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(Command.SMS_REPLY_COMMAND, reply));
                }
				// Stops lower-priority receivers of an ordered broadcast for this reply only.
				abortBroadcast();
			}
		}
	}

}
