/*
 * Root layout that turns its own height changes into keyboard show and hide events for one
 * listener, which works only when the window resizes for the soft keyboard.
 */
package com.calratra.expect.activity.qiniu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：窗口因软键盘弹出或收起而变矮或变高时，通知监听者。
 */
public class KeyboardLayout extends RelativeLayout {
	/** 键盘收起 */
	public static final int KEYBOARD_STATE_HIDE = -2;
	/** 键盘弹出 */
	public static final int KEYBOARD_STATE_SHOW = -3;

	private onKybdsChangeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept: a new call replaces the old one, and null turns the events off.
	 */
	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次布局或宽度变化（转屏）不是键盘
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		// 高度变化超过 100dp 才算键盘
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		// A change within the threshold in either direction, such as a 200 px drop at density 3,
		// reports nothing.
		if (oldh - h > threshold) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > threshold) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}
}
