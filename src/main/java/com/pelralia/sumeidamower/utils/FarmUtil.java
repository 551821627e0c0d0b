/*
 * Wraps a codec set up for AES in CBC mode with PKCS5 padding around byte arrays, using the UTF-8
 * bytes of one key string as both key and IV. It also formats a four-byte IPv4 address as dotted
 * decimal text.
 */
package com.pelralia.sumeidamower.utils;

import com.pelralia.sumeidamower.net.tcp.utils.AlgorithmCodec;

import java.io.UnsupportedEncodingException;

/**
 * 网关工具类
 *
 */
public final class FarmUtil {

    /*
     * 加密方法（密钥同时用作IV）
     */
    public static byte[] encrypt(byte[] value, String key) {
        AlgorithmCodec codec = new AlgorithmCodec("AES", "CBC/PKCS5Padding");
        byte[] content = null;
        try {
            content = codec.encrypt(value, key.getBytes("UTF-8"),
                    key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset returns null instead of throwing, so callers must check the
            // result for null.
            content = null;
        }
        return content;
    }

    /*
     * 解密方法（密钥同时用作IV）
     */
    public static byte[] decrypt(byte[] value, String key) {
        AlgorithmCodec codec = new AlgorithmCodec("AES", "CBC/PKCS5Padding");
        byte[] content = null;
        try {
            content = codec.decrypt(value, key.getBytes("UTF-8"),
                    key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            content = null;
        }
        return content;
    }

    /*
     * 将ip地址byte数组转换成字符串。（ip：String）
     */
    public static String getIpAddress(byte[] buffer) {
        // Null or any length other than exactly four bytes returns null.
        if (buffer == null || buffer.length != 4) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff turns the signed byte into 0–255, so {-64, -88, 1, 1} becomes
            // 192.168.1.1.
            stringBuilder.append(buffer[i] & 0xff);
            if (i != 3) {
                stringBuilder.append(".");
            }
        }
        return stringBuilder.toString();
    }
}
