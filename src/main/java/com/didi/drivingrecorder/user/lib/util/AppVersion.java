/*
 * Returns the app's version name and code by delegating to WsgSecInfo, whatever Context is passed.
 */
package com.didi.drivingrecorder.user.lib.util;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

public final class AppVersion {
    public static String getAppVersionName(Context context) {
        return WsgSecInfo.appVersionName();
    }

    public static int getAppVersionCode(Context context) {
        return WsgSecInfo.appVersionCode();
    }
}
