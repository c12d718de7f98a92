/*
 * On each broadcast, checks whether the mobile or Wi-Fi network is connected and passes the
 * combined result to the subclass's changeNetStatus.
 */
package com.didi.security.wireless;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Keep;

/**
 * 网络变化广播接收器
 */
@Keep
public abstract class WSGConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any Throwable, including one from a subclass's changeNetStatus, is swallowed so it never
        // escapes onReceive.
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileCon = false;
            // getNetworkInfo returns null when the device lacks that network type, which counts as
            // disconnected.
            if (netInfo != null) {
                mobileCon = netInfo.isConnected();
            }
            netInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean wifiCon = false;
            if (netInfo != null) {
                wifiCon = netInfo.isConnected();
            }
            // True if either mobile or Wi-Fi is connected; other network types are not checked.
            changeNetStatus(mobileCon || wifiCon);
        } catch (Throwable e) {
        }
    }

    public abstract void changeNetStatus(boolean isNetConnected);
}
