/*
 * Routes every getView call to the abstract getCoverFlowItem, so subclasses supply item views
 * while count and item lookup remain BaseAdapter's abstract methods.
 */
package com.calratra.expect.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * CustomCoverFlow 的适配器：子类只需给出每一项的视图。
 */
public abstract class CustomCoverFlowAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	/**
	 * @param reusableView 可复用的视图，可能为 null
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
