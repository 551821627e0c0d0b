package com.pelralia.sumeidamower.utils;

/**
 * 字节工具
 */
public class ByteUtil {

    private ByteUtil() {
    }

    /**
     * @return the byte as two upper-case hex digits, e.g. (byte) 0xFF gives "FF"
     */
    public static String toHexString(byte b) {
        // Masking stops a negative byte from sign-extending, so -1 gives "FF" rather than
        // "FFFFFFFF".
        return String.format("%02X", b & 0xFF);
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
