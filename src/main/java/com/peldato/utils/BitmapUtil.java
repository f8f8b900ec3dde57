/*
 * Loads an image from a content uri and makes centred square thumbnails by scaling first and then
 * cropping.
 */
package com.peldato.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理
 */
public class BitmapUtil {

    /**
     * The image behind uri, or null when it cannot be opened.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data that is not an image, and that null is passed
            // through as the result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The middle square of the bitmap, scaled to edgeLength x edgeLength (share thumbnails).
     * The shorter side is scaled to edgeLength first, then the longer side is cut on both ends.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shorter = Math.min(width, height);
        // Example: 400x300 with edgeLength 100 makes shorter 300, so the width becomes max(100,
        // 133) = 133 and the height max(100, 100) = 100. Math.max keeps both sides at least
        // edgeLength, so the crop always fits inside.
        int scaledWidth = Math.max(edgeLength, width * edgeLength / shorter);
        int scaledHeight = Math.max(edgeLength, height * edgeLength / shorter);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // Continuing the example, x = (133 - 100) / 2 = 16 and y = 0, so the crop cuts 16 or 17
        // pixels from each end of the longer side.
        int x = (scaledWidth - edgeLength) / 2;
        int y = (scaledHeight - edgeLength) / 2;
        return Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
    }
}
