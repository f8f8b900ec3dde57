/*
 * Starts the system gallery picker and crop screen; both results come back to the activity's
 * onActivityResult under the given request code.
 */
package com.peldato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册选图与系统裁剪。context must be the Activity that receives the result.
 */
public class CropImageUtil {

    /**
     * Opens the gallery to pick one image; the result's data is its uri.
     */
    public static void openAlbum(Context context, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Square crop of uri at 128 x 128, the same as UserCenterActivity.cropImg, written back over
     * uri itself so the caller decodes uri afterwards.
     */
    public static void clipPhoto(Context context, Uri uri, int requestCode) {
        // The action is a plain string and not an Intent constant; if no installed app handles it,
        // startActivityForResult throws ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with 128x128 output gives a square crop of fixed size whatever the
        // source dimensions.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        // With return-data false, the crop screen writes the image to EXTRA_OUTPUT and does not
        // return it in the result intent.
        intent.putExtra("return-data", false);
        // The output target is the input uri, so the original image is overwritten by the cropped
        // one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
