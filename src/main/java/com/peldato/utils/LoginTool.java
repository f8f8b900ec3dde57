/*
 * Keeps login state in the preferences store wrapped by SharePersistent. A user counts as logged
 * in when a user id is stored, and logout overwrites the profile and binding entries with empty or
 * default values rather than removing them.
 */
package com.peldato.utils;

import android.content.Context;

/**
 * 类描述：登录工具
 * 
 */
public class LoginTool {

	public static SharePersistent mSharePersistent = SharePersistent.getInstance();

	/**
	 * 功能描述：获取用户id
	 */
	public static String getUserId(Context context) {
		// A missing key yields an empty string, which is the same value setLogout writes.
		return mSharePersistent.getString(context, SharePersistent.USER_ID, "");
	}

	/**
	 * 功能描述：判断是否已经登录
	 */
	public static boolean isLogin(Context context) {
		String userId = getUserId(context);
		return StringUtils.isNotBlank(userId);
	}

	/**
	 * Each put commits on its own, so the entries are written one after another rather than
	 * together. The user id is cleared first, so isLogin reports logged out even if a later write
	 * fails. Sex resets to -2 and avatar type to 99, not to zero.
	 */
	public static void setLogout(Context context) {
		SharePersistent.getInstance().put(context, SharePersistent.USER_ID, "");
		SharePersistent.getInstance().put(context, SharePersistent.USER_NICKNAME, "");
		SharePersistent.getInstance().put(context, SharePersistent.USER_BIRTHDAY, "");
		SharePersistent.getInstance().putInt(context, SharePersistent.USER_SEX, -2);
		SharePersistent.getInstance().putBoolean(context, SharePersistent.BINDING_PHONE, false);
		SharePersistent.getInstance().put(context, SharePersistent.PHONE, "");
		SharePersistent.getInstance().putBoolean(context, SharePersistent.BINDING_WEIXIN, false);
		SharePersistent.getInstance().put(context, SharePersistent.WEIXIN_TOKEN, "");
		SharePersistent.getInstance().putBoolean(context, SharePersistent.BINDING_QQ, false);
		SharePersistent.getInstance().put(context, SharePersistent.QQ_TOKEN, "");
		SharePersistent.getInstance().putBoolean(context, SharePersistent.BINDING_SINA, false);
		SharePersistent.getInstance().put(context, SharePersistent.SINA_TOKEN, "");
		SharePersistent.getInstance().putInt(context, SharePersistent.USER_AVATAR_TYPE, 99);
		SharePersistent.getInstance().put(context, SharePersistent.USER_AVATAR_ID, "");
		SharePersistent.getInstance().put(context, SharePersistent.USER_AVATAR_PATH, "");
	}

}
