/*
 * Abstract tab strip on a LinearLayout: setTabs replaces the tab list, asks the subclass for one
 * view per tab through buildTab, wires each view's click and selects the first tab. Selection
 * compares ids: every view whose tab id matches is passed to setTabCheckedStyle with true and the
 * rest with false. mTabs and mTabViews stay index-aligned, which both the click handlers and
 * setTabChecked depend on.
 */
package com.calratra.expect.appwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * CommonTabs<BR>
 * 抽象控件TAB
 *
 */
@SuppressLint("NewApi")
public abstract class CommonTabs extends LinearLayout {
	/**
	 * tabs点击接口
	 */
	public interface OnTabClickListener {
		/**
		 * 在该方法中初始话页面数据
		 * 
		 * @param position
			 *            第几个tab
		 * @param v
			 *            当前view
		 */
		void onTabClick(int position, View v);
	}

	public static class Tab {
		/**
		 * tab id
		 */
		public int id;
		/**
		 * tab 文字内容
		 */
		public String name;
		/**
		 * tab 文字辅助内容
		 */
		public int resId;

		public Tab() {

		}

		/**
		 * tab初始化
		 * 
		 * @param id
		 */
		public Tab(int id) {
			this.id = id;
		}

		/**
		 * tab初始化
		 * 
		 * @param id
		 * @param name
		 */
		public Tab(int id, String name) {
			this.id = id;
			this.name = name;
		}

		public Tab(int id, String name, int resId) {
			this.id = id;
			this.name = name;
			this.resId = resId;
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public CommonTabs(Context context) {
		this(context, null);
	}

	public CommonTabs(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonTabs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private List<Tab> mTabs = new ArrayList<Tab>();
	private List<View> mTabViews = new ArrayList<View>();
	private OnTabClickListener mOnTabClickListener;

	/**
	 * tab样例接口
	 * 
	 * @param tabs
	 */
	public void setTabs(List<Tab> tabs) {
		// A null or empty list returns early and keeps the current tabs and views.
		if (tabs == null || tabs.size() == 0)
			return;
		clear();
		mTabs.addAll(tabs);
		init();
		setTabChecked(0);
	}

	/**
	 * Views are added in list order, so the child order, mTabViews index and mTabs index all
	 * match.
	 */
	private void init() {
		for (int i = 0; i < mTabs.size(); i++) {
			View v = buildTab(mTabs.get(i));
			setOnClick(i, v);
			mTabViews.add(v);
			addView(v);
		}
	}

	private void setOnClick(final int position, final View v) {
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View mView) {
				// The clicked tab is styled as checked before the listener is notified.
				setTabChecked(position);
				if (mOnTabClickListener != null) {
					mOnTabClickListener.onTabClick(position, mView);
				}
			}
		});
	}

	/**
	 * 点击tab
	 * 
	 * @param l
	 */
	public void setOnTabClickListener(OnTabClickListener l) {
		mOnTabClickListener = l;
	}

	/**
	 * tab checked
	 * 
	 * @param type
	 */
	public void setTabChecked(Tab type) {
		for (int i = 0; i < mTabViews.size(); i++) {
			setTabCheckedStyle(mTabViews.get(i), mTabs.get(i).id == type.id);
		}
	}

	/**
	 * 第几个tab被选中
	 * 
	 * @param index
	 */
	public void setTabChecked(int index) {
		// index must lie within the current tabs, or List.get throws.
		setTabChecked(mTabs.get(index));
	}

	/**
	 * 按id选中tab
	 * 
	 * @param id
	 */
	public void setTabCheckedById(int id) {
		// A temporary Tab carries only the id, since matching looks at nothing else; an id no tab
		// has leaves every tab unchecked.
		setTabChecked(new Tab(id));
	}

	protected abstract View buildTab(Tab tab);

	protected abstract void setTabCheckedStyle(View view, boolean checked);

	private void clear() {
		removeAllViews();
		if (mTabViews != null) {
			mTabViews.clear();
		}
		if (mTabs != null) {
			mTabs.clear();
		}
	}
}
