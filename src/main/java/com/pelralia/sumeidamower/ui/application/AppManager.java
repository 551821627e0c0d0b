package com.pelralia.sumeidamower.ui.application;

import android.app.Activity;

import com.pelralia.sumeidamower.ui.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the open screens. Each screen adds itself on create and removes itself on destroy; the
 * finish calls only finish screens, which then leave the stack from their own onDestroy.
 */
public class AppManager {

    private static final AppManager sInstance = new AppManager();
    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * 结束当前（最后加入的）Activity
     */
    public void finishActivity() {
        if (!mActivityStack.isEmpty()) {
            // lastElement is the screen added most recently.
            mActivityStack.lastElement().finish();
        }
    }

    /**
     * @return the open screen of the given class, or null when there is none
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : mActivityStack) {
            // Only the exact class matches, not a subclass. The oldest matching screen is returned
            // first.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束除 cls 以外的所有 Activity
     */
    public void finishAllActivityWithoutActivity(Class<?> cls) {
        // Iterating over a copy lets the stack change during the loop without the fail-fast
        // iterator throwing.
        for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * 结束除 MainActivity 和 cls 以外的所有 Activity
     */
    public void finishAllActivityWithoutMainActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
            // MainActivity and cls both stay open, while every other screen is asked to finish.
            if (!activity.getClass().equals(MainActivity.class) && !activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
