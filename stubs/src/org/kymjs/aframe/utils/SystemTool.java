/* Stand-in for the org.kymjs.aframe SystemTool class used by this app: network state and app version name. Not the library's code. */
package org.kymjs.aframe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.kymjs.aframe.core.KJException;

public final class SystemTool {

	private SystemTool() {
	}

	/** True when the active network is connected. */
	public static boolean checkNet(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The app's versionName from the PackageManager. */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new KJException(SystemTool.class.getName() + " the application not found");
		}
	}
}
