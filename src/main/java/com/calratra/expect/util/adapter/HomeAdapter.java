/*
 * Backs a ViewPager whose pages are HomePagerContentView instances, one for each entity in the
 * list. instantiateItem builds the page, adds its view to the container and registers the page
 * with the HomePagerContentManager singleton. destroyItem reverses this: it unregisters and
 * destroys the page it finds through the view's viewpager_tag tag, then removes the view.
 * setPrimaryItem records the page now on screen so callers can fetch it with getPrimaryItem.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.manager.HomePagerContentManager;
import com.calratra.expect.util.view.HomePagerContentView;

import java.util.ArrayList;

public class HomeAdapter extends PagerAdapter {
	private MyActivity activity = null;
	private ArrayList<T_MainPagerAdaterContentEntity> entity = null;
	private View mCurrentView;
	private int app_period;

	public HomeAdapter(MyActivity activity,
			ArrayList<T_MainPagerAdaterContentEntity> entity, int app_period) {
		this.activity = activity;
		this.entity = entity;
		this.app_period = app_period;
	}

	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the page view itself, so an identity comparison
		// is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d("HomeActivity", "instantiateItem");
		HomePagerContentView pagerAdaterContentView = new HomePagerContentView(
				activity, entity.get(position), app_period);
		// The unkeyed tag slot holds the page index; destroyItem reads the separate keyed slot
		// viewpager_tag.
		pagerAdaterContentView.getView().setTag(position);
		container.addView(pagerAdaterContentView.getView());
		HomePagerContentManager.getInstance().addListener(
				pagerAdaterContentView);

		return pagerAdaterContentView.getView();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		HomePagerContentView.Tag tag = (HomePagerContentView.Tag) ((View) object)
				.getTag(R.id.viewpager_tag);
		// Without a tag under viewpager_tag, the page stays registered with the manager and only
		// its view is removed.
		if (tag != null) {
			HomePagerContentView t_MainPagerAdaterContentView = (HomePagerContentView) tag.obj;
			HomePagerContentManager.getInstance().removeListener(
					t_MainPagerAdaterContentView);
			t_MainPagerAdaterContentView.destroy();
		}
		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Stays null until the pager first calls setPrimaryItem.
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

}
