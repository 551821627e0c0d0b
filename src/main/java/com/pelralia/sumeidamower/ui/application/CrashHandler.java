package com.pelralia.sumeidamower.ui.application;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pelralia.sumeidamower.common.FileStorage;
import com.pelralia.sumeidamower.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception to a log file in FileStorage's crash folder, then hands it on to
 * the handler that was installed before, so the app still ends as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler sInstance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new Application in the same process) must not chain the handler to itself.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written before the exception is passed on, so it exists before the earlier
        // handler ends the app.
        saveCrashInfo(ex);
        // With no earlier handler, nothing is passed on after saving.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存崩溃信息到文件
     */
    private void saveCrashInfo(Throwable ex) {
        File crashDir = new FileStorage().getCrashDir();
        // With no crash folder, no log is written.
        if (crashDir == null) {
            return;
        }
        // Locale.US keeps the digits ASCII in the file name. Two crashes in the same second get
        // the same name, and FileWriter overwrites the first log.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(new File(crashDir, "crash-" + time + ".log")));
            // mContext is set by init, which also installs this handler, so it is set here.
            writer.println("versionName: " + AppUtils.getVersionName(mContext));
            writer.println("device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "saveCrashInfo: " + e.getMessage());
        } finally {
            if (writer != null) {
                // close flushes the writer. A PrintWriter reports no write errors, so only opening
                // the file can reach the catch.
                writer.close();
            }
        }
    }
}
