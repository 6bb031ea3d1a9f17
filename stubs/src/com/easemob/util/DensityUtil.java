/* Stand-in for the easemob chat SDK class used by this app: dp to pixel conversion. Not the library's code. */
package com.easemob.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
