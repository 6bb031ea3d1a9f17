/*
 * Horizontal tab strip for columns. setDate fills the given LinearLayout with one TextView per
 * title, and each tab sets the ViewPager item and highlights itself. setParam supplies the width
 * and the two shade images. From then on, every scroll change shows the left shade when the strip
 * is scrolled away from the start, and the right shade while content remains beyond the visible
 * width. setDate must run before selectTab or the shades do anything.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.bean.T_ContentTitleEntity;

import java.util.List;

/**
 * 栏目标签条：一行可左右滑动的栏目名，点击切换 ViewPager 的页面；两侧阴影表示还有更多栏目。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private static final int COLOR_SELECTED = Color.parseColor("#FFEC407A");
	private static final int COLOR_NORMAL = Color.parseColor("#FF424242");

	private LinearLayout tabContainer;
	private ViewPager viewPager;
	/**
	 * 0 means not set, in which case this view's own width is used.
	 */
	private int windowWidth = 0;
	private ImageView shadeLeft;
	private ImageView shadeRight;
	/**
	 * Read by the posted scroll runnable, so the newest selection wins when several are queued.
	 */
	private int selectIndex = 0;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 用栏目数据填充标签
	 */
	public void setDate(MyActivity activity, LinearLayout tabContainer, List<T_ContentTitleEntity> titles,
			ViewPager viewPager, int select) {
		// Stores the container and pager that selectTab and updateShade use, then rebuilds all
		// tabs. A select value outside the title range leaves every tab unhighlighted.
		this.tabContainer = tabContainer;
		this.viewPager = viewPager;
		tabContainer.removeAllViews();
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(activity);
			tab.setText(titles.get(i).getName());
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ColumnHorizontalScrollView.this.viewPager != null) {
						ColumnHorizontalScrollView.this.viewPager.setCurrentItem(index);
					}
					selectTab(index);
				}
			});
			tabContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		selectTab(select);
	}

	/**
	 * 屏幕宽度和两侧阴影
	 */
	public void setParam(int windowWidth, ImageView shadeLeft, ImageView shadeRight, RelativeLayout rlColumn) {
		this.windowWidth = windowWidth;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		// Shows the column area and sets the shades for the current scroll position.
		rlColumn.setVisibility(View.VISIBLE);
		updateShade(getScrollX());
	}

	/**
	 * 选中一个标签并滚动到它附近
	 */
	public void selectTab(int index) {
		// Calls made before setDate, or with an index outside the range, are ignored.
		if (tabContainer == null || index < 0 || index >= tabContainer.getChildCount()) {
			return;
		}
		selectIndex = index;
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabContainer.getChildAt(i);
			tab.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setSelected(i == index);
		}
		// Posted so that it runs after the tabs have been laid out and have positions. It centres
		// the tab. For example, left 400, width 100 and window 720 give 450 - 360 = 90.
		// smoothScrollTo clamps targets below 0.
		post(new Runnable() {
			@Override
			public void run() {
				View tab = tabContainer.getChildAt(selectIndex);
				if (tab != null) {
					int width = windowWidth > 0 ? windowWidth : getWidth();
					smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - width / 2, 0);
				}
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	private void updateShade(int scrollX) {
		if (shadeLeft == null || shadeRight == null || tabContainer == null) {
			return;
		}
		int width = windowWidth > 0 ? windowWidth : getWidth();
		shadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// For example, a 1000 px strip scrolled to 200 with a 720 px window gives 920 < 1000, so
		// the right shade is shown.
		shadeRight.setVisibility(tabContainer.getWidth() > scrollX + width ? View.VISIBLE : View.GONE);
	}
}
