/*
 * Checks whether an 11-digit number belongs to one carrier's prefix ranges using a single
 * precompiled pattern.
 */
package com.peldato.utils;

import java.util.regex.Pattern;

/**
 * 判断手机号所属运营商
 */
public class CheckPhone {

    /**
     * China Mobile number ranges: 134(0-8), 135-139, 147, 148, 150-152, 157-159, 172, 178,
     * 182-184, 187, 188, 195, 197, 198.
     */
    private static final Pattern CHINA_MOBILE = Pattern.compile(
            "^(134[0-8]\\d{7}|1(3[5-9]|4[78]|5[0-27-9]|7[28]|8[2-478]|9[578])\\d{8})$");

    /**
     * True for an 11-digit China Mobile number; false for other carriers and for an empty text.
     */
    public static boolean isChinaMobilePhoneNum(String phone) {
        // matches() must cover the whole text, so a number with "+86", spaces or dashes is
        // rejected even when its digits are in range.
        return CHINA_MOBILE.matcher(phone).matches();
    }
}
