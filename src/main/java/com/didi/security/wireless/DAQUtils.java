/*
 * Static helpers for user and app details. The user id comes from the ISecurityDispatcher last
 * given to setDispatcher, and package and version names come from WsgSecInfo. Phone, ticket and
 * custom device number always return null.
 */
package com.didi.security.wireless;

import android.content.Context;

import com.didichuxing.security.safecollector.WsgSecInfo;

public class DAQUtils {

    private static ISecurityDispatcher mDispatcher;

    public static void setDispatcher(ISecurityDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    public static ISecurityDispatcher getDispatcher() {
        return mDispatcher;
    }

    public static String getUserId() {
        // Reads the field once into a local, so a concurrent setDispatcher(null) cannot null it
        // between the check and the call.
        ISecurityDispatcher dispatcher = mDispatcher;
        if (dispatcher != null) {
            return dispatcher.getUid();
        }
        return null;
    }

    public static String getUserPhone() {
        return null;
    }

    public static String getTicket() {
        return null;
    }

    static String getPackageName(Context context) {
        return WsgSecInfo.packageName(context);
    }

    static String getAppVersionName(Context context) {
        return WsgSecInfo.appVersionName(context);
    }

    public static String getCustomDEVICENO() {
        return null;
    }
}
