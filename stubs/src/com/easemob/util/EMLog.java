/* Stand-in for the easemob chat SDK class used by this app: debug logging. Not the library's code. */
package com.easemob.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
