/*
 * Wraps one private preference file, opened from the application context, for boolean flags.
 */
package com.lanvorix.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存简单开关（例如首页帮助是否已显示）的 SharedPreferences。
 */
public class MySharedPreferences {

	private static final String NAME = "lanvorix_preferences";
	private SharedPreferences preferences;

	private MySharedPreferences(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper over the same named file.
	 */
	public static MySharedPreferences getMySharedPreference(Context context) {
		return new MySharedPreferences(context);
	}

	public void save(String key, boolean value) {
		// commit writes before it returns; its success result is dropped.
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean readBoolean(String key) {
		// A key that was never saved reads as false.
		return preferences.getBoolean(key, false);
	}
}
