/*
 * Caches the screen width in a static field when init is called.
 */
package com.peldato.utils;

import android.content.Context;

/**
 * 屏幕尺寸，应用启动时 init 一次
 */
public class ScreenUtils {

    /**
     * Stays 0 until init runs and is not refreshed on rotation or configuration change.
     */
    private static int sScreenWidth;

    public static void init(Context context) {
        sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width in pixels as of init.
     */
    public static int getScreenWidth() {
        return sScreenWidth;
    }
}
