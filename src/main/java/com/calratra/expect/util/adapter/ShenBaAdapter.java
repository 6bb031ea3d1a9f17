/*
 * Feeds image URLs to a cover-flow view as an endless carousel. getCount reports
 * Integer.MAX_VALUE, and getCoverFlowItem maps each position back into the URL list by remainder.
 * Each item is an inflated SmartImageView row, given a fixed width from a dimension resource and
 * the full parent height. setNewData swaps the URL list and refreshes the view.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.util.view.CustomCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class ShenBaAdapter extends CustomCoverFlowAdapter {
	private List<String> urls;
	private LayoutInflater inflater;
	private MyActivity activity;
	private ImageLoader imageLoader;
	private ArrayList<TodayMainEntity.ShenBaAd> ads;
	private int width;

	public ShenBaAdapter(Context mContext, List<String> urls, ArrayList<TodayMainEntity.ShenBaAd> ads) {
		this.urls = urls;
		inflater = LayoutInflater.from(mContext);
		activity = (MyActivity) mContext;
		imageLoader = MyImageLoader.getInstance(activity);
		this.ads = ads;
		// getDimension returns pixels as a float, and the cast truncates it to whole pixels for
		// every item's width.
		width = (int)mContext.getResources().getDimension(R.dimen.sf_750);
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int arg0) {
		return urls.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public void setNewData(List<String> newData) {
		urls = newData;
		notifyDataSetChanged();
	}

	@Override
	public View getCoverFlowItem(final int position, View reusableView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (reusableView == null) {
			reusableView = inflater.inflate(R.layout.shen_ba_item, null);
			viewHolder = new ViewHolder();
			viewHolder.lv = (SmartImageView) reusableView.findViewById(R.id.shen_ba_item_iv);
			// Layout params are set only when a view is first inflated; recycled views keep the
			// ones they already carry.
			reusableView.setLayoutParams(new CustomCoverFlow.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			reusableView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) reusableView.getTag();

		// the item count is unbounded, so wrap around the real list
		String url = urls.get(position % urls.size());
		
		// With 3 URLs, position 7 maps to index 1. An empty list makes the remainder divide by
		// zero and throw ArithmeticException. After setNewData, the same position may map to a
		// different URL.
		viewHolder.lv.setImageUrl(url);
		
		
		return reusableView;
	}

	class ViewHolder {
		private SmartImageView lv;
	}
}
