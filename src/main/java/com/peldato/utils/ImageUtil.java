/*
 * Bitmap helpers that scale an image to exact dimensions or cut it into a centred circle with a
 * transparent outside.
 */
package com.peldato.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片缩放与圆形裁剪
 */
public class ImageUtil {

    /**
     * The bitmap scaled to newWidth x newHeight.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        // Scales each axis independently, so the aspect ratio changes if the two ratios differ;
        // 200x100 to 100x100 uses 0.5 and 1.0.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The largest centred circle of the bitmap, transparent outside it.
     */
    public static Bitmap createCircleImage(Bitmap source) {
        // Example: 300x200 makes size 200, x 50 and y 0, so the middle 200x200 square is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // ARGB_8888 has an alpha channel, so pixels outside the circle stay transparent and do not
        // turn black.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the squared image through the circle drawn below, and anti-aliasing
        // smooths its edge; CLAMP only matters at the rim, because the image covers the whole
        // canvas.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
}
