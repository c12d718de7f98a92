package com.didi.drivingrecorder.user.lib.startup;

import android.app.Activity;
import android.app.Application;

import com.didi.unifylogin.core.ServiceInitConfig;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * Sets up the SDKs the app uses, once each.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();
    private boolean omegaInitialized;
    private boolean userSdksInitialized;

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

    /** The login services, before the home screen asks whether a user is signed in. */
    public synchronized void initLogin(Activity activity) {
        if (!ServiceRegistry.isInitialized()) {
            ServiceRegistry.initServices(activity.getApplicationContext(), new ServiceInitConfig());
        }
    }

    /** After sign-in: analytics learn who the user is. */
    public synchronized void init(Application application) {
        initOmega(application);
        if (userSdksInitialized) {
            return;
        }
        OmegaSDK.setGetUid(() -> ServiceRegistry.getUserInfo().getUid());
        OmegaSDK.setGetPhone(() -> ServiceRegistry.getUserInfo().getPhone());
        userSdksInitialized = true;
    }
}
