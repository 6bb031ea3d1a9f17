/*
 * A ScrollView that passes each scroll position change to an optional ScrollViewListener after the
 * normal scroll handling. It also keeps an action flag, ACTION_OTTHER by default. The gesture
 * listener sets the flag to ACTION_CLICK on taps and back to ACTION_OTTHER on flings, and callers
 * can read or set it.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView，时时的滚动事件
 * 
 */
public class ObservableScrollView extends ScrollView
{
	PointF downP = new PointF();
	PointF curP = new PointF();
	/**
	 * 滚动监听类
	 */
	private ScrollViewListener scrollViewListener = null;
	
	private GestureDetector gestureDetector;
	private final int ACTION_CLICK = 1;
	private final int ACTION_OTTHER = 2;
	private int action = ACTION_OTTHER;
	
	/**
	 * A fling only resets the flag when both events are present. Both tap callbacks mark a click
	 * and keep the default return value.
	 */
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 != null && e2 != null) {
				setAction(ACTION_OTTHER);
			}
			return true;
		}
		public boolean onSingleTapConfirmed(MotionEvent e) {
			setAction(ACTION_CLICK);
			return super.onSingleTapConfirmed(e);
		};
		public boolean onSingleTapUp(MotionEvent e) {
			setAction(ACTION_CLICK);
			return super.onSingleTapUp(e);
		};
	};

	public ObservableScrollView(Context context) {
		super(context);
		init(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

    private void init(Context context){
    }
	/**
	 * 设置滚动接口
	 * 
	 * @param scrollViewListener
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	/**
	 * 滚动发生时
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		// The superclass runs first, so the listener sees the view after its own scroll
		// bookkeeping. With no listener set, the change is simply not reported.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null)
		{
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	/**
	 * 滚动的回调接口
	 * 
	 */
	public interface ScrollViewListener
	{
		/**
		 * 回调方法， 返回ObservableScrollView滑动的位置
		 * 
		 * @param scrollView
		 * @param x
		 * @param y
		 * @param oldx
		 * @param oldy
		 */
		public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

}
