/*
 * Wraps one private SharedPreferences file, named by FILE_NAME, behind typed put and get pairs
 * that callers reach through a lazily created singleton. The object keeps no fields of its own, so
 * every call opens the file from the Context it is given, and any Context of the app reaches the
 * same data. Writes use commit(), which blocks until the value is stored and returns whether it
 * succeeded. Reads fall back to the caller's default, or to an empty string in get, when the key
 * is absent.
 */
package com.peldato.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类描述：SharePreferences 封装
 * 
 * 
 */

public class SharePersistent {
	// 文件名
	private static final String FILE_NAME = "baseball";
	// ---------------------------------------
	// 用户信息
	public static final String USER_NICKNAME = "user_nickname";
	/**
	 * LoginTool reads this key to decide whether a user is logged in and writes an empty string
	 * here on logout.
	 */
	public static final String USER_ID = "user_id";
	public static final String FIRST_NEWS_DETAIL = "first_news_detail";
	public static final String FIRST_CATEGORY = "first_category";
	public static final String GAMETRYFIRST = "gametryfirst";
	public static final String FIRST_MIAN = "first_mian";
	/**
	 * Written with putInt, as USER_AVATAR_TYPE is; the BINDING_ keys are written with putBoolean.
	 * SharedPreferences throws ClassCastException when a key is read through a getter of another
	 * type, so each key must keep the one type it is written with.
	 */
	public static final String USER_SEX = "user_sex";
	public static final String USER_BIRTHDAY = "user_birthday";
	public static final String PHONE = "phone";
	public static final String BINDING_PHONE = "binging_phone";
	public static final String WEIXIN_TOKEN = "weixin_token";
	public static final String BINDING_WEIXIN = "binging_weixin";
	public static final String QQ_TOKEN = "qq_token";
	public static final String BINDING_QQ = "binging_qq";
	public static final String SINA_TOKEN = "sina_token";
	public static final String BINDING_SINA = "binging_sina";
	public static final String USER_AVATAR_TYPE = "user_avatar_type";
	public static final String USER_AVATAR_ID = "user_avatar_id";
	public static final String USER_AVATAR_PATH = "user_avatar_path";
	public static final String USER_LAST_ACCOUNT = "user_last_account";
	public static final String USER_PASSWORD = "user_password";
	public static final String LAST_CANCEL_UPDATE_TIME = "last_cancel_update_time";

	public static final String USER_SIGNATURE = "user_signature";

	public final static String EVENTNUM = "eventNum";
	public final static String COLLECTNUM = "collectNum";
	public final static String COUNTSCORE = "countScore";
	public final static String PROVINCE = "province";
	public final static String CITY = "city";
	public final static String CHANNEL = "channel";
	public final static String SIGNIN = "signin";
	public final static String PUSH_MESSAGE = "push_message";
	public final static String COUNT = "count";
	public final static String TOKEN = "token";
	public final static String LOGIN_TYPE = "login_type";
	public final static String SCOREROLE = "scoreRole";
	public final static String PHOTO_PATH = "photo_path";
	public final static String USER_TYPE = "user_type";
	public final static String POINT = "point";
	public final static String FIRSTSTART = "firststart";
	public final static String VERSION_CODE = "version_code";
	public final static String VERSION_NAME = "version_name";

	// ---------------------------------------

	private SharePersistent() {

	}

	private static SharePersistent instance;

	/**
	 * The singleton carries no fields, so every instance behaves the same; the null check only
	 * avoids creating new objects.
	 */
	public static SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}

		return instance;
	}

	public boolean put(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		// commit() writes on the calling thread and returns false if the write fails. Each put
		// method opens its own editor and commits a single key.
		return sp.edit().putString(key, value).commit();
	}

	public String get(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		// Unlike getString, the default here is fixed as an empty string, so a stored empty value
		// and a missing key look the same.
		return sp.getString(key, "");
	}

	public String getString(Context context, String key,
			String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	public boolean putLong(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.edit().putLong(key, value).commit();
	}

	public long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	public boolean putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.edit().putInt(key, value).commit();
	}

	public int getInt(Context context, String key, int defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public boolean putFloat(Context context, String key, float value) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.edit().putFloat(key, value).commit();
	}

	public float getFloat(Context context, String key, float defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.getFloat(key, defValue);
	}

	public boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	/**
	 * Removes the key entirely, so later getters return their defaults. LoginTool's logout
	 * overwrites keys instead of calling this.
	 */
	public boolean remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		return sp.edit().remove(key).commit();
	}
}
