package com.didi.dr.connection.utils;

import android.text.TextUtils;

import com.didi.dr.connection.model.TextMessage;
import com.didi.dr.connection.model.PacketHeader;
import com.didi.dr.connection.model.FileMessage;
import com.didi.dr.util.AppLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名生成与验证类
 */
public class SignUtils {

    public static String md5Text(String token) {
        return md5Hex(token);
    }

    public static boolean checkHeaderSign(PacketHeader packetHeader) {
        String sign = packetHeader.getHeaderSign();
        String md5 = md5Hex(packetHeader.getHeader());
        AppLogger.debug("SignUtils","checkHeaderSign: sign=" + sign + " md5=" + md5);
        return md5.equals(sign);
    }

    public static String textSign(TextMessage message) {
        return textMd5(message.getBody());
    }

    public static boolean checkTextSign(PacketHeader packetHeader,TextMessage message) {
        String sign = packetHeader.getBodySign();
        String md5 = md5Hex(message.getBody());
        AppLogger.debug("SignUtils","checkTextMessageSign: sign=" + sign + " md5=" + md5);
        return md5 == sign || (!TextUtils.isEmpty(md5) && md5.equals(sign));
    }

    public static String fileSign(FileMessage message) {
        return fileMd5(message.getFilePath());
    }

    public static boolean checkFileSign(PacketHeader packetHeader,FileMessage message) {
        String sign = packetHeader.getBodySign();
        String md5 = hashFile(message.getFilePath());
        AppLogger.debug("SignUtils","checkFileMessage: sign=" + sign + " md5=" + md5);
        return md5.equals(sign);
    }

    public static String textMd5(String message) {
        return md5Hex(message);
    }

    public static String fileMd5(String pathname) {
        return hashFile(pathname);
    }

    /*------------private----------------*/

    private final static String md5Hex(String message) {
        if(TextUtils.isEmpty(message)) {
            message = "";
        }
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        try {
            byte[] strTemp = message.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String hashFile(String filePath) {
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        InputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while(numRead != -1) {
                numRead = fis.read(buffer);
                if(numRead > 0) {
                    md5.update(buffer, 0, numRead);
                }
            }
            return toHex(md5.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                fis.close();
            } catch (Exception e2) {}
        }
    }

    private static String toHex(byte[] buffer) {
        String s = "";
        String s4 = "";
        for (int j = 0; j < buffer.length; j++) {
            s4 = Integer.toString((buffer[j] & 0xff) + 0x100, 16).substring(1);
            s += s4;
        }
        return s.toUpperCase();
    }
}
