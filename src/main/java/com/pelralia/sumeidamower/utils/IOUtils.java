/*
 * Reads a whole stream into memory in 4 KB chunks and decodes the bytes as UTF-8. The input stream
 * is closed in finally, even when a read throws; the ByteArrayOutputStream holds no resource and
 * needs no closing.
 */
package com.pelralia.sumeidamower.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class IOUtils {

    private IOUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
