/*
 * Gallery that scales and fades each child by its distance from the centre, from full size at the
 * centre down to 0.8 scale and 0.6 alpha one item-width away. startImageTimerTask sets isCycling
 * and schedules a task that moves one item right every 3 seconds and reschedules itself. Detaching
 * from the window cancels the pending tick, and reattaching restarts it if isCycling is still set.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：中间一项最大，两边的项缩小、变淡；startImageTimerTask 后每 3 秒自动滚到下一项。
 */
@SuppressWarnings("deprecation")
public class CustomCoverFlow extends Gallery {

	private static final long CYCLE_DELAY = 3000;
	/** 两边的项最小缩到的比例 */
	private static final float MIN_SCALE = 0.8f;

	private Handler handler = new Handler();
	private boolean isCycling = false;

	/**
	 * Advances by faking a right d-pad key, then queues the next tick only while isCycling is
	 * true.
	 */
	private Runnable imageTimerTask = new Runnable() {
		@Override
		public void run() {
			if (isCycling) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public CustomCoverFlow(Context context) {
		super(context);
		init();
	}

	public CustomCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Needed for getChildStaticTransformation to be called. Unselected alpha 1 leaves fading
		// to that method alone.
		setStaticTransformationsEnabled(true);
		setSpacing(0);
		setUnselectedAlpha(1f);
	}

	/**
	 * 开始自动滚动
	 */
	public void startImageTimerTask() {
		// Stops first, so repeated starts never leave two ticks queued.
		stopImageTimerTask();
		isCycling = true;
		handler.postDelayed(imageTimerTask, CYCLE_DELAY);
	}

	public void stopImageTimerTask() {
		isCycling = false;
		handler.removeCallbacks(imageTimerTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// isCycling is kept, so onAttachedToWindow can resume the cycle.
		handler.removeCallbacks(imageTimerTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isCycling) {
			handler.removeCallbacks(imageTimerTask);
			handler.postDelayed(imageTimerTask, CYCLE_DELAY);
		}
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		// Distance from the centre in child widths, capped at 1. For example, width 200 at
		// distance 100 gives 0.5, then scale 0.9 and alpha 0.8.
		float offset = childWidth == 0 ? 0 : Math.min(1f, Math.abs(center - childCenter) / (float) childWidth);
		float scale = 1f - (1f - MIN_SCALE) * offset;
		t.setAlpha(1f - 0.4f * offset);
		Matrix matrix = t.getMatrix();
		matrix.setScale(scale, scale, childWidth / 2f, child.getHeight() / 2f);
		return true;
	}
}
