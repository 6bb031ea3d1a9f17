/*
 * Reads the status bar height from the system dimen, giving 0 when the platform defines none.
 */
package com.calratra.expect.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕相关的尺寸。
 */
public class ScreenUtil {

	/**
	 * 状态栏高度（像素）。
	 */
	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
