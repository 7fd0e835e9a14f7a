/*
 * Converts between byte arrays and lowercase hexadecimal strings, two characters per byte, and
 * offers a null-or-whitespace check for strings.
 */
package com.alibaba.security.biometrics.build;

/**
 * 十六进制转换工具
 */
public class HexUtil {

    public static String placeholder = "";

    public static boolean isBlank(String s) {
        // The string is trimmed first, so a string of only spaces counts as blank.
        return (s == null || "".equals(s.trim()));
    }

    // byte转化为十六进制字符所用的字符表
    public static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f" };

    // 将十六进制显示的字符串装为字节数组
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Lowercasing lets uppercase input match the lowercase lookup in hexCharToByte.
        hexString = hexString.toLowerCase();
        // Each byte takes two characters, so with an odd-length string the last character is never
        // read.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character becomes the high four bits and the second the low four; for "3f"
            // that is 3<<4 | 15 = 63.
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert byte[] to hex string.
     * 
     * @param bytes byte[] data
     * 
     * @return hex string
     */

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int bb = bytes[i];
            // A negative byte is shifted into 0..255 before splitting into digits; for example -1
            // becomes 255, which is written as "ff".
            if (bytes[i] < 0) {
                bb = bytes[i] + 256;
            }
            buf.append(hexDigits[bb / 16]);
            buf.append(hexDigits[bb % 16]);

        }
        return buf.toString();
    }

    public static byte hexCharToByte(char c) {
        // The position of a lowercase digit in this string equals its value.
        return (byte) "0123456789abcdef".indexOf(c);
    }

}
