/*
 * Pages a fixed list of ready-made views. Creating a page adds its view to the pager, and
 * destroying it removes that same instance. Views are never rebuilt, so each keeps its own state
 * between visits.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.app.MyActivity;

import java.util.List;

/**
 * 圈子/收藏页的ViewPager适配器: each page is one of the given views, in list order.
 */
public class F_GroupAdapter extends PagerAdapter {

	private List<View> views;

	public F_GroupAdapter(List<View> views, MyActivity activity) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so each view must appear once in the list and must not
		// be attached anywhere else.
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
