/*
 * Lays its visible children out left to right and wraps to a new row when the next one would pass
 * the right padding edge. onMeasure walks the children to sum row heights, and onLayout repeats
 * the same walk to place them, so the two loops must keep the same wrapping rule. Each child gets
 * a gap to its right and below it.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 放搜索标签的 LinearLayout: 子控件横着排, 一行放不下就换行, 彼此间隔 10dp。
 */
public class MyLinearLayout extends LinearLayout {

	/**
	 * Gap in pixels between children and between rows: 10dp scaled by screen density.
	 */
	private int space;

	public MyLinearLayout(Context context) {
		super(context);
		init();
	}

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		space = (int) (10 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int cw = child.getMeasuredWidth() + space;
			// x includes a trailing gap, so it is taken back off before the width test; a child
			// wider than the row still goes alone on a row, since x is 0 then. Example: maxWidth
			// 300, x 220 after two 100px children, cw 110 gives 320 > 300, so it wraps.
			if (x > 0 && x + cw - space > maxWidth) {
				height += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += cw;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + space);
		}
		// The last row is added here, because the loop only adds a row's height when a later child
		// wraps.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(widthSize, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			// Same test as in onMeasure: here x already excludes the trailing gap, and maxWidth is
			// the right padding edge in the view's own coordinates.
			if (x > getPaddingLeft() && x + cw > maxWidth) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + child.getMeasuredHeight());
			x += cw + space;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + space);
		}
	}
}
