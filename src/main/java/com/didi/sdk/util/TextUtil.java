package com.didi.sdk.util;

public class TextUtil {
    /**
     * Null, empty, or only blanks.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
