/*
 * Sets up process-wide state when the app starts and tracks whether the app is in the foreground.
 * onCreate stores the instance in static fields and creates a main-thread Handler. It then
 * initialises push, the crash handler, logging, the Volley helper and the user stores, and finally
 * registers the foreground and screen-off listeners. A single isBackground flag is shared by three
 * paths: an activity resume clears it, while the screen turning off or a UI-hidden memory trim
 * sets it. The other boolean fields are plain flags that screens read and write through
 * getInstance().
 */
package com.pelralia.sumeidamower.ui.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.orhanobut.logger.Logger;

public class MyApplication extends MultiDexApplication {

    private boolean alreadyLogin = false;    //从登录界面传到mainActivity中
    private boolean firstBind = true;        //本次是不是首次进入app后去绑定
    private boolean uploadingDevice = false; //全局变量控制是否上传了设备
    private boolean uploadingImage = false;  //全局变量控制是否上传了设备图片
    /**
     * Starting at true makes the first activity resume after launch count as a switch to the
     * foreground, so the foreground path runs once at startup too.
     */
    private boolean isBackground = true;    //初始进入app后在后台

    //从后台切换成前台后会调用
    private void notifyForeground(){}
    //从前台切换到后台时调用，可定义一些通知或做一些处理
    private void notifyBackground(){}

    private static final int MIN_STOP_SELF_DELAY = 200;
    public static boolean isAppEnable = false;
    private static int existActivityCount = 0;
    private boolean isLogin;

    /**
     * Static copy of the application, assigned in onCreate and null before that.
     */
    private static Context mContext;

    private Handler mHandler;
    /**
     * Set in onCreate, so getInstance returns null for any caller that runs before the application
     * object has been created.
     */
    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex file is loaded;
        // onCreate already relies on the classes being reachable.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this; //上下文
        // Bound to the main looper, so runnables posted through getHandler run on the UI thread
        // whichever thread posts them.
        mHandler = new Handler(Looper.getMainLooper());
        // Assigned before the library and store initialisation below, so any of them that call
        // MyApplication.getInstance() already get this object.
        sInstance = this;

        initJPush();

        CrashHandler.getInstance().init(getApplicationContext());
        Logger.init("Mower");

        //初始化Volley工具类
        VolleyPlus.getInstance().init(this);
        UserPreference.getInstance().init(this);
        UserInfo.getInstance().init();

        //app前后台切换判断，切换到前台消息处理，后台消息处理
        listenForForeground();
        //屏幕熄灭后，切换到后台
        listenForScreenTurningOff();

    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);  // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);          // 初始化 JPush
    }

    public Handler getHandler() {
        return mHandler;
    }

    private void initUniversalImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                getApplicationContext());
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app
        config.defaultDisplayImageOptions(getDefaultDisplayImageOption());

        ImageLoader.getInstance().init(config.build());

    }

    /**
     * Builds a new options object on each call. Images show a light grey placeholder while
     * loading, are cached in memory and on disk, and are rotated by their EXIF data. They are
     * stretched to the exact target size and decoded as RGB_565, which uses 2 bytes per pixel
     * instead of 4 for ARGB_8888, then fade in over 500 ms.
     */
    public static DisplayImageOptions getDefaultDisplayImageOption() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.parseColor("#f0f0f0")))
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500)).build();
    }

    /**
     * Returns the same object as getInstance(), typed as a Context.
     */
    public Context getContext() {
        return sInstance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    //------------------------------------------------------------------------

    /**
     * listen for the foreground and background
     */
    private void listenForForeground() {
        // Only the resume callback acts. Because it clears the flag on the first resume, moving
        // between activities while already in the foreground does not repeat the foreground
        // handling; it runs again only after one of the background paths has set the flag.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if(isBackground){
                    isBackground = false;
                    notifyForeground();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
    }

    /**
     * 监听屏幕，熄屏时，切换到后台
     */
    private void listenForScreenTurningOff() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // ACTION_SCREEN_OFF is only delivered to receivers registered in code, so it is registered
        // here at startup and stays registered for the life of the application object.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isBackground = true;
                notifyBackground();
            }
        }, intentFilter);
    }

    /**
     * 从回调可以动态得知用户当前可用的内存，从而决定哪些内存需要释放
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        //界面不可见时，视为切换到后台
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // TRIM_MEMORY_UI_HIDDEN arrives when none of the app's UI is visible any more, which
            // covers pressing Home or switching apps; the next activity resume flips the flag
            // back.
            isBackground = true;
            notifyBackground();
        }
    }

    /**
     * Every writer shown runs on the main thread (lifecycle callbacks, a receiver registered
     * without a handler, onTrimMemory), so reads from the main thread see a consistent value.
     */
    public boolean isBackground() {
        return isBackground;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public int getExistActivityCount() {
        return existActivityCount;
    }

    /**
     * 注册生命周期回调方法
     */
    private void initActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (--existActivityCount <= 0) { //每销毁一个Activity - 1
                    //延时自动停止self
                    stopSelf();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ++existActivityCount;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 当app 的最后一个Activity销毁后，自动杀掉app的进程
     */
    private static void stopSelf() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                manager.killBackgroundProcesses(mContext.getPackageName());
                //杀死本应用的进程
                System.exit(0);
            }
        }, MIN_STOP_SELF_DELAY);
    }

    /**
     * AlertDialogManager resets this to true on logout, so the next login is treated as a first
     * bind again.
     */
    public boolean isFirstBind() {
        return firstBind;
    }

    public void setFirstBind(boolean firstBind) {
        this.firstBind = firstBind;
    }

    public boolean isUploadingDevice() {
        return uploadingDevice;
    }

    public void setUploadingDevice(boolean uploadingDevice) {
        this.uploadingDevice = uploadingDevice;
    }

    public boolean isAlreadyLogin() {
        return alreadyLogin;
    }

    public void setAlreadyLogin(boolean alreadyLogin) {
        this.alreadyLogin = alreadyLogin;
    }

    public boolean isUploadingImage() {
        return uploadingImage;
    }

    public void setUploadingImage(boolean uploadingImage) {
        this.uploadingImage = uploadingImage;
    }


}
