package com.didi.sdk.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * The start-up trace: from the first use of the app's process to finishTrace, logged once.
 */
public class TraceHelper {
    private static final TraceHelper instance = new TraceHelper();
    private final long start = SystemClock.elapsedRealtime();
    private boolean finished;

    public static TraceHelper getInstance() {
        return instance;
    }

    public synchronized void finishTrace() {
        if (!finished) {
            finished = true;
            Log.i("TraceHelper", "start-up trace: " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
