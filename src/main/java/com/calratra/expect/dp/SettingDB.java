/*
 * Opens the shared default database through DB and adds nothing.
 */
package com.calratra.expect.dp;

import android.content.Context;

public class SettingDB extends DB {
	public SettingDB(Context context) {
		super(context);
	}
}
