/*
 * Glide transformation that crops each loaded image to a circle by handing it to
 * ImageUtil.createCircleImage.
 */
package com.peldato.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：裁成圆形
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and requested size are not used, so the output is a square as wide as the
        // input's shorter side.
        return ImageUtil.createCircleImage(toTransform);
    }

    @Override
    public String getId() {
        // Glide uses this id as part of its cache key; the class has no parameters, so all
        // instances share one id and one cached result.
        return getClass().getName();
    }
}
