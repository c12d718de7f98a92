/*
 * Returns the app version as a two-element array of version name and version code. It takes the
 * array from the ProviderHolder provider when one is set, and otherwise from WsgSecInfo, with the
 * code turned into a decimal string.
 */
package com.didi.dr.util;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class VersionInfoProvider {

    private static volatile boolean initialized = false;
    private static volatile boolean enabled;
    private static int cachedSdkInt = -1;
    private static String cachedValue;

    /**
     * 版本号 [versionName,versionCode]
     */
    public static String[] getAppVersionInfo(Context context) {
        if (ProviderHolder.getInstance().getProvider() != null) {
            return ProviderHolder.getInstance().getProvider().getVersionInfo();
        }

        return new String[]{WsgSecInfo.appVersionName(context), Integer.toString(WsgSecInfo.appVersionCode(context))};
    }

}
