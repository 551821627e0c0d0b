package com.pelralia.sumeidamower.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * 应用与手机信息
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * @return the app's language as "language_COUNTRY", e.g. "de_DE" or "en_DK", the form
     * LanguageUtil matches on either side
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale without a country gives the form "en_", with a trailing underscore.
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * @return versionName of the manifest, or "" when the package can't be read
     */
    public static String getVersionName(Context context) {
        try {
            // This is null when the manifest sets no versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 是否插有 SIM 卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getSimState();
        // Every other state counts as a card, including states such as PIN required or not ready.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
