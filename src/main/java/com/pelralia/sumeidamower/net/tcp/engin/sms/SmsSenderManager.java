/*
 * Sends command text by SMS and reports the result in a CommandPopWindow anchored to a view. One
 * shared instance is used, and getInstance rebinds the window and view on each call.
 * registerReceiver must run before a direct send so that the sent and delivered broadcasts reach
 * the popup, and unregisterReceiver undoes it. sendMessage checks for a SIM card and asks for
 * confirmation, then hands the text to the messaging app through sendSmsCommand.
 * sendCommandMessage and sendMultipartMessage send through SmsManager instead, attaching
 * PendingIntents that fire the two actions the receivers listen for.
 */
package com.pelralia.sumeidamower.net.tcp.engin.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.utils.AppUtils;

import java.util.ArrayList;

/**
 * 短信发送类
 **/

public class SmsSenderManager {
	
	private BroadcastReceiver mSentReceiver;
	private BroadcastReceiver mDeliverReceiver;
	public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION"; 
	public static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
	/**
	 * Registration, unregistration and sending all use this application-wide context, not the
	 * context passed to getInstance, so the receivers are not tied to any one Activity.
	 */
	private Context context = MyApplication.getInstance();
	
	private CommandPopWindow window;
	private View view;
	
	private static SmsSenderManager sSmsSender;
	
	public static SmsSenderManager getInstance(Context context,CommandPopWindow window,View view){
		// This is double-checked creation. Each call hands the instance its caller's window and
		// view, so results show on the screen that asked last.
		if (sSmsSender == null) {
			synchronized (SmsSenderManager.class) {
				if (sSmsSender == null) {
					sSmsSender = new SmsSenderManager(context, window,view);
				}
			}
		}
		sSmsSender.window = window;
		sSmsSender.view = view;
		return sSmsSender;
	}
	
	private SmsSenderManager(Context context,CommandPopWindow window,View view) {
		this.window = window;
		this.view  = view;
	}
	
