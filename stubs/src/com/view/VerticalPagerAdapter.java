/* Stand-in for the list-backed vertical pager adapter used by this app: each page is one view of a list. Not the library's code. */
package com.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/** Pages are the given views, in list order; the view itself is the page key. */
public class VerticalPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public VerticalPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		ViewParent parent = view.getParent();
		if (parent != container) {
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(view);
			}
			container.addView(view);
		}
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
