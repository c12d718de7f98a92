package com.didichuxing.upgrade.util;

import android.util.Log;

/**
 * The upgrade helpers' log, written to logcat.
 */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
