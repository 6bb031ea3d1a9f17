/*
 * TextView that limits itself to two lines ending in an ellipsis, set up by every constructor
 * through init.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 简介文字: 最多两行, 超出部分以省略号结尾。
 */
public class OverTextView extends TextView {

	public OverTextView(Context context) {
		super(context);
		init();
	}

	public OverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OverTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setMaxLines(2);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/** 背景色, 例如 "#ffffff" */
	public void setBackColor(String color) {
		// Color.parseColor throws IllegalArgumentException for text it cannot read, such as
		// "ffffff" without the '#'.
		setBackgroundColor(Color.parseColor(color));
	}
}
