// Stand-in for the maker's security SDK native library (not served; a security service is not
// rebuilt). It keeps the context, a random request id and the session id in memory, and has no
// backend host, so the device-token requests that need one are never sent.
package com.didi.security.wireless;

import android.content.Context;

import java.util.UUID;

public final class SecurityLib {
    private static final String rid = UUID.randomUUID().toString();
    private static Context context;
    private static String sessionId = "";
    private static boolean initialized = true;

    private SecurityLib() {
    }

    public static void setsContext(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static String getRid() {
        return rid;
    }

    public static String nativeGetRid() {
        return rid;
    }

    public static String nativeGetSessionId() {
        return sessionId;
    }

    public static void nativeSetServerSessionId(String id) {
        sessionId = id == null ? "" : id;
    }

    public static void nativeUpdate2(String a, String b, String c, String session) {
        nativeSetServerSessionId(session);
    }

    /** No security backend exists here. */
    public static String nativeGetHost() {
        return "";
    }

    public static void changNoInitState() {
        initialized = false;
    }

    /** Without a backend the device token is always the downgraded, local one. */
    public static boolean isDeviceTokenDowngrade() {
        return true;
    }
}
