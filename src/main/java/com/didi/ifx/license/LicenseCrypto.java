/*
 * Holds the constants both license managers use to mix their tokens, plus helpers for Base64
 * decoding, byte-to-text conversion and lowercase MD5 hex digests.
 */
package com.didi.ifx.license;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class LicenseCrypto {
    // 当前时间的异或常量
    static long timeXorKey = 777855877777L;
    // token 的异或常量
    static long tokenXorKey = 65637656371231L;
    // token 左移位数
    static int tokenShift = 2;
    // 就绪时使用的校验值
    static int tokenBase = 67;
    // 随机校验值的上界
    static int tokenRandomBound = 100;

    static byte[] base64Decode(byte[] bytes) {
        return Base64.decode(bytes, Base64.DEFAULT);
    }

    static String utf8String(byte[] bytes) {
        if (null == bytes) {
            return null;
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(bytes);
    }

    static String md5Hex(String buffer) {
        byte[] digest;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digest = messageDigest.digest(buffer.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Both failures are rethrown unchecked; the managers catch Throwable and skip that
            // report.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }

        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            int i = (b & 0xFF);
            // Values below 0x10 get a leading zero so every byte takes two characters, giving 32
            // hex digits for the 16-byte MD5 digest.
            if (i < 0x10) hex.append('0');
            hex.append(Integer.toHexString(i));
        }
        return hex.toString();
    }
}
