/*
 * Holds process-wide device and app details, mostly read through WsgSecInfo, and caches the CPU
 * serial, CPU info and package name after first use. init must run before the screen-size methods,
 * because they read the stored application context, which stays null until then. resolveHostIp
 * chains the Ping helpers to look up the address of a URL's host.
 */
package com.didichuxing.upgrade.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * Description: 封装设备信息
 */
@Deprecated
public class SdkInfo {
    /**
     * application context
     */
    private static Context appContext;
    /**
     * CPU serial number
     */
    private static String cpuSerialNo;
    /**
     * CPU info
     */
    private static String cpuInfo;

    private static String packageName;

    /**
     * 初始化SDK所用信息
     */
    public static void init(Context context) {
        // Only the first call with a non-null context has effect; later calls are ignored.
        if (null == appContext && context != null) {
            appContext = context.getApplicationContext();

            // Fills the CPU serial cache off the calling thread, so a later getCpuSerialNo call
            // can return at once.
            new Thread("UpgradeSDK-Utils") {
                @Override
                public void run() {
                    SdkInfo.getCpuSerialNo();
                }
            }.start();
        }
    }

    public static String getCpuSerialNo() {
        // The value is cached only once it is non-empty, so an empty result is fetched again on
        // the next call.
        if(TextUtils.isEmpty(cpuSerialNo)) {
            cpuSerialNo = WsgSecInfo.cpuSerialNo();
        }
        return cpuSerialNo;
    }

    public static String getCpuInfo() {
        if(TextUtils.isEmpty(cpuInfo)) {
            cpuInfo = WsgSecInfo.cpu();
        }
        return cpuInfo;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getScreenResolution() {
        return String.valueOf(getScreenWidth()) + "x" + String.valueOf(getScreenHeight());
    }

    public static String getOsVersion() {
        return WsgSecInfo.osVersion();
    }

    public static String getAppVersionName() {
        return WsgSecInfo.appVersionName();
    }

    public static int getAppVersionCode() {
        return WsgSecInfo.appVersionCode();
    }

    public static String resolveHostIp(String url) {
        if(TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Ping.getUrlHost(url);
        if(TextUtils.isEmpty(host)) {
            return "";
        }
        // Blocks while five pings run under a 10-second limit. Returns "" when the URL is empty or
        // no host can be parsed from it.
        return Ping.parseIpFromPing(Ping.ping(5, 10, host));
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = WsgSecInfo.packageName();
        }
        return packageName;
    }

    public static String getModel() {
        return WsgSecInfo.model();
    }

    public static String getBrand() {
        return WsgSecInfo.brand();
    }

}
