package com.didi.drivingrecorder.user.lib.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.didi.drivingrecorder.user.lib.jsbridge.handler.DefaultHandler;
import com.didi.drivingrecorder.user.lib.jsbridge.handler.GotoEmergencyContact;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app side of the web page's bridge, added to a WebView as window.JsBridge. The page calls
 * JsBridge.callHandler(name, param, callbackFunctionName); the named handler runs on the main
 * thread and its result goes to the page's callback function.
 */
public class JsBridgeHost {
    public static final String JS_NAME = "JsBridge";

    private final WebView webView;
    private final Map<String, DefaultHandler> handlers = new HashMap<>();

    public JsBridgeHost(Context context, WebView webView) {
        this.webView = webView;
        handlers.put("gotoEmergencyContact", new GotoEmergencyContact(context, this));
        webView.addJavascriptInterface(this, JS_NAME);
    }

    @JavascriptInterface
    public void callHandler(final String name, final String param, final String callbackName) {
        webView.post(() -> {
            DefaultHandler handler = handlers.get(name);
            if (handler != null) {
                handler.handle(param, result -> {
                    if (!TextUtils.isEmpty(callbackName)) {
                        webView.evaluateJavascript(callbackName + "(" + JSONObject.quote(result) + ")", null);
                    }
                });
            }
        });
    }
}
