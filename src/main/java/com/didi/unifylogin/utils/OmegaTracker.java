package com.didi.unifylogin.utils;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

/**
 * Timing and other labelled events of the login flow.
 */
public class OmegaTracker {
    private static final OmegaTracker INSTANCE = new OmegaTracker();

    public static OmegaTracker getInstance() {
        return INSTANCE;
    }

    public void track(String label, String eventId, Map<String, Object> attrs) {
        OmegaSDK.trackEvent(eventId, label, attrs);
    }
}
