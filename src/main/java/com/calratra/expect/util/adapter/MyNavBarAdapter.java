/*
 * Builds a fresh cell on every getView call without reusing convertView: a 53 dp tall
 * RelativeLayout holding a centered TextView with the position's string. A cell click first calls
 * the CallBack with the position, then forwards the click to the parent list through
 * performItemClick, so that list's item-click listener fires as well.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 日期导航条（MyNavBar）的适配器：每格显示一天的日子，点击时回调位置。
 * 每格的根视图是 RelativeLayout，MyNavBar 在选中格上叠加日期视图。
 */
public class MyNavBarAdapter extends BaseAdapter {

	private Activity activity;
	private String[] data;
	private CallBack callBack;

	public MyNavBarAdapter(Activity activity, String[] data) {
		this.activity = activity;
		this.data = data;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// The data array must not be null.
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout item = new RelativeLayout(activity);
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(activity, 53)));
		TextView tvDay = new TextView(activity);
		tvDay.setText(data[position]);
		tvDay.setTextColor(Color.parseColor("#FF424242"));
		tvDay.setGravity(Gravity.CENTER);
		item.addView(tvDay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The parent is captured in a final local so the click listener can reach it.
		final ViewGroup grid = parent;
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.callBack(position);
				}
				// The cell's own listener takes the touch, so the parent's item click fires only
				// through this call; the id passed equals getItemId's value.
				if (grid instanceof AbsListView) {
					((AbsListView) grid).performItemClick(v, position, position);
				}
			}
		});
		return item;
	}

	/**
	 * Receives the clicked cell's position.
	 */
	public interface CallBack {
		public void callBack(int position);
	}
}
