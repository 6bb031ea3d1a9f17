/*
 * Inflates a screen that holds a vertical pager and gives that pager an adapter built on a new,
 * empty list of views, so it starts with no pages. The other ViewPage methods do nothing, and
 * getView returns the inflated root.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.view.View;

import com.lanvorix.framework.common.ViewPage;
import com.view.VerticalPagerAdapter;
import com.view.VerticalViewPager;
import com.calratra.expect.R;

import java.util.ArrayList;

public class N_MainView implements ViewPage {
	private Activity activity = null;
	private View view = null;
	private VerticalViewPager vpContainer = null;

	public N_MainView(Activity activity) {
		this.activity = activity;
		init();
	}

	public void init() {
		// Inflated without a parent, so the caller must attach getView() itself.
		view = activity.getLayoutInflater().inflate(R.layout.n_main_view, null);
		vpContainer = (VerticalViewPager) view.findViewById(R.id.n_main_view_vp_container);
		ArrayList<View> listViews = new ArrayList<View>();
		VerticalPagerAdapter vpa = new VerticalPagerAdapter(listViews);
		vpContainer.setAdapter(vpa);
	}

	@Override
	public void setMessage(Object msg) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String fromService) {

	}

	@Override
	public View getView() {
		return this.view;
	}

}
