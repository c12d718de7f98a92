package com.didi.security.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs the device-token extra parameters the way the token service takes them.
 */
public class CryptoUtils {
    public static String encrypt(String plain) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
