/*
 * Makes a horizontally scrolling row snap between closed (scroll 0) and open (scrolled by the
 * content width beyond the screen) when a finger lifts. dispatchTouchEvent records the content's
 * window x on each down, and onTouchEvent compares it on up to decide which way to snap. A static
 * reference tracks the one open row across all instances, so touching another row first closes it.
 * onSizeChanged widens the content's first child to the screen width, which pushes any further
 * children off screen until the row is opened.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;

import com.calratra.expect.util.ToastUtil;

import org.kymjs.aframe.utils.DensityUtils;

public class MyHorizontalScrollView extends HorizontalScrollView {
	private float upXLocation;
	private int originalLocation = 0;
	private VelocityTracker mVelocityTracker;
	private Context context;
	private int downXLocation;
	/**
	 * Shared by all instances: the row currently scrolled open, or null; it is cleared on detach
	 * so it does not point at a view no longer in the window.
	 */
	public static MyHorizontalScrollView lastOpenItem;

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

		// 内容区第一个子view占满屏宽
		View view = ((ViewGroup) this.getChildAt(0)).getChildAt(0);
		int wh = DensityUtils.getScreenW((Activity) context);
		view.getLayoutParams().width = wh;

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean res = true;
		if (lastOpenItem == this) {
			// ACTION_UP does not reach the base class; snapping replaces its release handling, and
			// true is returned.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				upMovtionEvent();
			} else {
				res = super.onTouchEvent(ev);
			}

		} else {
			// Called on every event from a row that is not the open one, scrolling the open row
			// shut.
			this.closeItemOpened();
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				upMovtionEvent();
			} else {
				res = super.onTouchEvent(ev);
			}
		}
		return res;

	}

	private void upMovtionEvent() {
		View view = this.getChildAt(0);
		int lowerHalf = 0;
		int[] l = new int[2];
		view.getLocationInWindow(l);
		upXLocation = l[0];
		int w = DensityUtils.getScreenW((Activity) context);
		int measure = view.getMeasuredWidth();
		ToastUtil.log("measure", w+" upXLocation "+measure);
		// A leftward drag snaps open; with content measured at 1300 on a 1080 screen, the row
		// scrolls by 220 and becomes lastOpenItem, and any other movement scrolls back to 0.
		if ((upXLocation - downXLocation) < lowerHalf) {
			float dis = -(measure - w + upXLocation);
			this.scrollBy(measure - w, 0);
			lastOpenItem = this;
		} else {
			this.scrollTo(0, 0);
		}
	}

	@Override
	public void setAnimation(Animation animation) {
		super.setAnimation(animation);

	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		mVelocityTracker.computeCurrentVelocity(1000);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = this.getChildAt(0);
			int[] l = new int[2];
			view.getLocationInWindow(l);
			// The down position is the baseline that upMovtionEvent compares against.
			downXLocation = l[0];
			originalLocation = originalLocation > l[0] ? originalLocation
					: l[0];
		}
		return super.dispatchTouchEvent(ev);
	}

	public void moveToOriginalLocation() {
		this.scrollTo(0, 0);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A row that is attached while already scrolled is recorded as the open one.
		if (getScrollX() != 0) {
			lastOpenItem = this;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (lastOpenItem == this) {
			lastOpenItem = null;
		}
		super.onDetachedFromWindow();
	}

	public void closeItemOpened() {
		if (lastOpenItem != null) {
			lastOpenItem.scrollTo(0, 0);

		}
	}

}
