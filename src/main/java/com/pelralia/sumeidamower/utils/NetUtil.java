package com.pelralia.sumeidamower.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the network last seen: key 0 holds "WIFI", "MOBILE" or "", key 1 the Wi-Fi SSID or "".
 */
public class NetUtil {

    /**
     * A plain HashMap. Until setCurrentNet runs it is empty, and get(0) returns null.
     */
    private static final Map<Integer, String> sCurrentNet = new HashMap<Integer, String>();

    private NetUtil() {
    }

    /**
     * @return the remembered network; the map is shared, so changes to it are kept
     */
    public static Map<Integer, String> getCurrentNet() {
        return sCurrentNet;
    }

    /**
     * 记录当前网络（Wi-Fi 优先）
     */
    public static void setCurrentNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi is checked first, so "WIFI" wins when both networks are connected.
        if (wifiInfo != null && wifiInfo.isConnected()) {
            sCurrentNet.put(0, "WIFI");
            // This is the SSID as the system reports it, usually wrapped in double quotes.
            sCurrentNet.put(1, getSSID(context));
        } else if (mobileInfo != null && mobileInfo.isConnected()) {
            sCurrentNet.put(0, "MOBILE");
            // Both keys are rewritten on every call, so an old SSID never outlives its network.
            sCurrentNet.put(1, "");
        } else {
            sCurrentNet.put(0, "");
            sCurrentNet.put(1, "");
        }
    }

    /**
     * @return the connected Wi-Fi's SSID, or "" when there is none
     */
    public static String getSSID(Context context) {
        // WifiManager is taken from the application context so no activity is held.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return info.getSSID();
    }
}
