/*
 * Pager adapter with one page per entity in the given list. Each page is a new
 * T_MainPagerAdaterContentView whose root view is added to the container and returned as the page
 * key, so isViewFromObject compares by identity. destroyItem reaches the content view through a
 * Tag stored on the root under R.id.viewpager_tag, calls its destroy, then removes the view.
 * setPrimaryItem records the page the pager reports as current so getPrimaryItem can return it.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.util.view.T_MainPagerAdaterContentView;

import java.util.ArrayList;

public class T_MainContentItemAdapter extends PagerAdapter {
	private MyActivity activity = null;
	ArrayList<T_MainPagerAdaterContentEntity> entity = null;
	private View mCurrentView;

	public T_MainContentItemAdapter(MyActivity activity, ArrayList<T_MainPagerAdaterContentEntity> entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T_MainPagerAdaterContentView mainPagerAdaterContentView = new T_MainPagerAdaterContentView(activity,
				entity.get(position));

		// 设置标记
		mainPagerAdaterContentView.getView().setTag(position);

		container.addView(mainPagerAdaterContentView.getView());

		return mainPagerAdaterContentView.getView();
	}

	/**
	 * 销毁 内容加载view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The position set in instantiateItem uses the plain tag, while this lookup uses the keyed
		// tag, so the two don't collide.
		T_MainPagerAdaterContentView.Tag tag = (T_MainPagerAdaterContentView.Tag) ((View) object)
				.getTag(R.id.viewpager_tag);

		// With no Tag under that key the view is only removed and destroy is not called.
		if (tag != null) {
			T_MainPagerAdaterContentView mainPagerAdaterContentView = (T_MainPagerAdaterContentView) tag.obj;
			mainPagerAdaterContentView.destroy();
		}

		container.removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position,
			Object object) {
		// getPrimaryItem returns null until the pager has called this at least once.
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}
}
