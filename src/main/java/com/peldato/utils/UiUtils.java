/*
 * Tracks live activities in a static list so they can all be finished together, and adds helpers
 * to leave the app, cancel a notification, stop a named helper process and filter repeated clicks.
 * createActivity lists an activity and destroyActivity unlists it; finishAllALiveAcitity and exit
 * act on whatever is still listed. All state is held in static fields shared by every caller.
 */
package com.peldato.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import com.peldato.app.VanApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：友一些常用的界面功能
 * 
 */
public class UiUtils {
	/** 页面集合 */
	private static List<Activity> mALiveActivity = null;

	/** 默认应该打开闪屏 */
	public static boolean launchFlag = true;

	public interface UserClicker {
		/** Yes/OK Button */
		public void confirm(boolean confirmed);

		/** Choosen Button */
		public void confirm(int choosen);
	}

	/** 显示图片时，点击屏幕，不关闭图片预览框 */
	public static final String PICTURE_SHOW_DIALOG_SWITCH_OFF = "OFF";
	/** 显示图片时，点击屏幕，关闭图片预览框 */
	public static final String PICTURE_SHOW_SWITCH_ON = "ON";
	/** 显示图片时，点击屏幕，不关闭图片预览框 */
	public static final String PICTURE_SHOW_SWITCH_OFF = "OFF";
	/** 关闭页面是否显示来电轻应答消息框 */
	public static final String PICTURE_SHOW_YES = "YES";
	/** 关闭页面是否显示来电轻应答消息框 */
	public static final String PICTURE_SHOW_NO = "NO";


	/**
	 * Creates the list on first use and skips an activity that is already present, so two calls
	 * for one activity list it once.
	 */
	public static void createActivity(Activity activity) {
		if (mALiveActivity == null) {
			mALiveActivity = new ArrayList<Activity>(5);
		}
		if (!mALiveActivity.contains(activity)) {
			mALiveActivity.add(activity);
		}

	}

	/**
	 * Returns false if nothing was ever listed, if finishAllALiveAcitity has dropped the list, or
	 * if the activity is not in it.
	 */
	public static boolean destroyActivity(Activity activity) {
		if (mALiveActivity == null) {
			return false;
		}
		return mALiveActivity.remove(activity);
	}

	/**
	 * 获取通知服务，当前不清除任何通知
	 * 
	 */
	public static void clearNotification(Context ctx) {
		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static int getActivityCount() {
		return mALiveActivity == null ? 0 : mALiveActivity.size();
	}

	/**
	 * 退出之前activity
	 * 
	 */
	public static void finishAllALiveAcitity() {
		if (mALiveActivity == null || mALiveActivity.size() < 1) {
			return;
		}
		clearNotification(VanApplication.getApplication());

		for (Activity activity : mALiveActivity) {
			activity.finish();
		}
		// Dropping the list instead of clearing it means getActivityCount reports 0 until the next
		// createActivity starts a new list.
		mALiveActivity = null;

	}

	/**
	 * 退出整个应用程序
	 * 
	 */
	public static void exit(Activity activity) {
		// 记录统计信息
		DataStatistics.writeCache("FTC", activity.getClass().getName());

		// The notification and the activities are handled before killProcess, because code after
		// the kill is not sure to run. System.exit is reached only if the process is still alive
		// at that point.
		cancelNotification(activity);
		finishAllALiveAcitity();// 调用退出所有Activity
		android.os.Process.killProcess(android.os.Process.myPid()); // 杀死该应用进程
		System.exit(0);
	}

	public static void cancelNotification(Activity activity) {

		NotificationManager nm = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the notification that was posted with id 0.
		nm.cancel(0);
	}

	public static void stopLbs(Context ctx) {
		findRemoteServicePid(ctx);
		// Kills whatever pid findRemoteServicePid last left in remoteServicePid.
		android.os.Process.killProcess(remoteServicePid);
	}

	private static int remoteServicePid;

	@SuppressWarnings("static-access")
	private static void findRemoteServicePid(Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(context.ACTIVITY_SERVICE);
			// Scans at most 30 running services. Any exception is swallowed, leaving
			// remoteServicePid unchanged.
			List<ActivityManager.RunningServiceInfo> mserviceTasks = am.getRunningServices(30);
			for (ActivityManager.RunningServiceInfo serinfo : mserviceTasks) {

				if (serinfo.process
						.equals("cn.com.umessage.client12580:remote")) {

					// The last matching service wins. If none matches, remoteServicePid keeps its
					// earlier value.
					remoteServicePid = serinfo.pid;

				}

			}
		} catch (Exception e) {
		}
	}



	private static long lastClickTime;
	private static final long DEFAULT_CLICK_TIME = 900;

	/**
	 * Returns true when called less than 900 ms after the last call that returned false. A true
	 * result does not update lastClickTime, so a burst of taps is measured from its first tap. For
	 * example, taps at t, t+500 and t+950 give false, true and false. A zero or negative gap, as
	 * after a clock change, counts as a normal click and resets the time.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < DEFAULT_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
