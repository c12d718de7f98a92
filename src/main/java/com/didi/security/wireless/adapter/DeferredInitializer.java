package com.didi.security.wireless.adapter;

import android.content.Context;

import com.didi.security.uuid.newtoken.DeviceTokenManager;
import com.didi.security.wireless.TaskExecutor;

/**
 * Starts the device-token module off the caller's thread, after the SDK is set up.
 */
public class DeferredInitializer {
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.getInstance().execute(() -> DeviceTokenManager.getInstance().init(appContext));
    }
}
