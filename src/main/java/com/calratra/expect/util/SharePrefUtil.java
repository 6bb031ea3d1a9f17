/*
 * Every call goes through sp, which opens the "config" file in private mode from the application
 * context, so any Context may be passed in.
 */
package com.calratra.expect.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
public class SharePrefUtil {

	private static final String SP_NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously, and its success flag is dropped.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}
}
