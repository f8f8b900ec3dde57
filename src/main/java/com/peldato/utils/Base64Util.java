/*
 * Encodes a bitmap as JPEG bytes and then as one line of Base64 text.
 */
package com.peldato.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64
 */
public class Base64Util {

    /**
     * The bitmap as JPEG (quality 100), Base64 without line breaks.
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparency in the bitmap does not survive the
        // encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP leaves out line breaks, so the result is one unbroken line that can sit inside a
        // request parameter or JSON string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
