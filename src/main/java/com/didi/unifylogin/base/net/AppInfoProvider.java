/*
 * Declares the app, device, screen, locale and location values a host app supplies; only app name,
 * version code and device id take a Context.
 */
package com.didi.unifylogin.base.net;

import android.content.Context;

public interface AppInfoProvider {

    String getAppName(Context context);

    int getVersionCode(Context context);

    String getChannel();

    String getOsVersion();

    int getPlatform();

    int getDensity();

    int getScreenWidth();

    int getScreenHeight();

    String getModel();

    String getSignature();

    String getLanguage();

    String getDeviceId(Context context);

    double getLongitude();

    double getLatitude();
}
