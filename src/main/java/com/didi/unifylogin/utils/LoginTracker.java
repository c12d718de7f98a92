package com.didi.unifylogin.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the login's web pages through the host app's web view callback.
 */
public class LoginTracker {
    public static void openUrl(Activity activity, String url) {
        WebViewLauncher.openWebView(activity, url, null, null, false);
    }

    /**
     * The identity certification page, told the ticket, language and cell of the user.
     */
    public static void trackCertification(Activity activity, String url, String ticket, String lang, String cell) {
        Map<String, String> params = new HashMap<>();
        params.put("ticket", ticket);
        params.put("lang", lang);
        params.put("cell", cell);
        WebViewLauncher.openWebView(activity, url, null, params, true);
    }
}
