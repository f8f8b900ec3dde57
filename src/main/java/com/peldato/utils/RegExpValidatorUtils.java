/*
 * Input checks built on precompiled patterns; each uses matches(), so the whole string must fit.
 */
package com.peldato.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegExpValidatorUtils {

    /**
     * An 11-digit mainland mobile number: 1, then 3-9, then nine digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An empty string fails because at least one digit is required; signs and decimal points are
     * rejected.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");
    /**
     * An acceptable password: 6 to 16 visible ASCII characters (letters, digits,
     * punctuation; no spaces).
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    /**
     * Example: "13800138000" passes; "12800138000" fails on the second digit, and a 12-digit
     * number fails on length.
     */
    public static boolean isMobileNO(String str) {
        return MOBILE.matcher(str).matches();
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isNumber(String str) {
        return NUMBER.matcher(str).matches();
    }

    /**
     * Example: "abc123" passes, "abc 123" fails on the space, and a 17-character string fails on
     * length.
     */
    public static boolean isPassword(String str) {
        return PASSWORD.matcher(str).matches();
    }
}
