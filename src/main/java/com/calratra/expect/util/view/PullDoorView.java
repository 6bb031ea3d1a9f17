/*
 * A plain RelativeLayout with no behaviour of its own; both constructors only pass through to the
 * superclass.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 首页上方可以拉开的"门"（开屏图片的容器）。NewHomeActivity 只保留了字段，没有放进布局。
 */
public class PullDoorView extends RelativeLayout {

	public PullDoorView(Context context) {
		super(context);
	}

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
