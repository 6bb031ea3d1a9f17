/*
 * Pages a list of week entities. Creating a page builds a new T_MainContentItemView for it and
 * adds that view's root to the pager. The root view is both the page and its key, and it is
 * dropped when the page is destroyed.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.bean.T_MainPagerWeekEntity;
import com.calratra.expect.util.view.T_MainContentItemView;

import java.util.ArrayList;

/**
 * 旧版首页的周分页：每页是一周的 T_MainContentItemView，页面用位置作标记。
 */
public class T_MainContentAdapter extends PagerAdapter {

	private MyActivity activity = null;
	private ArrayList<T_MainPagerWeekEntity> entities = null;

	public T_MainContentAdapter(MyActivity activity, ArrayList<T_MainPagerWeekEntity> entities) {
		this.activity = activity;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// The entity list must not be null.
		return entities.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T_MainContentItemView itemView = new T_MainContentItemView(activity, entities.get(position));
		View view = itemView.getView();
		// The Integer tag lets a caller find a page with findViewWithTag; for example, the page at
		// position 3 carries the tag 3, matched by equals.
		view.setTag(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
