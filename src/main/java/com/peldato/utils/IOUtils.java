/*
 * Static file and stream helpers. They copy a stream into a byte array, extract a zip archive into
 * a directory while rejecting entries that resolve outside it, load a JSON file node into
 * Gson-mapped objects, gunzip a byte array in memory and empty a directory tree. The methods share
 * no state and are used independently.
 */
package com.peldato.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class IOUtils {

    private static final String TAG = IOUtils.class.getSimpleName();

    /**
     * Reads the stream to its end in 4096-byte chunks; the input is not closed here, so the caller
     * still owns it.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        byte[] b = output.toByteArray();
        output.close();
        return b;
    }

    private static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // Counts beyond the int range, for example 3 GB, come back as -1; toByteArray ignores the
        // count.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int)count;
    }

    private static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte buffer[] = new byte[4096];
        long count = 0L;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /***
     * 解压文件
     */
    public static boolean unzip(String zipFileName, String tagetPath) throws Exception {

        // Blank arguments return false before any file is touched.
        if (TextUtils.isEmpty(zipFileName) || TextUtils.isEmpty(tagetPath)) {
            return false;
        }

        ZipInputStream zipIn = null;
        FileInputStream fileIn = null;

        try {
            File file = new File(zipFileName);
            // A zero-length archive is treated like a missing one and gives false rather than an
            // exception.
            if (file.exists() && file.length() >= 1) {
                fileIn = new FileInputStream(file); // 读文件
                zipIn = new ZipInputStream(new BufferedInputStream(fileIn)); // 得到zip输入流对象
            } else {
                Log.e(TAG, "unzip 文件不存在或数据损坏");
                return false;
            }

            // The canonical path gets a trailing separator so that the prefix check cannot accept
            // a sibling such as "/data/out2" for a target "/data/out".
            String basePath = new File(tagetPath).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }

            ZipEntry zipEntry = null;
            int BUFFER = 4096; // 字节数组大小
            String strEntry; // 保存每个zip的条目名称
            BufferedOutputStream bos;
            FileOutputStream fos = null;

            while ((zipEntry = zipIn.getNextEntry()) != null) // 循环读取条目
            {
                bos = null;
                fos = null;
                try {

                    byte data[] = new byte[BUFFER]; // 创建缓冲区

                    strEntry = zipEntry.getName();
                    File entryFile = new File(tagetPath + File.separator + strEntry);
                    // An entry such as "../x" resolves outside the target and aborts the whole
                    // extraction, and files already extracted are left in place.
                    if (!entryFile.getCanonicalPath().startsWith(basePath)) {
                        throw new IOException("unzip 条目路径超出目标目录：" + strEntry);
                    }
                    // A directory entry is made as a folder; the entries under it follow.
                    if (zipEntry.isDirectory()) {
                        entryFile.mkdirs();
                        continue;
                    }
                    File entryDir = entryFile.getParentFile();

                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }

                    int count;
                    fos = new FileOutputStream(entryFile);
                    bos = new BufferedOutputStream(fos, BUFFER);
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive, so each entry gets its own file.
                    while ((count = zipIn.read(data, 0, BUFFER)) != -1) {
                        bos.write(data, 0, count);
                    }
                } catch (IOException ioe) {
                    throw new IOException("unzip出现异常!");
                } catch (Exception e) {
                    throw new Exception("unzip出现异常!");
                } finally {
                    // The entry's output is flushed and closed even when writing fails, before the
                    // exception leaves the loop.
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        } catch (IOException ioe) {
            throw new IOException("unzip出现异常!");
        } catch (Exception e) {
            throw new Exception("unzip出现异常!");
        } finally {
            // An IOException thrown while closing replaces any exception already leaving the try
            // block.
            try {
                if (zipIn != null) {
                    zipIn.close(); // 关闭创建的流对象
                }
                if (fileIn != null) {
                    fileIn.close();
                }

            } catch (IOException e) {
                throw new IOException("unzip 关闭流时出现异常：");

            }

        }

        // Reached only when every entry was extracted or created as a directory.
        return true;
    }

    /**
     * Reads the file into one string, takes the array under nodeName from the root object and maps
     * each element to clazz with Gson. A missing file or any read or parse error gives null, and
     * an empty array gives an empty list.
     */
    public static <T> ArrayList<T> getListFromJsonFile(Class<T> clazz, String jsonFileName,
            String nodeName) {

        ArrayList<T> lst = new ArrayList<T>();

        try {
            File jsonFile = new File(jsonFileName);
            if (jsonFile.exists()) {

                FileReader fr = new FileReader(jsonFile);
                BufferedReader br = new BufferedReader(fr);
                String line = null;

                StringBuffer jsonBuffer = new StringBuffer();

                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing accepts because line
                    // breaks between tokens are only whitespace.
                    jsonBuffer.append(line);
                }

                br.close();

                JSONObject jsonRoot = new JSONObject(jsonBuffer.toString());
                JSONArray jarr = jsonRoot.getJSONArray(nodeName);
                for (int i = 0; i < jarr.length(); i++) {

                    Gson gson = new Gson();
                    lst.add(gson.fromJson(jarr.getJSONObject(i).toString(), clazz));
                }

            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return lst;
    }

    /**
     * Works like getListFromJsonFile but maps a single object under nodeName; errors are printed
     * and null is returned, and the caller must cast the result.
     */
    public static <T> Object getObjectFromJsonFile(Class<T> clazz, String jsonFileName,
            String nodeName) {

        Object obj = null;

        try {
            File jsonFile = new File(jsonFileName);
            if (jsonFile.exists()) {

                FileReader fr = new FileReader(jsonFile);
                BufferedReader br = new BufferedReader(fr);
                String line = null;

                StringBuffer jsonBuffer = new StringBuffer();

                while ((line = br.readLine()) != null) {
                    jsonBuffer.append(line);
                }

                br.close();

                JSONObject jsonRoot = new JSONObject(jsonBuffer.toString());
                JSONObject jsonObject = jsonRoot.getJSONObject(nodeName);
                Gson gson = new Gson();
                obj = gson.fromJson(jsonObject.toString(), clazz);


            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Null or empty input returns null, and so does corrupt data, because result is assigned only
     * after the whole stream decompresses.
     */
    public static byte[] unGzip(byte[] b) {

        if (b == null || b.length == 0) {
            return null;
        }

        byte[] result = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(b);

        GZIPInputStream gunzip = null;
        try {

            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[4096];
            int n;
            // GZIPInputStream.read returns -1 at the end of the data, which ends the loop.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

            result = out.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (gunzip != null) {
                    gunzip.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Deletes everything under rootPath but keeps rootPath itself; a path that is not a directory
     * makes listFiles return null, so nothing happens.
     */
    public static void deleteAllFiles(String rootPath) {
    	
    	if (rootPath == null || "".equals(rootPath))
    	{
    		return;
    	}
        try {
            File rootFile = new File(rootPath);

            File[] files = rootFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        // The subdirectory is emptied first because File.delete fails on a
                        // non-empty directory; failed deletions are silent.
                        deleteAllFiles(f.getPath());
                        f.delete();
                    } else {
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                }
            }

        } catch (Exception ioe) {
        	Log.e(TAG, "删除目录失败：异常信息："+ioe.getMessage());
        }
    }
}
