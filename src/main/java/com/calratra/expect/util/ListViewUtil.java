/*
 * Sizes a ListView to its full content height: it measures every row the adapter builds, then sets
 * the list's height to the sum of those rows plus the dividers and padding.
 */
package com.calratra.expect.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 放在 ScrollView 里时，按所有行的高度设置 ListView 的高度，使其全部显示。
 */
public class ListViewUtil {

	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured against the list's width once it has been laid out, and with no width
		// limit before that.
		int width = listView.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(
				listView.getWidth(), View.MeasureSpec.AT_MOST) : View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		// Dividers sit only between rows, so 3 rows of 100px with a 2px divider and 10px padding
		// top and bottom give 300 + 4 + 20 = 324.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
