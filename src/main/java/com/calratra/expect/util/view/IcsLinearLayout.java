/*
 * A LinearLayout styled only from a theme attribute given at construction.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 标签栏里放标签的横向 LinearLayout，样式取自主题属性 themeAttr（例如 vpiTabPageIndicatorStyle）。
 */
public class IcsLinearLayout extends LinearLayout {

	public IcsLinearLayout(Context context, int themeAttr) {
		// Null attributes are passed, so its settings come from the themeAttr style alone.
		super(context, null, themeAttr);
	}
}
