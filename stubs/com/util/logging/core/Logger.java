// Stand-in for the maker's logging library (not served by any registry): writes to logcat.
package com.util.logging.core;

import android.util.Log;

public final class Logger {
    private static final Logger instance = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return instance;
    }

    public static String tagFor(String name) {
        return "Ultron-" + name;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
