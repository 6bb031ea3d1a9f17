/*
 * A ScrollView that never consumes touch events itself.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可穿透的ScrollView
 */
public class PenetrateScrollView extends ScrollView {

	public PenetrateScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PenetrateScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PenetrateScrollView(Context context) {
		super(context);
	}

	/**
	 * Returning false without calling super skips ScrollView's own drag handling, so the touch
	 * goes back to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
