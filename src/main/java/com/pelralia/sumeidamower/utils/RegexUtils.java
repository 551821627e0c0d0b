/*
 * Checks email format against one precompiled pattern: a local part, dot-separated domain labels,
 * and a final label of two or more letters; null fails.
 */
package com.pelralia.sumeidamower.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private RegexUtils() {
    }

    /**
     * e.g. "name@mail.example.com" passes, "name@mail" does not
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
