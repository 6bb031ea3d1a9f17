/* Stand-in for the org.kymjs.aframe DensityUtils class used by this app: dp/sp/px conversion and screen sizes from the display metrics. Not the library's code. */
package org.kymjs.aframe.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtils {

	private DensityUtils() {
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * metrics(context).density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / metrics(context).density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * metrics(context).scaledDensity + 0.5f);
	}

	public static int getScreenW(Context context) {
		return metrics(context).widthPixels;
	}

	public static int getScreenH(Context context) {
		return metrics(context).heightPixels;
	}

	/** Height of the system status bar in pixels, or 0 when the system does not define it. */
	public static int getStatusHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
