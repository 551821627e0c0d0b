/*
 * Hashes UTF-8 text with MD5 and writes the 16-byte digest as 32 upper-case hex digits, two per
 * byte, through ByteUtil.toHexString.
 */
package com.pelralia.sumeidamower.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class MD5Utils {

    private MD5Utils() {
    }

    /**
     * @return the MD5 of the UTF-8 text as 32 upper-case hex digits
     */
    public static String parseStrToMd5U32(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(ByteUtil.toHexString(b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked and callers need no try block.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
