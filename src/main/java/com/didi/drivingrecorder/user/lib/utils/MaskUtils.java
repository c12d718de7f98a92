/*
 * Hides parts of phone numbers and other strings with asterisks; null or empty input comes back
 * unchanged.
 */
package com.didi.drivingrecorder.user.lib.utils;

import com.didi.sdk.util.TextUtil;

public class MaskUtils {

    public static String maskPhone(String phone) {
        if (TextUtil.isEmpty(phone)) {
            return phone;
        }
        // Keeps the first three and last four digits of the match, so 12345678901 becomes
        // 123****8901.
        return phone.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
    }

    public static String maskMiddle(String source) {
        if (TextUtil.isEmpty(source)) {
            return source;
        }
        if (source.length() - 4 <= 0) {
            return source;
        }
        int len = source.length() - 4 > 0 ? source.length() - 4 : 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append("*");
        }
        // For "abcdefgh" (length 8), four stars replace "bcde", giving "a****fgh". Strings of four
        // or fewer characters come back unchanged.
        return source.replace(source.substring(1, source.length() - 3), builder.toString());
    }
}
