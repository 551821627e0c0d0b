package com.pelralia.sumeidamower.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the same preference file as UserPreference ("mower_user"), so a key both use,
 * such as "first_instrall", is one value.
 */
public class SPUtils {

    private static final String FILE_NAME = "mower_user";

    private SPUtils() {
    }

    private static SharedPreferences getSp(Context context) {
        // Every call opens the same private file by name, so reads see values written from any
        // screen.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        getSp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
