/*
 * RSA-encrypts text with a Base64 X.509 public key and returns Base64 ciphertext on one line.
 * encryptWithDefaultKey reads the key text from "rsa_public_key.pem" through FileUtil and passes
 * it to rsaEncrypt.
 */
package com.didi.unifylogin.utils;

import android.content.Context;
import android.util.Base64;

import com.didi.sdk.util.FileUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 封装RSA加密过程
 */
public class RsaEncryptor {

    public static String encryptWithDefaultKey(Context context, String text) {
        String pubKey = FileUtil.readFile(context, "rsa_public_key.pem");
        try {
            return rsaEncrypt(text, pubKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String rsaEncrypt(String text, String pubKey) {
        // Any failure, such as a null or malformed key, is printed and leaves this value empty, so
        // the caller gets "" rather than an exception.
        String encryptedStr = "";
        try {
            // After trimming, the whole text is Base64-decoded; no PEM header or footer lines are
            // removed here.
            pubKey = pubKey.trim();
            // 加载公钥
            byte[] buffer = Base64.decode(pubKey.getBytes(), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));

            // 编码加密
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] b = cipher.doFinal(text.getBytes("UTF-8"));
            encryptedStr = new String(Base64.encode(b, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT inserts line breaks, so CR and LF are stripped to give a single-line
        // string.
        return encryptedStr.replaceAll("(\\r|\\n)", "");
    }
}
