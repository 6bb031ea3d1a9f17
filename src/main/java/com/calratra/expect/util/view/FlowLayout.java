/*
 * ViewGroup that places children left to right and starts a new line when the next child would
 * pass the available width. onMeasure and onLayout apply the same wrap rule. Each child takes up
 * its measured size plus its margins plus the tag spacing set by setPading. addTags creates one
 * TextView per string, from layoutSource when it is set. Each tag tracks its checked state in
 * checkedTags and reports clicks to TagOperationListener. Children must carry MarginLayoutParams,
 * which the layout-params overrides provide.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 流式布局: 子控件从左到右排列, 一行放不下就换行。addTags 按 setLayoutSource 的布局添加可点选的标签。
 */
public class FlowLayout extends ViewGroup {

	/** 标签被点击: isCheck 为 true 表示点击前已选中(这次是取消选中)。 */
	public interface TagOperationListener {
		void Operation(View view, String str, boolean isCheck);
	}

	/**
	 * Spacing in pixels added around every child, counted in both measuring and placement.
	 */
	private int tagLeft, tagTop, tagRight, tagBottom;
	private int layoutSource;
	private TagOperationListener tagOperationListener;
	/**
	 * Views currently checked. A click toggles membership.
	 */
	private final Set<View> checkedTags = new HashSet<View>();

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 每个标签四周的间距 (dp) */
	public void setPading(int left, int top, int right, int bottom) {
		// dp converted to pixels, for example 5 dp at density 3 gives 15 px.
		float d = getResources().getDisplayMetrics().density;
		tagLeft = (int) (left * d);
		tagTop = (int) (top * d);
		tagRight = (int) (right * d);
		tagBottom = (int) (bottom * d);
		requestLayout();
	}

	/** 标签的布局, 根控件是 TextView */
	public void setLayoutSource(int layoutSource) {
		this.layoutSource = layoutSource;
	}

	public void setTagOperationListener(TagOperationListener tagOperationListener) {
		this.tagOperationListener = tagOperationListener;
	}

	/** 添加标签; null 不添加 */
	public void addTags(List<String> tags) {
		if (tags == null) {
			return;
		}
		for (final String tag : tags) {
			TextView textView;
			// Inflated with this as parent but not attached, so the XML margins become
			// MarginLayoutParams. The layout's root must be a TextView for the cast to work.
			if (layoutSource != 0) {
				textView = (TextView) LayoutInflater.from(getContext()).inflate(layoutSource, this, false);
			} else {
				textView = new TextView(getContext());
			}
			textView.setText(tag);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isCheck is the state before this click, which is what the listener receives.
					boolean isCheck = checkedTags.contains(v);
					if (isCheck) {
						checkedTags.remove(v);
					} else {
						checkedTags.add(v);
					}
					if (tagOperationListener != null) {
						tagOperationListener.Operation(v, tag, isCheck);
					}
				}
			});
			addView(textView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width, lines never wrap.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			int cw = childWidth(child);
			int ch = childHeight(child);
			// Wraps only when the line already holds something, so a child wider than maxWidth
			// sits alone on its own line. For example, with maxWidth 300 and widths 120, 120, 120,
			// the third child starts line two.
			if (lineWidth > 0 && lineWidth + cw > maxWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		width = Math.max(width, lineWidth);
		height += lineHeight;
		// EXACTLY uses the given width. Otherwise the width is the widest line plus padding,
		// capped by an AT_MOST size.
		int w = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(width + getPaddingLeft() + getPaddingRight(),
				widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		setMeasuredDimension(w, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The wrap test matches onMeasure, so the lines land where their heights were counted.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = childWidth(child);
			int ch = childHeight(child);
			if (x > getPaddingLeft() && x + cw > maxWidth) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// The child sits inside its own margin and the tag spacing, which is why x advances by
			// cw instead of by the measured width.
			int left = x + lp.leftMargin + tagLeft;
			int top = y + lp.topMargin + tagTop;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	private int childWidth(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin + tagLeft + tagRight;
	}

	private int childHeight(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + tagTop + tagBottom;
	}

	/**
	 * These overrides make sure every child carries MarginLayoutParams, which childWidth,
	 * childHeight and onLayout cast to.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
