package com.didi.security.wireless;

import android.util.Log;

/**
 * The security helpers' log, written to logcat.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
