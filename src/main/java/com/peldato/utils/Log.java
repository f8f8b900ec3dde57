/*
 * Thin pass-through to android.util.Log, with one method per level used by the app.
 */
package com.peldato.utils;

/**
 * 日志输出，转交 android.util.Log
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /**
     * Plain information line under the given tag.
     */
    public static void log(String tag, String msg) {
        // Written at the info level, so it appears in logcat at the default filter.
        android.util.Log.i(tag, msg);
    }
}
