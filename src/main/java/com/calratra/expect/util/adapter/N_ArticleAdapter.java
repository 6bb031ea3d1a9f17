/*
 * Always shows 40 pages. Each time a page is created, it builds a new N_ArticleListView for the
 * 0-based position, and the view is dropped on destroy. Nothing from a week's list is kept after
 * it leaves the pager.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.util.view.N_ArticleListView;

/**
 * 孕期手册每周文章：40 页，每页是一周的文章列表。
 */
public class N_ArticleAdapter extends PagerAdapter {

	/** 孕期共 40 周 */
	public static final int WEEK_COUNT = 40;
	private MyActivity activity;

	public N_ArticleAdapter(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is fixed and does not depend on any data.
		return WEEK_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position, from 0 to 39, is passed as given.
		View view = new N_ArticleListView(activity, position).getView();
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
