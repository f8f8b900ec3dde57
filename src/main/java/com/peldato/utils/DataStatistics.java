/*
 * Collects user-behaviour records in memory, appends them to a log file on external storage, and
 * hands that file to an upload task once it grows large enough. writeCache is the entry point. An
 * "FTC" code writes the file at once, and a cache of more than 50 records starts a background
 * thread that writes the file, clears the cache and may call uploadFile. uploadFile either resets
 * an oversized file or starts an upload whose UploadListner callbacks clear the uploading flag
 * and, on success, empty the log directory. The cache, the uploading flag and the log path are
 * static state shared by all of these, and writeCache and writeFile hold the class lock.
 */
package com.peldato.utils;

import android.os.Environment;

import com.peldato.app.VanApplication;
import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public class DataStatistics {

    private static final String TAG = DataStatistics.class.getSimpleName();

    /**
     * The check runs before the add with a strict "greater than", so the cache reaches 501 entries
     * and the next call clears it and adds one, leaving 1.
     */
    private static final int CACHE_MAX_SIZE = 500; // 缓存最大容量
    /**
     * The background write starts once the cache holds more than 50 entries, that is, from the
     * 51st record on, unless an upload is in progress.
     */
    private static final int CACHE_SIZE = 50; // 缓存大小
    private static final String DATA_FILE = "data.statistics";
    private static final String ZIP_FILE = "statistics.gz";
    private static final String LOG_SAVE_DIRECTORY = "/.data_log";

    /**
     * 15 * 1024 = 15360 bytes; a log larger than this is discarded and recreated empty instead of
     * being uploaded.
     */
    private static final int sDelFileSize = 15 * 1024;
    /**
     * 10 * 1024 = 10240 bytes; a log is uploaded only when larger than this, so uploads carry
     * files of 10241 to 15360 bytes.
     */
    private static final int sUploadFileSize = 10 * 1024;
    /**
     * Resolved once, when the class is first loaded, so the application object must already be
     * available then.
     */
    private static String sFilePath = UmStorageUtil.getFileDirectory(VanApplication.getApplication()) + LOG_SAVE_DIRECTORY;

    private static ArrayList<String> data = new ArrayList<String>(); // 保存下来的数据
    private static ArrayList<String> cache = new ArrayList<String>(); // 缓存的数据
    /**
     * Set in uploadFile and cleared by whichever path ends the attempt; while it is true,
     * writeCache starts no background write, so records keep collecting in the cache.
     */
    private static boolean uploading = false; // 标记是否正在上传数据

    /***
     * 添加统计数据到缓存，必要时写入SD卡文件
     * 
     */
    public synchronized static void writeCache(String behaviourCode, String className) {
        String data = UserBehaviour.getInstance().generateCmd(behaviourCode, className);
        Log.d(TAG, "写入内存：" + data + "类名：" + className);

        // An empty command string means nothing is recorded and the call only logs.
        if (!"".equals(data)) {

            if (cache.size() > CACHE_MAX_SIZE) {
                Log.d(TAG, "缓存数据大于" + CACHE_MAX_SIZE + "清除缓存内容！");
                cache.clear();
            }

            cache.add(data);
            // The exit code writes the file on the caller's thread, regardless of cache size or
            // the uploading flag.
            if ("FTC".equals(behaviourCode)) {
                Log.d(TAG, "退出程序，将缓存数据写入文件！缓存条数：" + cache.size());
                writeFile();
            } else if (cache.size() > CACHE_SIZE && !uploading) {
                new Thread(new Runnable() {
                    public void run() {
                        // The cache is cleared only after a successful write, so a failed write
                        // keeps the entries for the next attempt. Write and clear hold the class
                        // lock together, so no record is written twice or added in between and lost.
                        synchronized (DataStatistics.class) {
                            if (writeFile()) {
                                cache.clear();
                                String currentLogPath = sFilePath + File.separator + DATA_FILE;
                                File currentlog = new File(currentLogPath);
                                // File.length returns 0 for a missing file, so a log that failed
                                // to exist is never uploaded; the device must also be online.
                                if (currentlog.length() > sUploadFileSize && Device.isOnline(VanApplication.getApplication())) {
                                    try {
                                        uploadFile(currentlog);
                                    } catch (IOException e) {
                                        // The IOException from uploadFile can only come from
                                        // recreating the file after deleting an oversized one.
                                        Log.d(TAG, "上传数据文件失败，是由删除文件时所导致的！");
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /***
     * 将缓存写入文件，返回缓存数据是否全部写入文件
     */
    private synchronized static boolean writeFile() {

        boolean success = false;

        Log.d(TAG, "开始写文件，缓存的条数：" + cache.size());

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // With storage not mounted, nothing is written and false is returned, so the caller keeps
        // the cache.
        if (!sdCardExist) {
            Log.d(TAG, "SdCard有问题，不允许读写操作！");
        } else {
            // mkdir creates only the last level, so the parent of sFilePath must already exist.
            String filePath = sFilePath + File.separator + DATA_FILE;
            File dataFile = new File(filePath);
            if (!dataFile.getParentFile().exists()) {
                // Only the immediate parent is created; if that fails, opening the stream throws
                // and the write reports false.
                dataFile.getParentFile().mkdir();
            }
            // Append mode: each batch is added after earlier ones until the file is deleted. The
            // stream is closed on a failed write too.
            try (FileOutputStream fos = new FileOutputStream(filePath, true)) {
                for (String data : cache) {
                    // Each record becomes one CRLF-terminated line, encoded with the platform
                    // default charset.
                    fos.write((data + "\r\n").getBytes());
                }
                fos.flush();
                fos.close();
                // Reached only after every record is written and flushed, so true means the whole
                // cache is on disk.
                success = true;
            } catch (FileNotFoundException e) {
                Log.d(TAG, "写数据文件失败:" + e.getMessage());
            } catch (IOException ioe) {
                Log.d(TAG, "写数据文件失败:" + ioe.getMessage());
            }
        }

        return success;
    }

    /***
     * 返回保存的数据
     */
    public ArrayList<String> readData() {
        return data;
    }

    /***
     * 检查待上传的数据文件，超过大小时删除并重建
     * 
     * @throws IOException
     */
    private static void uploadFile(File currentlog) throws IOException {
        Log.d(TAG, "开始上传文件");
        // Set before the checks; the reset and missing-file branches clear it again, while the
        // upload branch leaves it set until an UploadListner callback runs.
        uploading = true;
        if (currentlog != null && currentlog.exists()) {

            // Example: a 16000-byte log exceeds 15360, so it is deleted and recreated empty and no
            // upload happens.
            if (currentlog.length() > sDelFileSize) {
                Log.d(TAG, "文件大于15K，删除文件");
                currentlog.delete();
                currentlog.createNewFile();
                uploading = false;
            } else {
                Log.d(TAG, "开始上传文件：文件大小为：" + currentlog.length());
                // The upload runs in the task engine, and its outcome arrives through the
                // UploadListner callbacks.
                TaskEngine.startLogUploadTask(new UploadListner(), currentlog);
            }
        } else {
            uploading = false;
        }
    }

    // 进行日志文件的压缩
    private static File zipFile(File currentlog) {
        File zipcurrentlog = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(currentlog.getAbsoluteFile())));
            zipcurrentlog = new File(currentlog.getParent() + File.separator
                    + ZIP_FILE);
            BufferedOutputStream out = new BufferedOutputStream(new GZIPOutputStream(
                    new FileOutputStream(zipcurrentlog)));
            int c;
            while ((c = in.read()) != -1) {
                out.write(String.valueOf((char) c).getBytes());
            }
            in.close();
            out.close();
        } catch (IOException ioe) {
            Log.e(TAG, "上传数据时压缩出现异常：" + ioe.getMessage());
            zipcurrentlog = null;
        }
        return zipcurrentlog;
    }

    /**
     * Receives the end of the upload started in uploadFile; every callback path clears the
     * uploading flag so later background writes can resume.
     */
    static class UploadListner extends TaskAdapter<Void, ModelResult> {

        @Override
        public void onTaskEnd(ModelResult result) {

            // A null result counts as a finished attempt, with no change to the log files.
            if (result == null)
            {
                uploading = false;
                return;
            }

            if (result.isSuccess()) {
                Log.d(TAG, "上传数据统计成功！！");
                try {
                    File files = new File(sFilePath);
                    // listFiles returns null when the directory is missing, hence the empty-array
                    // fallback; only direct children are deleted.
                    File[] list = files.listFiles();
                    for (File file : list == null ? new File[0] : list) {
                        file.delete();
                    }
                    File logfile = new File(sFilePath, DATA_FILE);
                    // Recreates an empty log so the next appends start from zero bytes.
                    logfile.createNewFile();
                } catch (IOException e) {
                    uploading = false;
                    Log.e(TAG, "创建数据文件出错！");
                }

            } else {
                uploading = false;
                Log.e(TAG, "Upload Data Statistics Log File failed!");
            }
            // Clears the flag on every path through this method, including after a successful
            // reset.
            uploading = false;
        }

        @Override
        public void onTaskFailed(Task.TaskFailed e) {
            Log.e(TAG, "上传数据失败！！");
            uploading = false;
            Log.e(TAG, "Upload Data Statistics Log File failed!");
        }

    }

}
