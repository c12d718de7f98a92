// Stand-in for the maker's security collector SDK (not served by any registry): device and app
// facts read from the platform.
package com.didichuxing.security.safecollector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class WsgSecInfo {
    private static Context appContext;

    private WsgSecInfo() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context context(Context given) {
        if (given != null) {
            return given;
        }
        if (appContext == null) {
            appContext = android.app.ActivityThread.currentApplication();
        }
        return appContext;
    }

    public static String packageName() {
        return packageName(null);
    }

    public static String packageName(Context context) {
        return context(context).getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            Context c = context(context);
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String appVersionName() {
        return appVersionName(null);
    }

    public static String appVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int appVersionCode() {
        return appVersionCode(null);
    }

    public static int appVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String brand() {
        return Build.BRAND;
    }

    public static String brand(Context context) {
        return Build.BRAND;
    }

    public static String model() {
        return Build.MODEL;
    }

    public static String model(Context context) {
        return Build.MODEL;
    }

    public static String cpu() {
        return Build.HARDWARE;
    }

    public static String cpu(Context context) {
        return Build.HARDWARE;
    }

    public static String cpuSerialNo() {
        return "";
    }

    public static String osVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String androidId(Context context) {
        return Settings.Secure.getString(context(context).getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String imsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context(context).getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
