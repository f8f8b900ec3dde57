/*
 * Whitespace-aware emptiness checks on strings, with isNotBlank as the plain negation of isBlank.
 */
package com.peldato.utils;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * null, "" or only whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
