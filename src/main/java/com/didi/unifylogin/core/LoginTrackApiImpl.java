package com.didi.unifylogin.core;

import android.content.Context;
import android.net.ConnectivityManager;

import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.NetworkChangeCallback;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * Started by ServiceRegistry.initServices: gives the login store the application context and
 * watches the network, so the one-key number is fetched when a cellular network comes up.
 */
@ServiceProvider(LoginTrackApi.class)
public class LoginTrackApiImpl implements LoginTrackApi {
    @Override
    public void init(Context context, ServiceInitConfig config) {
        LoginStore.init(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.registerDefaultNetworkCallback(new NetworkChangeCallback());
        }
    }
}
