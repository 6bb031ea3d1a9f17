/*
 * Watches each touch gesture before the pager handles it and reports a swipe past either end: a
 * rightward swipe on the first page sends 0, and a leftward swipe on the last page sends 1. Only
 * the horizontal distance from down to up counts. The event is then passed on to ViewPager.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 在第一页继续向右滑（0）或在最后一页继续向左滑（1）时通知 MyDirectListener。
 */
public class SliderDirectViewPager extends ViewPager {

	public interface MyDirectListener {
		void getsliderLister(int i);
	}

	private MyDirectListener myDirectListener;
	private float downX;
	/**
	 * System touch slop in pixels; a swipe must go further than four times this to count.
	 */
	private int touchSlop;

	public SliderDirectViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SliderDirectViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMyDirectListener(MyDirectListener myDirectListener) {
		this.myDirectListener = myDirectListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (myDirectListener != null && getAdapter() != null) {
				// With one page, last is 0, so either branch can fire on that page; the rightward
				// test runs first.
				int last = getAdapter().getCount() - 1;
				if (getCurrentItem() == 0 && dx > touchSlop * 4) {
					myDirectListener.getsliderLister(0);
				} else if (getCurrentItem() == last && dx < -touchSlop * 4) {
					myDirectListener.getsliderLister(1);
				}
			}
			break;
		default:
			break;
		}
		// Passing every event on keeps normal paging working.
		return super.dispatchTouchEvent(ev);
	}
}
