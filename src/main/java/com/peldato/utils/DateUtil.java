/*
 * Parses server time strings and formats dates, player lengths and relative ages. Every call
 * creates its own SimpleDateFormat, so no formatter is shared between threads. Parse failures and
 * null input both come back as null, never as exceptions.
 */
package com.peldato.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期解析与格式化。服务端的时间字符串为 "yyyy-MM-dd HH:mm:ss"，生日为 "yyyy-MM-dd"。
 */
public class DateUtil {

    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Lengths in milliseconds used by formatFriendly; DAY is 86,400,000.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A server time "yyyy-MM-dd HH:mm:ss"; null when it does not parse.
     */
    public static Date parseDate(String str) {
        return parse(str, FORMAT_DATE_TIME);
    }

    /**
     * A date "yyyy-MM-dd" (the stored birthday); null when it does not parse.
     */
    public static Date parseShortDate(String str) {
        return parse(str, FORMAT_DATE);
    }

    /**
     * Creates a new formatter on each call because SimpleDateFormat is not thread-safe and this
     * class can be called from any thread.
     */
    private static Date parse(String str, String format) {
        if (str == null) {
            return null;
        }
        try {
            // The locale is fixed, so the result does not depend on the device language.
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The caller supplies the pattern; a null date gives null, not an exception.
     */
    public static String formatDateTime(Date date, String format) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * A length of time in milliseconds (a player position or duration), e.g. "mm:ss". It is
     * formatted in GMT so the local zone's offset does not shift the minutes.
     */
    public static String formatDateTime(long millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // Example: 125,000 ms with "mm:ss" gives "02:05". In the local zone, a zone with a
        // half-hour offset would shift the minutes. With "mm:ss", 3,725,000 ms also gives "02:05"
        // because the hour falls into the unprinted HH field.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(millis));
    }

    /**
     * How long ago, as the list rows show it: 刚刚, N分钟前, N小时前, N天前 (under a week),
     * otherwise the date yyyy-MM-dd. A time in the future reads 刚刚.
     */
    public static String formatFriendly(Date date) {
        if (date == null) {
            return null;
        }
        // A negative difference means a time in the future; it is less than MINUTE and so falls
        // into the first branch.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division rounds down: 5,400,000 ms (90 minutes) is at least HOUR, so it
            // shows as "1小时前", and 119,000 ms shows as "1分钟前".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        // Exactly seven days or more shows the calendar date in the device's zone, with no time.
        return formatDateTime(date, FORMAT_DATE);
    }
}
