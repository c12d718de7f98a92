// Stand-in for the maker's security SDK (not served; a security service is not rebuilt): it keeps
// the configuration and the user mode, signs nothing and collects nothing.
package com.didi.security.wireless;

import android.content.Context;

import com.didi.security.wireless.adapter.InitListener;

public final class SecurityManager {
    public enum userMode {
        COM,
        UNCOM
    }

    private static Object configure;
    private static userMode mode = userMode.UNCOM;

    private SecurityManager() {
    }

    public static void setConfigure(Object config) {
        configure = config;
    }

    public static void initialize(Context context, Object options, InitListener listener) {
        SecurityLib.setsContext(context);
        if (listener != null) {
            listener.onInitialized();
        }
    }

    public static void setUserMode(userMode userMode) {
        mode = userMode;
    }

    public static userMode getUserMode() {
        return mode;
    }

    public static String prepareSign(String path, byte[] body) {
        return "";
    }

    public static String doSign(String path) {
        return "";
    }

    public static String collect(String api) {
        return "";
    }
}
