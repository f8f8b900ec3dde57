/*
 * File-per-key cache. Text is stored as UTF-8 and bitmaps as PNG, and every write goes through
 * write, which creates the folder if it is missing. Reads and writes swallow IOException after
 * printing it, so callers see only a missing value (null) and never an exception. Instances hold
 * no state except the folder, so any number of them refer to the same files.
 */
package com.peldato.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 小型文件缓存：每个 key 一个文件，放在应用缓存目录下的 ACache 文件夹。
 * Clearing the app cache (UmStorage.clearAllCache) removes it with everything else.
 */
public class ACache {

    /**
     * The ACache folder inside the app's cache directory; it may not exist until the first write.
     */
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    /**
     * Creates a new instance on each call and does not touch the disk; the folder is created later
     * by write.
     */
    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        try {
            // A failed encode or write is only printed, so put gives the caller no sign that the
            // value was not stored.
            write(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as PNG bytes.
     */
    public void put(String key, Bitmap value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the stored image keeps its
        // alpha.
        value.compress(Bitmap.CompressFormat.PNG, 100, out);
        write(key, out.toByteArray());
    }

    /**
     * The text stored under key, or null when there is none.
     */
    public String getAsString(String key) {
        File file = new File(mDir, key);
        // A missing file means the key was never stored, or the cache was cleared since.
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(IOUtils.toByteArray(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream whether the read succeeds or fails; a read error returns null, the
            // same as a missing key.
            close(in);
        }
    }

    /**
     * Accepts null so that callers can close in finally even when opening the stream failed.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void write(String key, byte[] data) {
        // Runs before each write because the folder may have been deleted along with the rest of
        // the cache.
        mDir.mkdirs();
        FileOutputStream out = null;
        try {
            // The key is used as the file name as it stands, so it must be a valid name without
            // separators; writing the same key again truncates and replaces the old value.
            out = new FileOutputStream(new File(mDir, key));
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }
}
