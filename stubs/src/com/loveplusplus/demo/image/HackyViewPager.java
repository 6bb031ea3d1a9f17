/* Stand-in for the HackyViewPager used by this app: a support ViewPager that ignores the pointer-index error some zoomable pages trigger. Not the library's code. */
package com.loveplusplus.demo.image;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A multi-touch gesture inside a zoomable page can make ViewPager throw; such an event is simply not intercepted. */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
