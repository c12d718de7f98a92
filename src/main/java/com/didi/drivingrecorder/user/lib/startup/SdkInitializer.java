package com.didi.drivingrecorder.user.lib.startup;

import android.app.Application;

import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * Sets up the SDKs the app uses, once each.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();
    private boolean omegaInitialized;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return instance;
    }

    /** Analytics; runs in every process, the privacy policy one included. */
    public synchronized void initOmega(Application application) {
        if (omegaInitialized) {
            return;
        }
        OmegaSDK.init(application);
        omegaInitialized = true;
    }
}
