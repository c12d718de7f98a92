/*
 * A lazily held singleton that fetches the device-token manager once and registers an empty
 * UuidMarker callback on it.
 */
package com.didi.security.uuid.a;

import android.content.Context;

import com.didi.security.uuid.UuidMarker;
import com.didi.security.uuid.newtoken.DeviceTokenManager;

public class TokenManager {

    private static class Holder {
        private static final TokenManager INSTANCE = new TokenManager();
    }

    public static TokenManager getInstance() {
        return Holder.INSTANCE;
    }

    private DeviceTokenManager tokenProvider;

    /**
     * Synchronized, so concurrent callers fetch and register only once; a null result leaves the
     * field null and is retried on the next call.
     */
    public synchronized void ensureInitialized() {
        if (tokenProvider == null) {
            tokenProvider = DeviceTokenManager.getInstance();
            if (tokenProvider != null) {
                registerListener();
            }
        }
    }

    public synchronized void init(Context context) {
        ensureInitialized();
    }

    private void registerListener() {
        tokenProvider.setCallback(new UuidMarker() {
        });
    }

    /**
     * Always returns an empty string, whatever initialization has run.
     */
    public String getToken() {
        return "";
    }
}
