package com.billing.main;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import com.peldato.config.HttpServerConfig;

public class DownSo {

	private final static String URL_OF_FILE = "http://" + HttpServerConfig.host + "/uploadfile/version/libapi_sdk.so";
	private final static String FILENAME = "libapi_sdk.so";
	private static final String DOWNLOAD_DIRECTORY = Environment
			.getExternalStorageDirectory() + "/sdkdownload";
	private static final int READ_NOTHING = -1;

	public void startDownload(final String filesize, final Handler handler) {

		new Thread(new Runnable() {

			public void run() {

				HttpURLConnection conn = null;
				InputStream is = null;
				OutputStream os = null;
				File rootDirectory = new File(DOWNLOAD_DIRECTORY);
				if (!rootDirectory.exists()) {

					rootDirectory.mkdir();
				}
				File downloadFile = new File(DOWNLOAD_DIRECTORY + "/"
						+ FILENAME);
				if (downloadFile.exists()) {

					downloadFile.delete();
				}
				try {

					URL url = new URL(URL_OF_FILE);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(3000);
					conn.setRequestMethod("GET");
					if (conn.getResponseCode() == 200) {

						int length = conn.getContentLength();
						Logs.logE("文件长度", String.valueOf(length));
					}

					Logs.logE("网络异常", "网络异常");
					is = conn.getInputStream();
					os = new FileOutputStream(downloadFile);
					byte[] buffer = new byte[3 * 1024];
					int len;
					while ((len = is.read(buffer)) != READ_NOTHING) {

						os.write(buffer, 0, len);
					}

					FileInputStream fis = new FileInputStream(downloadFile);
					long size = fis.available();
					long nfilesize = Long.parseLong(filesize);
					if (nfilesize == size) {

						Message hideMsg = new Message();
						hideMsg.what = 0;
						handler.sendMessage(hideMsg);
					} else {

						Message hideMsg = new Message();
						hideMsg.what = 1;
						handler.sendMessage(hideMsg);
					}
				} catch (Exception e) {

					e.printStackTrace();
					Message hideMsg = new Message();
					hideMsg.what = 1;
					handler.sendMessage(hideMsg);
					Logs.logE("网络异常", "网络异常");
				} finally {
					try {

						if (is != null)
							is.close();
						if (os != null)
							os.close();
						if (conn != null)
							conn.disconnect();
					} catch (UnknownHostException e) {
						Logs.logE("网络异常", "网络异常");
						Message hideMsg = new Message();
						hideMsg.what = 1;
						handler.sendMessage(hideMsg);
						e.printStackTrace();
					} catch (Exception e) {
						Logs.logE("网络异常", "网络异常");
						Message hideMsg = new Message();
						hideMsg.what = 1;
						handler.sendMessage(hideMsg);
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
