/*
 * Shows suggestion strings from the public mList, which the caller fills and changes directly, in
 * plain TextViews. Its filter leaves the matching to the caller and only refreshes the list.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱输入框的下拉补全。mList 由输入页面按输入内容填好（例如 "abc@qq.com"），这里只负责显示，
 * 过滤时原样显示 mList。
 */
public class AutoTextViewAdapter extends BaseAdapter implements Filterable {

	public List<String> mList = new ArrayList<String>();
	private Context context;

	public AutoTextViewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// 10dp of padding is converted to pixels and the text is set in sp, so both scale with
			// the screen and the font settings.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					context.getResources().getDisplayMetrics());
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextColor(0xFF212121);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		tv.setText(mList.get(position));
		return tv;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Ignores the constraint and returns mList itself, not a copy, so whatever the
				// caller put there is shown as it is.
				FilterResults results = new FilterResults();
				results.values = mList;
				results.count = mList.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The results are not read; the adapter keeps reading mList.
				notifyDataSetChanged();
			}
		};
	}
}
