/*
 * Watches the SMS inbox and, on each change, takes the newest unread message from one number and
 * forwards its third comma field to the handler as SMS_REPLY_COMMAND, if the message has that many
 * fields.
 */
package com.pelralia.sumeidamower.net.tcp.engin.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.pelralia.sumeidamower.net.tcp.common.Command;

public class SmsInboxObserver extends ContentObserver {

	private Handler mHandler;
	private Context context;
	private String mObserverNumber;

	/**
	 * 观察短信接收箱
	 */
	public SmsInboxObserver(Handler handler, Context context,
			String observerNumber) {
		super(handler);
		this.mHandler = handler;
		this.context = context;
		this.mObserverNumber = observerNumber;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		getSmsFromPhone();
	}

	private void getSmsFromPhone() {
		Uri inboxURI = Uri.parse("content://sms/inbox");
		String[] projection = new String[] { "body" };
		String where = "address=? and read=?";
		// The read=0 filter and date desc order make the first row the newest unread message from
		// mObserverNumber; older ones are ignored.
		String[] selectionArgs = new String[] { mObserverNumber, "0" };
		ContentResolver contentResolver = context.getContentResolver();

		Cursor cursor = contentResolver.query(inboxURI, projection, where,
				selectionArgs, "date desc");
		// A null or empty cursor sends nothing; the cursor is closed either way.
		if (cursor != null && cursor.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put("read", 1);
			cursor.moveToNext();
			String smsBody = cursor.getString(cursor.getColumnIndex("body"));
			// Takes the third comma-separated field; a body with fewer than three fields is no reply.
			String[] fields = smsBody.split(",");
			// For a body "A,B,Start OK" the split gives three fields and "Start OK" is sent; "A,B"
			// sends nothing.
			if (fields.length > 2) {
				mHandler.sendMessage(mHandler.obtainMessage(Command.SMS_REPLY_COMMAND, fields[2]));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
