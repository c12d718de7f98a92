package com.didi.drivingrecorder.user.lib.jsbridge.handler;

import android.content.Context;

import com.didi.drivingrecorder.user.lib.jsbridge.JsBridgeCallback;
import com.didi.drivingrecorder.user.lib.jsbridge.JsBridgeHost;

/**
 * Base of the handlers the web page can call by name through JsBridgeHost.
 */
public abstract class DefaultHandler {
    protected Context mContext;
    protected JsBridgeHost mHost;

    public DefaultHandler(Context context, JsBridgeHost host) {
        mContext = context;
        mHost = host;
    }

    public abstract void handle(String param, JsBridgeCallback callback);
}
