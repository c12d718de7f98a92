package com.didi.drivingrecorder.user.lib.jsbridge;

/**
 * Carries a handler's result (a JSON string) back to the web page that called it.
 */
public interface JsBridgeCallback {
    void onResult(String result);
}
