package com.didi.unifylogin.utils;

import android.util.Log;

/**
 * 登录日志
 */
public class LogUtil {
    private static final String TAG = "OneLogin";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }
}
