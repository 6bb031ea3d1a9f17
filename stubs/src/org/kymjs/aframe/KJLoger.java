/* Stand-in for the org.kymjs.aframe KJLoger class used by this app: debug logging through android.util.Log. Not the library's code. */
package org.kymjs.aframe;

import android.util.Log;

public final class KJLoger {

	private static final String TAG = "KJLoger";

	private KJLoger() {
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debugLog(String tag, String msg) {
		Log.d(tag == null ? TAG : tag, String.valueOf(msg));
	}
}
