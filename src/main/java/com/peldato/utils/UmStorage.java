/*
 * Builds cache folder paths from a base directory supplied by UmStorageUtil, with one subfolder
 * per cache type, and deletes cached files. The Context it uses is read from the application once,
 * when the class is first loaded.
 */
package com.peldato.utils;

import android.content.Context;

import com.peldato.app.VanApplication;

import java.io.File;

/**
 * 存储管理
 * 
 */
public class UmStorage {
	private static final String TAG = UmStorage.class.getSimpleName();

	/**
	 * 缓存文件夹类型：主目录
	 */
	public static final int CACHE_TYPE_ROOT = 0x00;
	/**
	 * 缓存文件夹类型：图片
	 */
	public static final int CACHE_TYPE_IMAGE = 0x01;
	/**
	 * 缓存文件夹类型：解压缩相关
	 */
	public static final int CACHE_TYPE_UNPACK = 0x02;
	/**
	 * 缓存文件夹类型：文件压缩包(Zip、Sqlite等)
	 */
	public static final int CACHE_TYPE_ZIP = 0x03;

	/**
	 * 磁盘缓存保存文件夹：/[SD]/Android/data/[包名（或者应用名）]/cache
	 */
	private static final String DIR_CACHE_IMAGE = "/image";

	/**
	 * 磁盘缓存保存文件夹：/[SD]/Android/data/[包名（或者应用名）]/cache
	 */
	private static final String DIR_CACHE_UNPACK = "/unpack";

	/**
	 * 磁盘缓存保存文件夹：/[SD]/Android/data/[包名（或者应用名）]/cache
	 */
	private static final String DIR_CACHE_ZIP = "/zip";
	
	/**
	 * 剩余空间阈值:剩余空间小于该阈值时提醒用户及时清理空间
	 */
	public static final Long FREE_SPACE_SIZE_PROMPT = 10240L;// 10M

	/**
	 * 剩余空间阈值:剩余空间小于该阈值时提醒用户空间不足请及时清理或返回
	 */
	public static final Long FREE_SPACE_SIZE_WARNING = 1024L;// 1M

	private static Context mContext=VanApplication.getApplication().getApplicationContext();

	/**
	 * 根据cacheType获取指定类型的文件夹位置
	 * 
	 * @param cacheType
	 *            文件夹的类型
	 * @return 存储的位置
	 */
	public static String getCacheDir(int cacheType) {
		String dir = UmStorageUtil.getCacheDirectory(mContext);
		// CACHE_TYPE_ROOT, and any value that matches no case, leaves the base directory
		// unchanged. CACHE_TYPE_IMAGE, for example, gives the base path followed by /image.
		switch (cacheType) {
		case CACHE_TYPE_IMAGE:
			dir = dir + DIR_CACHE_IMAGE;
			break;
		case CACHE_TYPE_UNPACK:
			dir = dir + DIR_CACHE_UNPACK;
			break;
		case CACHE_TYPE_ZIP:
			dir = dir + DIR_CACHE_ZIP;
			break;
		}
		return dir;
	}

	/**
	 * 创建各类型的缓存文件夹
	 */
	private void initCacheFolder() {
		int[] cacheTypes = { CACHE_TYPE_ROOT, CACHE_TYPE_IMAGE, CACHE_TYPE_UNPACK, CACHE_TYPE_ZIP };
		for (int cacheType : cacheTypes) {
			String cacheFolder = UmStorage.getCacheDir(cacheType);
			File file = new File(cacheFolder);
			if (!file.exists()) {
				// mkdirs also creates any missing parent folders; its boolean result is ignored.
				file.mkdirs();
			}
		}
	}

	/**
	 * 清除所有缓存文件
	 */
	public static void clearAllCache() {
		// 清除SDcard中的缓存文件
		if (UmStorageUtil.ExistSd()) {
			// The image, unpack and zip folders all lie under this root path.
			UmStorageUtil.deleteFile(UmStorage.getCacheDir(CACHE_TYPE_ROOT));
		}
		// 清除手机存储中的缓存文件
		String phoneFilePath = mContext.getCacheDir().getAbsolutePath();
		// The internal cache directory is cleared whether or not external storage is present.
		UmStorageUtil.deleteFile(phoneFilePath);
	}
}
