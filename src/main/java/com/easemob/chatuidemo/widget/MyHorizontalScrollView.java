/*
 * Swipe-to-reveal row: a horizontal scroller whose first inner child is stretched to screen width,
 * so any content past it stays off-screen until the row is swiped. dispatchTouchEvent records the
 * child's window x on ACTION_DOWN. onTouchEvent compares that x with the one at ACTION_UP and
 * either scrolls the row open by the hidden width or snaps it shut. A static reference tracks the
 * open row, so touching another row closes it first, and detaching clears that reference.
 */
package com.easemob.chatuidemo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;

import com.easemob.applib.utils.DensityUtils;

public  class MyHorizontalScrollView extends HorizontalScrollView {
	private float upXLocation;
	/**
	 * Window x of the first child captured at ACTION_DOWN; it is read at ACTION_UP to tell the
	 * swipe direction.
	 */
	private int downXLocation;
	private int originalLocation = 0;

	public MyHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first inner child fills the screen width; the rest is revealed by scrolling
		ViewGroup outerView = (ViewGroup) getChildAt(0);
		View innerView = outerView.getChildAt(0);
		// The context is cast to Activity, so the view must be built with an Activity context; the
		// first child must be a ViewGroup that holds the view being widened.
		innerView.getLayoutParams().width = DensityUtils.getScreenW((Activity)context);

	}

	/**
	 * Shared by every instance, so at most one row is tracked as open; it is set when a row swipes
	 * open and cleared when that row detaches.
	 */
	public static MyHorizontalScrollView lastOpenItem;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Both branches end the same way, except that touching a row other than the open one first
		// scrolls the open row shut. ACTION_UP is consumed and not passed to the superclass, so
		// the row's final position comes from upMovtionEvent rather than from the superclass's own
		// release handling.
		if (lastOpenItem == this) {

			if (ev.getAction() == MotionEvent.ACTION_UP) {
				upMovtionEvent();
				return true;
			}
			return super.onTouchEvent(ev);
		} else {
			closeItemOpened();
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				upMovtionEvent();
				return true;
			}
			return super.onTouchEvent(ev);
		}

	}

	private void upMovtionEvent() {
		View children = getChildAt(0);
		int childrenLocation[] = new int[2];
		children.getLocationInWindow(childrenLocation);
		upXLocation = childrenLocation[0];

		int wmw = DensityUtils.getScreenW((Activity)context);
		int w = children.getMeasuredWidth();
		// x is the hidden width: with a 1080 px screen and a 1380 px child, x is 300, and a left
		// swipe scrolls by 300 to show all of it.
		int x = w - wmw;

		// Swiped left: open the item fully; otherwise snap back
		if ((upXLocation - downXLocation) < 0) {
			float pix = -(x+upXLocation);
			scrollBy(w - wmw, 0);
			lastOpenItem = this;
		} else {
			scrollTo(0, 0);
		}
	}

	@Override
	public void setAnimation(Animation animation) {
		super.setAnimation(animation);
	}

	private Context context;


	public void moveToOriginalLocation() {
		scrollTo(0, 0);
	}

	/**
	 * Scrolls whichever row is recorded as open back to 0 but leaves the reference set; if that
	 * row is this one, this row closes.
	 */
	public void closeItemOpened() {
		if (lastOpenItem != null)
			lastOpenItem.scrollTo(0, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the static reference keeps a detached row from being scrolled by a later
		// closeItemOpened.
		if (lastOpenItem == this) {
			lastOpenItem = null;
		}
		super.onDetachedFromWindow();
	}

	private VelocityTracker mVelocityTracker;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		mVelocityTracker.computeCurrentVelocity(1000);

		// Captured before the superclass dispatches, so the value is the child's position at the
		// start of the gesture, before any scrolling.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View children = getChildAt(0);
			int childrenLocation[] = new int[2];
			children.getLocationInWindow(childrenLocation);
			downXLocation = childrenLocation[0];
			originalLocation = originalLocation > childrenLocation[0] ? originalLocation
					: childrenLocation[0];
		}
		return super.dispatchTouchEvent(ev);
	}
}
