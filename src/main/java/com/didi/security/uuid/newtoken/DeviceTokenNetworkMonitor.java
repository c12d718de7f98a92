/*
 * Static helpers that check connectivity and run one shared broadcast receiver, which calls a
 * listener when the network comes up. isNetworkAvailable treats a missing context or
 * ConnectivityManager as available. Otherwise it needs at least one network in the CONNECTED
 * state. registerReceiver installs at most one CONNECTIVITY_ACTION receiver, and further calls
 * keep the first listener until unregisterReceiver clears it.
 */
package com.didi.security.uuid.newtoken;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.Keep;

import com.didi.security.wireless.WSGConnectionChangeReceiver;

@Keep
public class DeviceTokenNetworkMonitor {

    private static WSGConnectionChangeReceiver myReceiver;

    /**
     * A null context or a missing ConnectivityManager returns true, so the answer leans toward
     * online whenever it can't be checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return true;
        }

        NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
        if (networkInfos != null) {
            for (NetworkInfo net : networkInfos) {
                if (net.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void registerReceiver(Context ctx, OnNetworkConnectedListener listener) {
        if (ctx == null) {
            Log.e("WSGLOG", "registerReceiver ctx == null   ");
            return;
        }

        try {
            // The static receiver acts as the guard: while it is set, new calls are ignored and
            // the earlier listener stays in place. Only a true netStatus reaches the listener, and
            // anything it throws is swallowed.
            if (myReceiver == null) {
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                myReceiver = new WSGConnectionChangeReceiver() {
                    @Override
                    public void changeNetStatus(boolean netStatus) {
                        if (netStatus) {
                            try {
                                listener.onConnected();
                            } catch (Throwable e) {
                            }
                        }
                    }
                };

                ctx.registerReceiver(myReceiver, intentFilter);
            }
        } catch (Throwable e) {
        }
    }

    public static void unregisterReceiver(Context ctx) {
        if (ctx == null) {
            Log.e("WSGLOG", "unregisterReceiver ctx == null   ");
            return;
        }

        try {
            if (myReceiver != null) {
                ctx.unregisterReceiver(myReceiver);
                // Cleared after unregistering, so a later registerReceiver can install a new
                // receiver with a new listener.
                myReceiver = null;
            }
        } catch (Throwable e) {
            Log.e("WSGLOG", "unregisterReceiver error  " + e);
        }
    }

    /**
     * 网络连接监听器
     */
    public interface OnNetworkConnectedListener {
        /**
         * 连接成功
         */
        void onConnected();
    }
}
