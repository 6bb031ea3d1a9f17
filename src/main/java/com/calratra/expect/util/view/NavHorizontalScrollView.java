/*
 * A horizontal scroll view that snaps to multiples of an item width after the user lets go, and
 * reports the item index for the scroll position. scrollLocked is true while a finger is down or a
 * programmatic scroll is running, and false after ACTION_UP. While unlocked, each scroll change
 * reschedules a message 30ms later, so the snap runs only once scrolling has paused. The snap
 * itself locks again, so its own smooth scroll does not trigger another.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class NavHorizontalScrollView extends HorizontalScrollView {
	public interface NavScrollIndexListener {
		public void onScrollIndexChange(int index, int x);
		public void onScrollIndexChangeTmp(int index, int x);
	}

	/**
	 * Must be set to a positive value with setItemWidth before any scroll happens, since the
	 * rounding divides by it.
	 */
	private int itemWidth;
	private NavScrollIndexListener scrollIndexListener;
	private boolean scrollLocked = true;

	public NavHorizontalScrollView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	public NavHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	public NavHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
	}

	// 松手后延时对齐到item边界
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message paramMessage) {
			if (scrollLocked) {
				return;
			} else {
				int realX = paramMessage.arg1;
				int x = realX;

				// Rounds to the nearest item boundary, with halves going up: with itemWidth 100,
				// 250 becomes 300 (index 3) and 249 becomes 200 (index 2).
				if (x % itemWidth >= itemWidth / 2) {
					x = (x / itemWidth + 1) * itemWidth;

				} else {
					x = (x / itemWidth) * itemWidth;

				}

				NavHorizontalScrollView.this.smoothScrollToForce(x, 0);

				// 通知变化

				if (scrollIndexListener != null) {
					int index = x / itemWidth;

					scrollIndexListener.onScrollIndexChange(index, x);
				}

			}

		}
	};
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		int x = getScrollX();

		int realX = x;

		if (x % itemWidth >= itemWidth / 2) {
			x = (x / itemWidth + 1) * itemWidth;

		} else {
			x = (x / itemWidth) * itemWidth;

		}

		if (scrollIndexListener != null) {
			int index = x / itemWidth;

			// Reports the rounded index together with the unrounded position on every scroll step,
			// including steps taken while snapping.
			scrollIndexListener.onScrollIndexChangeTmp(index, realX);
		}

		if (!scrollLocked) {
			scrollHandler.removeMessages(1);
			Message localMessage = scrollHandler.obtainMessage();
			localMessage.arg1 =getScrollX();

			localMessage.what = 1;
			scrollHandler.sendMessageDelayed(localMessage, 30L);
			return;

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {

		if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
			// Unlocking and scheduling a snap here covers a release with no further scrolling; if
			// a fling follows, its scroll changes keep postponing the snap.
			scrollLocked = false;
			scrollHandler.removeMessages(1);
			Message localMessage = scrollHandler.obtainMessage();
			localMessage.arg1 =getScrollX();

			localMessage.what = 1;
			scrollHandler.sendMessageDelayed(localMessage, 30L);
			return super.onTouchEvent(paramMotionEvent);
		}

		if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			// Cancelling any pending snap keeps it from moving the view under the finger.
			scrollLocked = true;
			scrollHandler.removeMessages(1);

		}

		return super.onTouchEvent(paramMotionEvent);
	}

	public void scrollToForce(int l, int t) {
		scrollLocked = true;
		scrollTo(l, t);

	}

	public void scrollToIndexForce(int index) {
		scrollLocked = true;
		super.scrollTo(itemWidth * index, 0);
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public void setOnScrollIndexListener(NavScrollIndexListener listener) {
		scrollIndexListener = listener;
	}

	public void smoothScrollToForce(int l, int t) {
		scrollLocked = true;

		super.smoothScrollTo(l, t);

	}

	public void smoothScrollToIndexForce(int index) {
		scrollLocked = true;
		super.smoothScrollTo(itemWidth * index, 0);
	}

}
