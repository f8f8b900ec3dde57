/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it writes
 * device and app details plus the full stack trace into a ".cr" file under a log directory, then
 * finishes the app's activities and kills the process. init must run first, since it sets the
 * context and log path every other method relies on. Later, sendPreviousReportsToServer schedules
 * a Wi-Fi-only pass that uploads stored reports one at a time: the upload listener deletes each
 * file the server names and starts the next. The single instance shares contentMap, the file
 * fields and the pending list across these calls.
 */
package com.peldato.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.peldato.task.ModelResult;
import com.peldato.task.Task;
import com.peldato.task.TaskEngine;
import com.peldato.task.adapter.TaskAdapter;
import com.peldato.utils.Device;
import com.peldato.utils.UiUtils;
import com.peldato.utils.UmStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UmUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	private static final String TAG = UmUncaughtExceptionHandler.class.getSimpleName();
	/**
	 * Lazily created single instance, returned to every caller of getInstance.
	 */
	private static UmUncaughtExceptionHandler instance;
	
	/**
	 * These are the keys of contentMap; each one appears in the crash file through Map.toString.
	 */
	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String MANUFACTURER = "manufacturer";
	private static final String SYS_VERSION = "sys_version";
	private static final String IMEI = "imei";
	private static final String MODEL = "model";
	private static final String FREEMEM = "free_mem";
	private static final String CONNECT_TYPE = "connect_type";
	private static final String CHANNEL_NO = "channel";
	private static final String EXCEPTION_INFO = "exception_info";
	
	/**
	 * init appends this to the storage directory to form mLogPath, where crash files are written
	 * and later read back.
	 */
	private static final String LOG_SAVE_DIRECTORY = "/life_err_log";
	/**
	 * fileName and filePath hold the latest report's name and full path; saveCrashInfoToFile sets
	 * them and toWrite reads them.
	 */
	private String fileName;
	private String filePath;
	/**
	 * This is null until init runs, and every file lookup builds on it.
	 */
	private static String mLogPath;
	private static final String CRASH_REPORTER_EXTENSION = ".cr";
	/**
	 * Counts uploads started by uploadFile. The listener resets it and stops chaining when it
	 * equals 10, so a chain starting from 0 sends at most ten files.
	 */
	private static int uploadNumber = 0;
	
	public static UmUncaughtExceptionHandler getInstance() {
		if (instance == null) {
			instance = new UmUncaughtExceptionHandler();
		}
		return instance;
	}

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	private UmUncaughtExceptionHandler() {}
	

	/**
	 * Holds the names of pending report files in sorted order. The head is the file being
	 * uploaded, and entries are removed by name when the server confirms them.
	 */
	private LinkedList<String> mPreviousFileList = new LinkedList<String>();
	
	/**
	 * The map is reused across crashes: entries overwrite by key, and the whole map is serialized
	 * into each report.
	 */
	private Map<String,String> contentMap = new HashMap<String,String>();
	/**
	 * This must run before any crash or upload. It sets the context and log path, and saves the
	 * previous default handler before installing this one.
	 */
	public void init(Context context) {
		mContext = context;
		mLogPath = UmStorageUtil.getFileDirectory(mContext) + LOG_SAVE_DIRECTORY;
		// The previous handler is kept so that a crash this handler declines can still be passed
		// on to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true for every input, so the else branch runs: the report has
		// been written and the process is shut down here.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Log.e(TAG, "Error : ", e);
			}
			// The UiUtils cleanup runs first because killProcess ends the process. System.exit
			// follows in case the kill has not yet taken effect.
			UiUtils.finishAllALiveAcitity();
			UiUtils.stopLbs(mContext);
			Process.killProcess(Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * Device info goes into contentMap before the write so the file holds both. A null throwable
	 * skips both steps but still reports the crash as handled.
	 */
	private boolean handleException(Throwable exception) {
		if (exception != null) {
			collectCrashDeviceInfo(mContext);
			saveCrashInfoToFile(exception);
		}
		return true;
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from a thread
	 * that has one, such as the main thread. It does nothing before init sets the context.
	 * postAtTime counts on the uptime clock, so time the device spends asleep does not count
	 * toward the 120000 ms.
	 */
	public void sendPreviousReportsToServer() {
		if (mContext != null) {
			Handler handler = new Handler();
			// Upload stored reports two minutes from now on a separate looper thread
			handler.postAtTime(new Runnable() {
				
				@Override
				public void run() {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Looper.prepare lets code in the upload path create Handlers on this
							// thread; Looper.loop then runs what they were sent and returns, so the
							// thread ends.
							Looper.prepare();
							sendCrashReportsToServer(mContext);
							Looper.myLooper().quitSafely();
							Looper.loop();
						}
					}).start();
				}
			}, SystemClock.uptimeMillis() + 120000);
		}
	}
	
	/**
	 * Runs only when the connection type name, lowercased, equals "wifi". It queues every .cr file
	 * and uploads the first; the listener sends the rest one by one after each success.
	 */
	private void sendCrashReportsToServer(Context ctx) {
		if(ctx != null){
			String connectType = Device.getConnectTypeName(ctx).toLowerCase();
			if (connectType.equals("wifi")) {
				Log.d(TAG, "Start Sending Previous Reports!");
				String[] crFiles = getCrashReportFiles(ctx);
				if (crFiles != null && crFiles.length > 0) {
					// TreeSet sorts the names as strings, so timestamps of equal digit count go
					// oldest first.
					TreeSet<String> sortedFiles = new TreeSet<String>();
					sortedFiles.addAll(Arrays.asList(crFiles));
					for (String fileName : sortedFiles) {
						mPreviousFileList.add(fileName);
					}
					// Only the head is started here; ExceptionLogUploadListner continues with the
					// next file.
					File cr = new File(mLogPath, mPreviousFileList.get(0));
					uploadFile(cr);
				}
			}
		}
	}
	
	/**
	 * Files that no longer exist are skipped. Each started upload increments uploadNumber, and its
	 * result arrives at ExceptionLogUploadListner.
	 */
	private void uploadFile(File file) {
		if(file != null && file.exists()){
			uploadNumber = uploadNumber + 1;
			TaskEngine.startLogUploadTask(new ExceptionLogUploadListner(), file);
		}
	}
	
	/**
	 * Compares canonical paths, so a name that resolves outside mLogPath through ".." or a link
	 * fails the check. Appending the separator keeps a sibling such as "life_err_log2" from
	 * matching. An IOException counts as outside.
	 */
	private boolean isInLogDirectory(File file) {
		try {
			String base = new File(mLogPath).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * File.list returns null if the directory is missing or cannot be read, and
	 * sendCrashReportsToServer checks for that.
	 */
	private String[] getCrashReportFiles(Context ctx) {
		File filesDir = new File(mLogPath);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		};
		return filesDir.list(filter);
	}	
	
	/**
	 * Writes only when external storage is mounted; otherwise nothing is saved, and the method
	 * returns null in every case. The name comes from the crash time in milliseconds, for example
	 * crash-1234.cr.
	 */
	private String saveCrashInfoToFile(Throwable throwable) {
		
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		long timestamp = System.currentTimeMillis();
		fileName = "crash-" + timestamp + CRASH_REPORTER_EXTENSION;
		if (sdCardExist) {
			filePath = mLogPath + File.separator + fileName;
			File crashFile = new File(filePath);
			// mkdir creates only the final level, so the directory from UmStorageUtil must already
			// exist.
			if (!crashFile.getParentFile().exists()) {
				crashFile.getParentFile().mkdir();
			}
			try {
				Log.e(TAG, getStackTrace(throwable));
				// getStackTrace runs twice, once for logcat and once for the map. If it throws,
				// the map keeps the previous crash's trace, or none.
				contentMap.put(EXCEPTION_INFO, getStackTrace(throwable));
			} catch (Exception e) {
				Log.e(TAG, "getStackTrace error!");
			}
			// Map.toString produces "{key=value, ...}" in HashMap iteration order, with no fixed
			// key order.
			toWrite(contentMap.toString());
		}
		return null;
	}
	
	/**
	 * Builds text in the style of printStackTrace: a "Class:message" line, then one tab-indented
	 * "at" line per frame, then a recursive block for the cause. A chain of two throwables
	 * therefore yields two such blocks, and a missing message prints as "null".
	 */
	private String getStackTrace(Throwable th) throws Exception {
		StringBuilder rtnStr = new StringBuilder();
		String separatorStr = "\n";

		rtnStr.append(th.getClass().getName());
		rtnStr.append(":");
		rtnStr.append(th.getLocalizedMessage());
		rtnStr.append(separatorStr);
		StackTraceElement[] traceElements = th.getStackTrace();
		if (traceElements != null) {
			for (int index = 0; index < traceElements.length; index++) {
				rtnStr.append("\tat ");
				rtnStr.append(traceElements[index].toString());
				rtnStr.append(separatorStr);
			}
		}

		final Throwable cause = th.getCause();
		if (cause != null) {
			rtnStr.append(getStackTrace(cause));
		}

		return rtnStr.toString();
	}
	
	/**
	 * Each call overwrites the same keys. If the package lookup fails, the failure is logged and
	 * the version keys keep their old values or stay absent.
	 */
	public void collectCrashDeviceInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// versionName can be null when the app does not define it, which is why the "not
				// set" fallback is used.
				contentMap.put(VERSION_NAME, (pi.versionName == null ? "not set" : pi.versionName));
				contentMap.put(VERSION_CODE, "" + pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Error while collect package info", e);
		}

		contentMap.put(MANUFACTURER, Device.getManufacturerName());
		contentMap.put(SYS_VERSION, "" + Device.getSysVersion());
		contentMap.put(IMEI, Device.getIMEI(mContext));
		contentMap.put(MODEL, Device.getModelName());
		contentMap.put(FREEMEM, "" + Device.getFreeMem(mContext));
		contentMap.put(CONNECT_TYPE, Device.getConnectTypeName(mContext));
		contentMap.put(CHANNEL_NO, "23423423423");
	}
	
	/**
	 * Opens the file in append mode, so if filePath already exists the content is added at its
	 * end. Returns fileName on success, or null after a logged IOException.
	 */
	private String toWrite(String content) {
		try {
			FileOutputStream trace = new FileOutputStream(filePath, true);
			PrintWriter pw = new PrintWriter(trace);
			pw.print(content);
			pw.close();
			return fileName;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "an error occured while writing report file...", e);
		}
		return null;
	}
	
	/**
	 * Runs after each log upload. On success it reads data.filename from the response, deletes
	 * that file if it resolves inside mLogPath, and drops it from the pending list. It then either
	 * ends the chain at the tenth upload or, still on Wi-Fi, starts the next file. A response
	 * without "data" throws a JSONException, which is caught, leaving the chain stopped.
	 */
	class ExceptionLogUploadListner extends TaskAdapter<Void, ModelResult> {

		@Override
		public void onTaskEnd(ModelResult result) {
			if(result != null){
				String connectType = Device.getConnectTypeName(mContext).toLowerCase();
				if(result.isSuccess()){
					Log.d(TAG, "上传日志成功！！");
					String jsonStr = result.getJson();
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						JSONObject dataObject = jsonObject.getJSONObject("data");
						String fileName = dataObject.optString("filename");
						if(mContext != null){
							File file = new File(mLogPath, fileName);
							if (isInLogDirectory(file)) {
								file.delete();
							}
							// Removal is by name, so the head advances only when the server
							// returns the head's own filename.
							mPreviousFileList.remove(fileName);
							// For example, once the tenth started upload succeeds, the counter
							// returns to 0 and the next pass counts afresh.
							if(uploadNumber == 10){
								uploadNumber = 0;
							}else{
								if(mPreviousFileList != null && mPreviousFileList.size() > 0 && connectType.equals("wifi")){
									File fileNext = new File(mLogPath, mPreviousFileList.get(0));
									uploadFile(fileNext);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		public void onTaskFailed(Task.TaskFailed exp) {
			Log.e(TAG, "Upload Log File failed!");
		}
	}
}
