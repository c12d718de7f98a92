/*
 * Wraps Android logging so that every message is dropped until setEnabled(true) is called. Each
 * tag gets the prefix drivingrecorder_user_, so tag "net" logs as drivingrecorder_user_net.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Off by default, and public, so it can be switched directly without setEnabled.
     */
    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        LogUtils.enabled = enabled;
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d("drivingrecorder_user_" + tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (isEnabled()) {
            Log.i("drivingrecorder_user_" + tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (isEnabled()) {
            Log.e("drivingrecorder_user_" + tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable tr) {
        if (isEnabled()) {
            Log.e("drivingrecorder_user_" + tag, message, tr);
        }
    }
}
