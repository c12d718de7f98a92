package com.didi.unifylogin.core;

import android.content.Context;

import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Started by ServiceRegistry.initServices: gives the login store the application context.
 */
@ServiceProvider(LoginTrackApi.class)
public class LoginTrackApiImpl implements LoginTrackApi {
    @Override
    public void init(Context context, ServiceInitConfig config) {
        LoginStore.init(context);
    }
}
