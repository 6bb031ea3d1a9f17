/* Stand-in for the org.kymjs.aframe StringCallBack class used by this app: receives the outcome of a KJHttp request on the main thread. Not the library's code. */
package org.kymjs.aframe.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * KJHttp calls onPreStart, then onLoading while the response is read, then onSuccess with the
 * body as UTF-8 text, or onFailure for an HTTP status of 400 or more (errorNo is the status) or an
 * I/O error (errorNo is -1). All of them run on the main thread.
 */
public abstract class StringCallBack {

	/** Handler of the main looper; KJHttp delivers every callback through it. */
	protected Handler handler = new Handler(Looper.getMainLooper());

	public void onPreStart() {
	}

	/** count is the response length (-1 when unknown), current the bytes read so far. */
	public void onLoading(long count, long current) {
	}

	public abstract void onSuccess(String t);

	public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.w("StringCallBack", "request failed: " + errorNo + " " + strMsg);
	}
}
