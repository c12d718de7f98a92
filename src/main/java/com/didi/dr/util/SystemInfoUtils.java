/*
 * Reads device identity and hardware details. getIMEI computes an identifier once per process and
 * caches it: on Android 10 and later it asks WsgSecInfo for the Android ID, and when that is
 * empty, the text null or unavailable, it falls back to a 15-character string derived from Build
 * field lengths. getDeviceId does not use that cache; it prefers a DeviceInfoProvider from
 * ProviderHolder over a fixed string.
 */
package com.didi.dr.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * access device info
 */
public class SystemInfoUtils {

    private static String deviceId;
    /**
     * Cached result of getIMEI; once non-empty it is returned with no further lookups.
     */
    private static String imei;


    public static String getSystemBuildDisplayId() {
        return Build.DISPLAY;
    }

    public static String getIMEI(Context context) {
        // The outer test skips locking once a value is cached, and the inner one keeps two threads
        // from both computing it.
        if (TextUtils.isEmpty(imei)) {
            synchronized (SystemInfoUtils.class) {
                if (TextUtils.isEmpty(imei)) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // 通过androidID
                            imei = getAndroidID(context);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Covers older Android versions, a thrown lookup, and an Android ID that is
                    // empty or reads null in any letter case.
                    if (TextUtils.isEmpty(imei) || ("null".equalsIgnoreCase(imei))) {
                        imei = getIMEIFromBuild();
                    }
                }
            }
        }

        return imei;
    }

    /**
     * Appends "35" and then 13 digits, each one Build field's length modulo 10 in a fixed order;
     * for example a BOARD of "goldfish" (8 characters) adds 8, and a null brand or model adds 0.
     */
    private static String getIMEIFromBuild() {
        //拼接一个15位的imei编号
        String BOARD = android.os.Build.BOARD;
        String BRAND = WsgSecInfo.brand();
        String CPU_ABI = Build.CPU_ABI;
        String DEVICE = android.os.Build.DEVICE;
        String DISPLAY = Build.DISPLAY;
        String HOST = android.os.Build.HOST;
        String ID = android.os.Build.ID;
        String MANUFACTURER = android.os.Build.MANUFACTURER;
        String MODEL = WsgSecInfo.model();
        String PRODUCT = android.os.Build.PRODUCT;
        String TAGS = Build.TAGS;
        String TYPE = android.os.Build.TYPE;
        String USER = android.os.Build.USER;
        StringBuffer imeiBuffer = new StringBuffer();

        imeiBuffer.append("35").append(BOARD.length() % 10).append(BRAND == null ? 0 : BRAND.length() % 10).append(CPU_ABI.length() % 10)
                .append(DEVICE.length() % 10).append(DISPLAY.length() % 10).append(HOST.length() % 10).append(ID.length() % 10).append(MANUFACTURER.length() % 10)
                .append(MODEL == null ? 0 : MODEL.length() % 10).append(PRODUCT.length() % 10).append(TAGS.length() % 10).append(TYPE.length() % 10)
                .append(USER.length() % 10);
        return imeiBuffer.toString();
    }

    private static String getAndroidID(Context context) {
        return WsgSecInfo.androidId(context);
    }

    /**
     * 获取IMSI
     */
    public static String getIMSI(Context context) {
        return WsgSecInfo.imsi(context);
    }

    public static String getSimSerialNumber(Context context) {
        return null;
    }

    public static boolean isExternal(Context context) {
        String imsi = getSimSerialNumber(context);
        return !(TextUtils.isEmpty(imsi)) && !(imsi.startsWith("8986"));
    }

    /**
     * get phone number
     */
    public static String getPhoneNumber(Context context) {
        return null;
    }

    /**
     * 获取外置sdcard的CID
     */
    public static String getSDCardCid() {
        // Reads the card's CID from a fixed sysfs path; an absent or unreadable file gives an
        // empty string rather than null.
        String path = "/sys/block/mmcblk1/device/cid";
        String cid = FileUtils.readFileOrEmpty(path, "utf-8");
        cid = cid.trim();
        return cid;
    }

    /**
     * Takes characters 2 to 5 of the CID and compares them case-sensitively with the listed codes,
     * so "035344…" yields the slice "5344". Returns null for empty input and "unknown" for input
     * shorter than 6 characters or for an unlisted code; two of the codes map to the same name.
     */
    public static String getSDCardVendor(String info) {
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        if (info.length() >= 6) {
            String vendor = info.substring(2, 6);
            if ("5344".equals(vendor)) {
                return "SanDisk";
            } else if ("534d".equals(vendor)) {
                return "Samsung";
            } else if ("544d".equals(vendor)) {
                return "Toshiba";
            } else if ("4144".equals(vendor)) {
                return "Toshiba";
            } else if ("5449".equals(vendor)) {
                return "Kingston";
            } else {
                return "unknown";
            }
        }

        return "unknown";
    }

    public static void setDeviceId(String id) {
    }

    /**
     * Without a registered provider, every device reports the same fixed string.
     */
    public static String getDeviceId() {
        if (ProviderHolder.getInstance().getProvider() != null) { //从业务方获取
            return ProviderHolder.getInstance().getProvider().getDeviceId();
        }
        return "03ajqj5uqb000000";
    }

}
