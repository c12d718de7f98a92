/*
 * Signing helpers: a lowercase MD5 wrapper over RequestSigner.md5, a native createSign from the
 * library loaded when the class initializes, and an HMAC-SHA256 encoder that returns uppercase
 * hex.
 */
package com.didi.drivingrecorder.net.http;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignCreator {
    static {
        System.loadLibrary("sign_creator-lib");
    }

    public static String MD5(String str) {
        return RequestSigner.md5(str).toLowerCase();
    }

    public static native String createSign(String[][] params, boolean debug, String src);

    public static String encode(String key, String data) throws Exception {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();

        int i = 0;
        while (rawHmac != null && i < rawHmac.length) {
            // Masking with 255 maps a signed byte into 0 to 255, and single digits are
            // zero-padded. Byte -1 gives ff and byte 10 gives a, padded to 0a, which become FF and
            // 0A once uppercased.
            String h = Integer.toHexString(255 & rawHmac[i]);
            if (h.length() == 1) {
                hex.append('0');
            }

            hex.append(h);
            ++i;
        }
        return hex.toString().toUpperCase();
    }
}
