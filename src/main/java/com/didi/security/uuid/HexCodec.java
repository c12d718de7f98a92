/*
 * Turns a hex-like string into bytes using a custom digit order, reverses the byte order, and
 * builds a String with the platform default charset.
 */
package com.didi.security.uuid;

public class HexCodec {

    private static char[] HEX_CHARS = "ABCDEF0123456789".toCharArray();

    /**
     * Any character not in the table maps to 0, the same value as A.
     */
    private static int indexOfHexChar(byte ch) {
        for(int i = 0; i < HEX_CHARS.length; ++i) {
            if (ch == HEX_CHARS[i]) {
                return i;
            }
        }

        return 0;
    }

    private static byte[] hexStringToBytes(String hexStr) {
        byte[] chars = hexStr.getBytes();
        byte[] buff = new byte[chars.length / 2];
        for(int i = 0; i < chars.length; i += 2) {
            byte c = chars[i];
            byte c2 = chars[i+1];
            c = (byte) indexOfHexChar(c);
            c2 = (byte) indexOfHexChar(c2);
            // Each pair gives the high nibble then the low nibble; for "B7", B is index 1 and 7 is
            // index 13, giving 0x1D.
            buff[i/2] = (byte) ((c & 0xf)<<4 | (c2 & 0xf));
        }
        return buff;
    }

    public static String reverseHexDecode(String base) {
        if (base == null) {
            return null;
        }
        byte bytes[] = hexStringToBytes(base);
        byte reverse[] = new byte[bytes.length];
        for(int i = 0; i < bytes.length; ++i) {
            reverse[i] = bytes[bytes.length - 1 - i];
        }

        return new String(reverse);
    }
}
