package com.lanvorix.framework.ui.wheelview;

/**
 * Wheel scrolled listener interface.
 * 
 */
public interface OnWheelScrollListener {
	
	/**
	 * 滚动开始前触发的方法 Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束后触发的方法 Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
