/*
 * Builds the slide animation used to show or hide a list header.
 */
package com.calratra.expect.common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 常用动画。
 */
public class AnimationCommon {

	/**
	 * 列表滚动时头部的显示/隐藏动画: 1 从上方滑入, 2 向上滑出。
	 */
	public static Animation getHeadVisibilityAnimation(int type) {
		TranslateAnimation animation;
		// Type 1 moves from one own height above (-1) down into place; any other type moves from
		// place up to one height above.
		if (type == 1) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		} else {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		}
		// Lasts 300 ms.
		animation.setDuration(300);
		return animation;
	}
}