	/**
	 * 注册发送和接收短信service的广播
	 */
	public void registerReceiver(){
		// getResultCode carries the result SmsManager set when it fired the sent PendingIntent.
		// RESULT_OK means the message left the phone, and any other code shows the failure popup.
		mSentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				switch (action) {
				case SENT_SMS_ACTION:
					if (getResultCode() == Activity.RESULT_OK) {
						window.showAndDismiss(MyApplication.getInstance().getResources().getString(R.string.command_sent_success),view);
					}
					else {
						window.showFailedAndDismiss(MyApplication.getInstance().getResources().getString(R.string.command_sent_failed),view);
					}
					break;
				default:
					break;
				}
			}
		};
		context.registerReceiver(mSentReceiver, new IntentFilter(SENT_SMS_ACTION));
		
		mDeliverReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				switch (action) {
				case DELIVERED_SMS_ACTION:
					if (getResultCode() == Activity.RESULT_OK) {
						window.showAndDismiss(MyApplication.getInstance().getResources().getString(R.string.command_delivered_success),view);
					}
					else {
						window.showFailedAndDismiss(MyApplication.getInstance().getResources().getString(R.string.command_delivered_failure),view);
					}
					break;
				default:
					break;
				}
			}
		};
		context.registerReceiver(mDeliverReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	/**
	 * 注销广播接收器
	 */
	public void unregisterReceiver(){
		// The null checks make a call before registerReceiver do nothing.
		if(mSentReceiver !=null)
			context.unregisterReceiver(mSentReceiver);
		if(mDeliverReceiver!=null)
			context.unregisterReceiver(mDeliverReceiver);
	}

	public void sendMessage(final Activity activity,final String strDestAddress,final String strMessage){
		if(!AppUtils.hasSimCard(activity)){
			Toast.makeText(activity, MyApplication.getInstance().getResources().getString(R.string.your_phone_has_no_sim_card), Toast.LENGTH_SHORT).show();
			return;
		}
		//是否确认发送短信
		String msg = MyApplication.getInstance().getResources().getString(R.string.sure_you_send_message) +strMessage+"?";
		// The span colours from just after the first ':' up to, but not including, the trailing
		// '?', which marks the command text. If the prompt resource has no ':', the first colon
		// inside strMessage is used. If there is none at all, index is -1 and the span starts at
		// 0.
		int index =msg.indexOf(":");
		SpannableString prompt = new SpannableString(msg);
		prompt.setSpan(new ForegroundColorSpan(Color.parseColor("#76b545")), index+1, msg.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	new AlertDialog.Builder(activity)
    	.setMessage(prompt)
    	.setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Confirming opens the messaging app rather than sending directly. The negative
    			// button's null listener just closes the dialog.
    			sendSmsCommand(context, strDestAddress, strMessage);
    			dialog.dismiss();
    		}
    	})
    	.setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel), null)
    	.show();
	}
	
	/**
	 *  发送短信命令
	 *  @param strDestAddress 短信接收方电话号码
	 */
	private void sendCommandMessage(String strDestAddress, String strMessage) {
		SmsManager smsManager = SmsManager.getDefault();
		// An invalid number returns silently, with no popup.
		if (!PhoneNumberUtils.isGlobalPhoneNumber(strDestAddress)) {
			return;
		}
		try {
			 // sent 短信 intent 用于确认短信发送
            Intent sentIntent = new Intent(SENT_SMS_ACTION);
            // deliver 短信 intent 用于确认短信接收
            Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
            // Both PendingIntents use request code 0. Their different actions keep them separate,
            // and each part of the message reuses the same pair.
            PendingIntent mSentPI = PendingIntent.getBroadcast(context, 0,sentIntent, 0);
    	        
            PendingIntent mDeliveryPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
            ArrayList<String> msgs = smsManager.divideMessage(strMessage);  
            // The "sending" popup shows once before the loop. Because every part is its own
            // sendTextMessage, the result popups fire once per part.
            window.showCommandSentAndDismiss(MyApplication.getInstance().getResources().getString(R.string.command_is_sending),view);
            for(String msg : msgs){  
            	smsManager.sendTextMessage(strDestAddress, null, msg, mSentPI, mDeliveryPI);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendMultipartMessage(String strDestAddress,String strMessage){
		ArrayList<PendingIntent> mSentPI = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> mDeliveryPI = new ArrayList<PendingIntent>();
		SmsManager smsManager = SmsManager.getDefault();
		try {
			 // sent 短信 intent 用于确认短信发送
          Intent sentIntent = new Intent(SENT_SMS_ACTION);
          // deliver 短信 intent 用于确认短信接收
          Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
          PendingIntent mSent = PendingIntent.getBroadcast(context, 0,sentIntent, 0);
  	        
          PendingIntent mDelivery = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
          ArrayList<String> msgs = smsManager.divideMessage(strMessage);  
          // sendMultipartTextMessage needs one PendingIntent per part, so the same pair is
          // repeated. A text split into 3 parts gives two lists of 3 identical entries.
          for (int i = 0; i < msgs.size(); i++){
        	  mSentPI.add(i, mSent);
        	  mDeliveryPI.add(i, mDelivery);
          }
          smsManager.sendMultipartTextMessage(strDestAddress, null, msgs, mSentPI, mDeliveryPI);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This path attaches no PendingIntent, so the registered receivers get no result from it. The
	 * user finishes sending in the messaging app.
	 */
	public void sendSmsCommand(Context context,String strDestAddress,String strMessage){
		 if (!PhoneNumberUtils.isGlobalPhoneNumber(strDestAddress)) {
		     return;
		 }
		 Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		 sendIntent.setData(Uri.parse("smsto:"));  
		 // Intent.setType clears the data set just above, so the app is matched by MIME type. The
		 // number and text travel as the extras.
		 sendIntent.setType("vnd.android-dir/mms-sms");
		 sendIntent.putExtra("address", strDestAddress);  
		 sendIntent.putExtra("sms_body", strMessage);
		 // FLAG_ACTIVITY_NEW_TASK is needed because sendMessage passes the application context,
		 // not an Activity.
		 sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		try {
			// When no app resolves, nothing happens and no toast is shown. The toast appears only
			// if startActivity throws.
			if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(sendIntent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, MyApplication.getInstance().getResources().getString(R.string.sms_failed_please_try_again_later), Toast.LENGTH_SHORT).show();
		}
	}
	
}
