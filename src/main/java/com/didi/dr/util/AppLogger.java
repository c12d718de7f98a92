/*
 * Logs through android.util.Log with a tag prefix, which is empty here; verbose, debug and info
 * messages are dropped unless DebugState reports a debuggable app, while error and
 * errorWithThrowable always log.
 */
package com.didi.dr.util;

import android.util.Log;

public class AppLogger {

    private static String tagPrefix = "";

    public static void verbose(String tag, String msg) {
        // isDebuggable stays false until DebugState.init has run, so messages sent earlier are
        // dropped even in debug builds.
        if (DebugState.isDebuggable()) {
            Log.v(tagPrefix + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (DebugState.isDebuggable()) {
            Log.d(tagPrefix + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (DebugState.isDebuggable()) {
            Log.i(tagPrefix + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tagPrefix + tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        Log.e(tagPrefix + tag, msg, throwable);
    }

}
