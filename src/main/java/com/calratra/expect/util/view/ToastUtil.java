/*
 * Static helpers that show a toast, print a stack trace or write an info log, each doing nothing
 * unless the shared isDebug flag is true.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastUtil {
	static boolean isDebug = true;

	public static void toast(Context context, String text) {
		if (isDebug) {
			Toast.makeText(context, text, 1000).show();
		}
	}

	public static void printErr(Exception e) {
		if (isDebug) {
			e.printStackTrace();
		}
	}

	public static void log(String tag, Object text) {
		if (isDebug) {
			Log.i(tag, text + "");
		}
	}
}
