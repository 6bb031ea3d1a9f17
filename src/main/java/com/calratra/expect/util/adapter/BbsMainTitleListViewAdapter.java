/*
 * Shows an array of strings as a list with one title per row, each drawn in a shared
 * single-TextView layout with a green title background.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratra.expect.R;

public class BbsMainTitleListViewAdapter extends BaseAdapter {
	private String[] list;
	private LayoutInflater myiInflater;
	private Context context;
	
	public BbsMainTitleListViewAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
		myiInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The array must be non-null; an empty array gives no rows.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A row is inflated only when none is recycled; its text and background are set on every
		// bind, so a reused row never keeps the previous title.
		if (view == null) {
			view = myiInflater.inflate(R.layout.common_one_textview_item,
					null);
		}
		TextView title = (TextView) view.findViewById(R.id.common_text);
		title.setText(list[position]);
		title.setBackgroundResource(R.drawable.bbsmain_title_green_bg);
		return view;
	}
}
