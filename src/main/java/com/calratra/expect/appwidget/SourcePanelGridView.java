/*
 * A GridView that takes the full height of all its rows instead of scrolling by itself.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自己滚动、按内容撑开高度的 GridView（放在可滚动的容器里）。
 */
public class SourcePanelGridView extends GridView {

	public SourcePanelGridView(Context context) {
		super(context);
	}

	public SourcePanelGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit the remaining bits. AT_MOST with that size lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
