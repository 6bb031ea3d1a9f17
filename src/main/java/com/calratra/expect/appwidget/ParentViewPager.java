/*
 * Plain ViewPager subclass that only passes through the two standard constructors and adds no
 * behavior.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 外层的 ViewPager（孕期手册每周文章），里面的列表可以自己处理竖向滑动。
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context) {
		super(context);
	}

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
