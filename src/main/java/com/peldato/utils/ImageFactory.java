/*
 * Decodes camera or gallery images at reduced size and corrects their orientation. Both ratio
 * overloads decode twice: first bounds only, then pixels with the sample size that sampleSize
 * works out from those bounds. getBitmapDegree reads the EXIF rotation and rotateBitmap applies
 * it. getFileFromMediaUri turns a picked uri into a file path that the path-based methods can
 * read.
 */
package com.peldato.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照 / 相册图片：按屏幕尺寸缩小、读取并纠正拍摄角度
 */
public class ImageFactory {

    /**
     * The image file decoded with a sample size that fits it within pixelW x pixelH; null when it
     * cannot be decoded.
     */
    public static Bitmap ratio(String imgPath, int pixelW, int pixelH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels, so a large
        // photo costs nothing before the sample size is known.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);
        // Switches to a real decode with the size computed from the bounds; these two assignments
        // must come between the two decode calls.
        opts.inSampleSize = sampleSize(opts, pixelW, pixelH);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, opts);
    }

    /**
     * The same for an image behind a uri.
     */
    public static Bitmap ratio(Context context, Uri uri, int pixelW, int pixelH) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds pass uses up this stream, so it is closed and a new one is opened for the
        // pixel pass below.
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, opts);
        // If decodeStream throws, close is skipped; the IOException from openInputStream reaches
        // the caller.
        in.close();
        opts.inSampleSize = sampleSize(opts, pixelW, pixelH);
        opts.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bitmap;
    }

    private static int sampleSize(BitmapFactory.Options opts, int pixelW, int pixelH) {
        int be = 1;
        // A zero or negative target size means no limit, and the image is decoded at full size.
        if (pixelW > 0 && pixelH > 0) {
            // Takes the larger of the two ratios so both sides fit. Example: 4000x3000 into
            // 1080x1920 gives ceil(3.70) = 4 and ceil(1.56) = 2, so the sample is 4 and the image
            // decodes at about 1000x750.
            be = Math.max((int) Math.ceil((double) opts.outWidth / pixelW),
                    (int) Math.ceil((double) opts.outHeight / pixelH));
        }
        // Bounds that could not be read make the quotient zero or negative; the floor of 1 then
        // gives a normal full decode.
        return be < 1 ? 1 : be;
    }

    /**
     * The rotation the camera wrote into the file's EXIF data: 0, 90, 180 or 270.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // A file without an orientation tag reads as normal and gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only pure rotations are handled; mirrored and transposed orientations fall through
            // and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is printed and treated as unrotated, so callers always get a
            // usable angle.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * The bitmap turned by degree; with 0 the same bitmap comes back.
     */
    public static Bitmap rotateBitmap(Bitmap bm, int degree) {
        if (degree == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        // createBitmap can return the same object, so only a distinct source is recycled; after a
        // real rotation the caller's bitmap is no longer usable.
        if (rotated != bm) {
            bm.recycle();
        }
        return rotated;
    }

    /**
     * The file behind a picked image: a file uri's path, or the MediaStore DATA column of a
     * content uri. null when it cannot be found.
     */
    public static File getFileFromMediaUri(Context context, Uri uri) {
        // A file uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            // Asks MediaStore for the DATA column only; a provider that has no such column may
            // return no row or a null value, and both give null here.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        if (path != null) {
                            return new File(path);
                        }
                    }
                } finally {
                    // The cursor is closed in finally, so the early return inside the try does not
                    // leak it.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
