/*
 * Decides whether the list takes a touch for itself, based on the direction of the last fling and
 * how far the list is scrolled. Every event that reaches onInterceptTouchEvent goes through a
 * GestureDetector, whose fling handler records the direction in directionScrool. When the first
 * visible row is 2 or less and the last fling went down, the list declines to intercept, so the
 * touch carries on to its child views.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class ChildListView extends ListView {
	private GestureDetector gestureDetector;
	/**
	 * Holds LEFT, RIGHT, TOP or BOTTOM from the last fling, or 0 before any fling; it keeps that
	 * value until another fling changes it.
	 */
	private int directionScrool = 0;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int TOP = 3;
	public static final int BOTTOM = 4;

	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean isScroller = true;
			if (e1 != null && e2 != null) {
				float x = e2.getX() - e1.getX();
				float y = e2.getY() - e1.getY();
				// The vertical checks run after this one, so any fling with vertical movement ends
				// as TOP or BOTTOM. For example, dx 50 and dy -10 gives TOP.
				if (x > 0) {// 向右滑动
					setDirectionScrool(RIGHT);
				} else if (x < 0) {// 向左滑动
					setDirectionScrool(LEFT);
				}

				if (y < 0) {// 向上滑动
					setDirectionScrool(TOP);
				}

				if (y > 0) {// 向下滑动
					setDirectionScrool(BOTTOM);

					int position = getFirstVisiblePosition();
					if (position <= 2) {
						if (BOTTOM == getDirectionScrool()) {
							isScroller = false;
						}
					}
				}
			}
			return isScroller;
		}
	};

	public int getDirectionScrool() {
		return directionScrool;
	}

	public void setDirectionScrool(int directionScrool) {
		this.directionScrool = directionScrool;
	}

	private OnTopAndFristListener onTopAndFristListener = null;

	public ChildListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChildListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, onGestureListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector only sees events that pass through this method, so directions are recorded
		// only from intercepted events.
		gestureDetector.onTouchEvent(ev);
		try {
			Thread.sleep(80);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Because the direction persists, interception stays off near the top after a downward
		// fling until a fling in some other direction is detected.
		if (getFirstVisiblePosition() <= 2) {
			if (BOTTOM == getDirectionScrool()) {
				return false;
			} else {
				return super.onInterceptTouchEvent(ev);
			}
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	public void setOnTopAndFristListener(
			OnTopAndFristListener onTopAndFristListener) {
		this.onTopAndFristListener = onTopAndFristListener;
	}

	/**
	 * 顶部滚动监听回调接口
	 * 
	 */
	public interface OnTopAndFristListener {
		public void OnTopAndFrist();
	}
}
