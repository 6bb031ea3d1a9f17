/*
 * Static checks used around playback: whether the OS level supports live streaming, and whether
 * any network is currently connected.
 */
package com.calratra.expect.activity.qiniu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 播放器重连时用到的检查。
 */
public class Utils {

	/**
	 * 直播播放需要 Android 4.1（API 16）以上。
	 */
	public static boolean isLiveStreamingAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 当前是否有已连接的网络。
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// There is no active network when info is null, and a network that is still connecting
		// also counts as unavailable.
		return info != null && info.isConnected();
	}
}
