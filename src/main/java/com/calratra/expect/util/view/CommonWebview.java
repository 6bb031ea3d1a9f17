/*
 * Plain WebView subclass that only forwards its two constructors, for use from code or XML
 * layouts.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CommonWebview extends WebView {

	public CommonWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonWebview(Context context) {
		super(context);
	}

}
