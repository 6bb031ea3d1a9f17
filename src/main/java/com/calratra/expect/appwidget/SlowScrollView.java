/*
 * A horizontal scroll view whose flings travel a third as fast. It remembers the direction of the
 * last horizontal move and forwards every scroll change to an optional listener.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动较慢的 ScrollView（孕期手册时间轴），记录最近一次滚动的方向并回调滚动位置。
 */
public class SlowScrollView extends HorizontalScrollView {

	/** 惯性滑动速度缩小的倍数 */
	private static final int SLOW_FACTOR = 3;
	public static final int DIRECTION_NONE = 0;
	/** 向右滚动（x 变大） */
	public static final int DIRECTION_FORWARD = 1;
	/** 向左滚动（x 变小） */
	public static final int DIRECTION_BACK = 2;

	private int directionScrool = DIRECTION_NONE;
	private ScrollViewListener scrollViewListener = null;

	public SlowScrollView(Context context) {
		super(context);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void fling(int velocityX) {
		// Uses integer division, so a velocity of 3000 px/s becomes 1000, and any velocity under 3
		// in size becomes 0.
		super.fling(velocityX / SLOW_FACTOR);
	}

	public int getDirectionScrool() {
		return directionScrool;
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Only a change in x updates the direction; a change with equal x keeps the previous one.
		// So DIRECTION_NONE holds only until the first horizontal move.
		if (x > oldx) {
			directionScrool = DIRECTION_FORWARD;
		} else if (x < oldx) {
			directionScrool = DIRECTION_BACK;
		}
		// Runs after the direction is updated, so a listener that reads getDirectionScrool sees
		// this move's direction.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		public void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
