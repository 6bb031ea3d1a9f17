/*
 * Finds the on-screen navigation bar height by comparing the display's full height with the height
 * apps may use.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕底部虚拟导航栏的高度。
 */
public class NavigationBarUtil {

	/**
	 * 有虚拟导航栏时返回它的高度（像素），没有时返回 0。
	 */
	public static int getNavigationBarHeight(Activity activity) {
		DisplayMetrics real = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		DisplayMetrics usable = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
		if (real.heightPixels <= usable.heightPixels) {
			return 0;
		}
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		// The system dimen is preferred; without it the difference is used, e.g. 1920 real and
		// 1794 usable give 126.
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return real.heightPixels - usable.heightPixels;
	}
}
