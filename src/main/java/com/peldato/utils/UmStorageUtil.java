/*
 * Resolves the app's cache and files folders, preferring external storage when it is mounted and
 * falling back to internal storage, and removes a path. Both getters check ExistSd first and then
 * fall back whenever the external call gave null, so they always return an absolute path.
 */
package com.peldato.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储位置：有 SD 卡时用 /[SD]/Android/data/[包名]/cache 与 files，否则用手机存储。
 */
public class UmStorageUtil {

    /**
     * External storage is mounted and writable.
     */
    public static boolean ExistSd() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's cache folder: on the SD card when there is one, else in phone storage.
     */
    public static String getCacheDirectory(Context context) {
        File dir = null;
        if (ExistSd()) {
            dir = context.getExternalCacheDir();
        }
        // Also covers a mounted card whose external folder could not be obtained:
        // getExternalCacheDir can return null, and the internal folder is used then.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The app's files folder: on the SD card when there is one, else in phone storage.
     */
    public static String getFileDirectory(Context context) {
        File dir = null;
        if (ExistSd()) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * A file is deleted; a folder is emptied (IOUtils.deleteAllFiles) and itself kept.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            IOUtils.deleteAllFiles(path);
        } else if (file.exists()) {
            file.delete();
        }
    }
}
