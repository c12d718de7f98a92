// Stand-in for the maker's analytics SDK (not served): a caught problem goes to logcat.
package com.didichuxing.omega.sdk.analysis;

import android.util.Log;

public class Tracker {
    public static void trackGood(String name, Throwable t) {
        Log.w("OmegaSDK", name, t);
    }
}
