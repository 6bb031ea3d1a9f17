/* Stand-in for the easemob chat SDK class used by this app: screen size. Not the library's code. */
package com.easemob.applib.utils;

import android.app.Activity;

public class DensityUtils {

	/** Screen width in pixels. */
	public static int getScreenW(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
