/*
 * Handles JPush broadcasts. A custom message is stored through MessageDao, shown as a notification
 * that can be tapped, and announced inside the app with a local update_message broadcast. An
 * opened notification starts MessageReciverActivity. Both paths launch that activity with the
 * pushTag extra set to true. Other JPush actions are received and ignored.
 */
package com.pelralia.sumeidamower.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.main.MessageReciverActivity;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.ui.message.Message;
import com.pelralia.sumeidamower.ui.message.MessageDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG="MyJPushReceiver";

    /**
     * Static so getSystemDefaultRingtoneUri can reach the last received context.
     */
    private static Context context;
    private MediaPlayer mMediaPlayer;

    @Override
    public void onReceive(Context mContext, Intent intent) {
         context=mContext;
        Bundle bundle = intent.getExtras();
        // Each action is matched as a plain string against the intent's action, so an intent with
        // no action matches none of them.
        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.v(TAG, "JPUSH ACTION_MESSAGE_RECEIVED");
            // Any failure here, including a null bundle or malformed EXTRA JSON, is logged, and
            // neither the message nor the notification appears.
            try{
            String title=null;
            // title stays null when the EXTRA JSON is absent or empty. When the JSON has no title
            // key, optString returns an empty string.
            if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                JSONObject extra = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                title= extra.optString("title");
            }
            // A fixed locale keeps the stored time text in the same format whatever the device
            // language is.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            MessageDao dao = MessageDao.getInstance();
            Message msg = new Message();
            msg.content = bundle.getString("cn.jpush.android.MESSAGE");
            // Each stored message is marked as type 0, unread, with an empty url.
            msg.msgType = 0;
            msg.url = "";
            msg.time = df.format(new Date());
            msg.isRead = 0;
            msg.title=title;
            // The message is saved before the notification is built, so it stays stored even if a
            // later step throws.
            dao.add(msg);

                   //notify
                Intent resultIntent = new Intent();
                resultIntent.setClass(mContext,MessageReciverActivity.class);
               resultIntent.putExtra("pushTag",true);
               long when=System.currentTimeMillis();
               //使用当前时间作为requestCode,使每个pendingIntent唯一,避免被覆盖
               PendingIntent pendingIntent=PendingIntent.getActivity(mContext, (int)when, resultIntent, 0);
               // The content text falls back to an empty string when the message body is null or
               // empty.
               Notification notification=new Notification.Builder(mContext)
                       .setSmallIcon(R.mipmap.ic_launcher)
                       .setContentTitle(title)
                       .setContentText(!TextUtils.isEmpty(bundle.getString("cn.jpush.android.MESSAGE"))?bundle.getString("cn.jpush.android.MESSAGE"):"")
                       .setWhen(when)
                       .setContentIntent(pendingIntent)
                       .build();
                // Plain assignment replaces any defaults the builder set, leaving only the default
                // sound. Auto-cancel removes the notification once it is tapped.
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
               NotificationManager notificationManager=(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id of 0 means each new notification replaces the one already shown, even
                // though each PendingIntent is distinct.
                notificationManager.notify(0, notification);

                // Sent only after dao.add, so anything reacting to update_message can already read
                // the new message.
                sendBroadcast(mContext);
            }catch(Exception e){
                Log.e(TAG, "JPUSH message not handled", e);
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.v(TAG, "JPUSH ACTION_NOTIFICATION_OPENED");

            Intent resultIntent = new Intent();
            resultIntent.setClass(mContext,MessageReciverActivity.class);
            resultIntent.putExtra("pushTag",true);
            // The receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(resultIntent);


        } else if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

        }
    }

    /**
     * 发送更新新消息广播
     */
    private void sendBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction("update_message");
        // LocalBroadcastManager delivers the intent only within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    private void playVoice(){
        try {
            mMediaPlayer = MediaPlayer.create(MyApplication.getInstance(),getSystemDefaultRingtoneUri());
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }

    private Uri getSystemDefaultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_NOTIFICATION);
    }

}
