/*
 * Broadcast receiver that compares the current network with the state kept by NetUtil and asks the
 * listener to reconnect when it has changed. Wi-Fi is checked first. A different SSID, or a switch
 * from another network type, saves the new state and calls relink. A mobile connection triggers
 * only when the saved type wasn't MOBILE. With neither connected, entries 0 and 1 of the map from
 * getCurrentNet are blanked and relink is called unconditionally.
 */
package com.pelralia.sumeidamower.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelralia.sumeidamower.ui.listener.NetworkChangeListener;
import com.pelralia.sumeidamower.utils.NetUtil;

import java.util.Map;

/**
 * 监听网络变化的广播接收者
 * */

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * May be null, so every relink call is guarded.
     */
    private NetworkChangeListener mListener;

    public ConnectionChangeReceiver(NetworkChangeListener listener){
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // 首先读取上次的网络状态
        Map<Integer, String> netTypes = NetUtil.getCurrentNet();
        if (wifiInfo.isConnected()){
            // Key 0 of the map holds the network type and key 1 the SSID. If the Wi-Fi name is
            // unchanged, the state is not saved and no reconnect happens.
            if ("WIFI".equals(netTypes.get(0))){
                // 如果是 WIFI，需要判断 SSID 是否改变
                if (!NetUtil.getSSID(context).equals(netTypes.get(1))) {
                    NetUtil.setCurrentNet(context);
                    if (mListener != null) {
                        mListener.relink();
                    }
                }
            }else {
                NetUtil.setCurrentNet(context);
                if (mListener != null){
                    mListener.relink();
                }
            }
        }else if (mobileInfo != null && mobileInfo.isConnected()){
            if (!"MOBILE".equals(netTypes.get(0))){// 如果切换到 MOBILE，终端重连
                NetUtil.setCurrentNet(context);
                if (mListener != null){
                    mListener.relink();
                }
            }
        }else {
            netTypes.put(0, "");
            netTypes.put(1, "");
            if (mListener != null){
                mListener.relink();
            }
        }
    }
}
