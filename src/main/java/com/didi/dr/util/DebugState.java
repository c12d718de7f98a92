/*
 * Caches whether the app is debuggable, read once from the application flags on the first init
 * call.
 */
package com.didi.dr.util;

import android.content.Context;

public class DebugState {
    private static Boolean debuggable;

    public static boolean isDebuggable() {
        // Returns false before init, so callers see a non-debug state until it runs.
        return debuggable == null ? false : debuggable.booleanValue();
    }

    public static void init(Context context) {
        // Later init calls are ignored and the first result is kept.
        if (debuggable == null) {
            debuggable = Boolean.valueOf(context.getApplicationInfo() != null && (context.getApplicationInfo().flags & 2) != 0);
        }

    }
}
