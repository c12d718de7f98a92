/*
 * Turns any object into a non-null string, and URL-encodes text only when it contains non-ASCII
 * characters.
 */
package com.didi.dr.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TextEncodeUtils {

    public static String toStringSafe(Object obj) {
        if (null == obj) return "";
        if (obj instanceof String) return (String) obj;
        return obj.toString();
    }

    public static String encodeIfNeeded(String value, String defStr) {
        // Under UTF-8, the Android default, a non-ASCII character takes more than one byte: "中" (1
        // char, 3 bytes) becomes %E4%B8%AD, while ASCII text, spaces and & included, is returned
        // unencoded; null or empty input comes back as is.
        if (!TextUtils.isEmpty(value) && (value.getBytes().length != value.length())) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return defStr;
            }
        }

        return value;
    }

    public static String encodeWithDefault(String str) {
        return encodeIfNeeded(str, "");
    }
}
