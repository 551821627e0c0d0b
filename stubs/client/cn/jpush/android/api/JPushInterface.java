// Stand-in for the push SDK's entry point, not the vendor's code: keeps the init, debug and
// stopped state and the alias, answers alias requests with code 0, and delivers a message from
// the push server's side as the SDK's MESSAGE_RECEIVED broadcast to this app's package.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";

    private static boolean sDebug;
    private static Context sAppContext;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
        log("init " + sAppContext.getPackageName());
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        log("push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        log("push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Stores the alias (tags are not kept) and answers the callback with 0 on the main thread. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        log("alias set to " + alias);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /**
     * The push server's side: delivers a custom message to this app when the SDK was initialised
     * for it, push is not stopped and the target alias (null for every user) is the one set.
     * Returns whether the broadcast was sent.
     */
    public static boolean deliverMessage(Context context, String alias, String message, String extra) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        if (app != sAppContext || prefs.getBoolean(KEY_STOPPED, false)
                || (alias != null && !alias.equals(prefs.getString(KEY_ALIAS, null)))) {
            log("message not delivered");
            return false;
        }
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        log("message delivered");
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void log(String text) {
        if (sDebug) {
            Log.d(TAG, text);
        }
    }
}
