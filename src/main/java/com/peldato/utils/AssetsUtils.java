/*
 * Reads a file bundled in the APK's assets as one UTF-8 string.
 */
package com.peldato.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 文件
 */
public class AssetsUtils {

    /**
     * The whole asset as UTF-8 text.
     */
    public static String readText(Context context, String fileName) throws IOException {
        // A missing asset throws IOException here, before the try, so there is nothing yet to
        // close.
        InputStream in = context.getAssets().open(fileName);
        try {
            return new String(IOUtils.toByteArray(in), "UTF-8");
        } finally {
            // Closes the stream even when reading throws; the exception still propagates to the
            // caller.
            in.close();
        }
    }
}
