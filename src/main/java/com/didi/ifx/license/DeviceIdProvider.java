/*
 * Builds a device identifier by joining the Android ID, a pipe and a Base64 string of brand, model
 * and CPU, then hashing that text with SHA-1 and writing the digest as uppercase hex. getDeviceId
 * runs the steps in order, and each private helper supplies one of them.
 */
package com.didi.ifx.license;

import android.content.Context;
import android.util.Base64;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.security.MessageDigest;
import java.util.Locale;

class DeviceIdProvider {

    /**
     * 获取设备Id
     */
    static String getDeviceId(Context context) {
        StringBuilder builder = new StringBuilder();
        String androidId = getAndroidId(context);
        String deviceInfo = getDeviceInfo(context);

        // The Android ID and its pipe are added only when the ID is non-empty, so with no ID the
        // hash input is the device-info part alone.
        if (null != androidId && androidId.length() > 0) {
            builder.append(androidId);
            builder.append("|");
        }

        if(null != deviceInfo && deviceInfo.length() > 0) {
            builder.append(deviceInfo);
        }

        // A 20-byte SHA-1 digest becomes 40 hex characters; if hashing fails, sha1Bytes gives an
        // empty array, the hex string is empty and null is returned.
        if (builder.length() > 0) {
            byte[] ret = sha1Bytes(builder.toString());
            String id = toHexUpper(ret);
            if (null != id && id.length() > 0) {
                return id;
            }
        }
        return null;
    }

    private static String getAndroidId(Context context) {
        String id = WsgSecInfo.androidId(context);
        // A null ID becomes an empty string so getDeviceId needs only a length check.
        return (null == id) ? "" : id;
    }

    private static String getDeviceInfo(Context context) {
        String brand = WsgSecInfo.brand(context);
        String model = WsgSecInfo.model(context);
        String cpu = WsgSecInfo.cpu(context);

        // Missing values are replaced by fixed placeholder words, so this string is never empty;
        // Base64.DEFAULT adds line breaks, which are hashed too, so changing the flags changes
        // every device ID.
        return Base64.encodeToString((("3883756"
                + ((brand != null) ? brand : "brand")
                + ((model != null) ? model : "model"))
                + ((cpu != null) ? cpu : "cpu")).getBytes(),
                Base64.DEFAULT
        );
    }

    private static byte[] sha1Bytes(String data) {
        try{
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.reset();
            md.update(data.getBytes("UTF-8"));
            return md.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    private static String toHexUpper(byte[] data){

        StringBuilder sb = new StringBuilder();
        String h;
        for (int i = 0; i< data.length; i++){

            // Masking with 0xFF maps negative bytes to 0–255, so byte -1 gives "ff", not
            // "ffffffff"; one-digit values get a leading zero, e.g. 10 becomes "0a".
            h = Integer.toHexString(data[i] & 0xFF);

            if (h.length() == 1)
            {
                sb.append("0");
            }

            sb.append(h);
        }

        // A fixed locale keeps the upper-casing the same on every device.
        return sb.toString().toUpperCase(Locale.CHINA);
    }

}
