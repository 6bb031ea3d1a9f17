/*
 * ViewPager meant to sit inside another paging or scrolling parent. On down and move it asks the
 * parent not to intercept. On up it reports a tap when the finger moved less than the touch slop
 * on both axes, and every event still reaches ViewPager's own handling.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 放在另一个 ViewPager 里的 ViewPager：自己处理横向滑动，不让外层拦截；轻点时回调 onSingleTouch。
 */
public class ChildViewPager extends ViewPager {

	private float downX;
	private float downY;
	private int touchSlop;
	private OnSingleTouchListener onSingleTouchListener;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The request is made on down and repeated on every move, so the parent stays out for
			// the whole gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			// With a 24 px slop, moving 10 px right and 5 px down counts as a tap, while a 30 px
			// swipe does not.
			if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
				if (onSingleTouchListener != null) {
					onSingleTouchListener.onSingleTouch();
				}
			}
			break;
		default:
			break;
		}
		// Every event goes to super, so paging and flinging work even when a tap was reported.
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
