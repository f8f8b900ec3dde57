/*
 * The synchronized id method loads the value once per process into sID, either reading the file or
 * first creating it.
 */
package com.peldato.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识：第一次调用时生成一个随机 UUID 写入 files/INSTALLATION，此后一直读回同一个值，
 * 直到应用被卸载或数据被清除。
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    /**
     * In-memory copy of the file contents; null until the first successful id call.
     */
    private static String sID = null;

    /**
     * synchronized ensures that two first callers cannot both create the file and end up with
     * different values.
     */
    public static synchronized String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // The file is written only when it is absent, so later calls and later app starts
                // read back the same UUID.
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // I/O failures become unchecked exceptions, so a caller such as Device.getIMEI
                // gets no id and fails instead.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file, whatever its length, so the stored value comes back exactly as it
        // was written.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes, "UTF-8");
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        out.close();
    }
}
