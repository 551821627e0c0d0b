/*
 * Watches the SMS outbox and, on each change, forwards the third comma field of a sent message to
 * one address to the handler as SMS_REPLY_COMMAND.
 */
package com.pelralia.sumeidamower.net.tcp.engin.sms;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.pelralia.sumeidamower.net.tcp.common.Command;

public class SmsOutboxObserver extends ContentObserver {

	private Handler mHandler;
	private Activity mActivity;
	private String mAddressNumber;

	/**
	 * 观察短信发送箱
	 */
	public SmsOutboxObserver(Handler handler, Activity activity,
							 String addressNumber) {
		super(handler);
		this.mHandler = handler;
		this.mActivity = activity;
		this.mAddressNumber = addressNumber;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Uri outboxUri = Uri.parse("content://sms/outbox");
		String[] projection = new String[] { "_id", "address", "read", "body" };
		// Filters by address alone, not by read state, so a message already handled can match
		// again on later changes.
		String where = "address=?";
		String[] selectionArgs = new String[] { mAddressNumber };
		ContentResolver contentResolver = mActivity.getContentResolver();
		// No sort order is given, so the row taken is whichever the provider returns first, not
		// necessarily the latest.
		Cursor cur = contentResolver.query(outboxUri, projection, where, selectionArgs, null);
		// A null or empty cursor sends nothing; the cursor is closed either way.
		if (cur != null && cur.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put("read", 1);
			cur.moveToNext();
			String smsBody = cur.getString(cur.getColumnIndex("body"));
			// Third comma field is forwarded; fewer than three fields forward nothing.
			String[] fields = smsBody.split(",");
			if (fields.length > 2) {
				mHandler.sendMessage(mHandler.obtainMessage(Command.SMS_REPLY_COMMAND, fields[2]));
			}
		}
		if (cur != null) {
			cur.close();
		}
	}

}
