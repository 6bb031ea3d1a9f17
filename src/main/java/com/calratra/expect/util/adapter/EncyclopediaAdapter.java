/*
 * Maps a Catid's group list to an expandable list, with group names as group rows and item titles
 * as child rows. Every row is a TextView built in code; a recycled view is reused only when it is
 * already a TextView. Clicking a child opens C_WebView with that item's url and title. A null list
 * at either level is treated as empty.
 */
package com.calratra.expect.util.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.EncyclopediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 孕育百科一个页签的分组列表：组为分类名，子项为文章标题，点击文章打开网页。
 */
public class EncyclopediaAdapter extends BaseExpandableListAdapter {

	private MyActivity activity;
	private List<EncyclopediaEntity.Group> groups;

	public EncyclopediaAdapter(MyActivity activity, EncyclopediaEntity.Catid catid) {
		this.activity = activity;
		// Both a null catid and a null list give an empty list, so the group count is 0 and no
		// position lookup runs.
		this.groups = catid != null && catid.getList() != null ? catid.getList()
				: new ArrayList<EncyclopediaEntity.Group>();
	}

	private List<EncyclopediaEntity.Item> getItems(int groupPosition) {
		List<EncyclopediaEntity.Item> items = groups.get(groupPosition).getList();
		// A group with null items gets a throwaway empty list on each call, which is never stored,
		// so its child count is 0.
		return items == null ? new ArrayList<EncyclopediaEntity.Item>() : items;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getItems(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getItems(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, so stable ids are not claimed.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Groups use 16 sp text with a 40 dp left indent, and children use 14 sp with 56 dp, so
		// children read as nested.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : createText(16, 40);
		tv.setText(groups.get(groupPosition).getName());
		tv.setTextColor(Color.parseColor("#FF212121"));
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : createText(14, 56);
		final EncyclopediaEntity.Item item = getItems(groupPosition).get(childPosition);
		tv.setText(item.getTitle());
		tv.setTextColor(Color.parseColor("#FF616161"));
		// The listener is replaced on each bind, so a recycled row opens its current item. Because
		// the row handles the click itself, the list's own child-click listener is not reached for
		// these rows.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", item.getUrl());
				bundle.putString("title", item.getTitle());
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isShare", true);
				activity.intentDoActivity(activity, C_WebView.class, false, bundle);
			}
		});
		return tv;
	}

	private TextView createText(int textSize, int paddingLeftDp) {
		TextView tv = new TextView(activity);
		// The density converts dp to pixels. At density 2.0, a 40 dp indent becomes 80 px and the
		// 12 dp vertical padding becomes 24 px, while setTextSize takes the size in sp.
		float density = activity.getResources().getDisplayMetrics().density;
		tv.setTextSize(textSize);
		tv.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (16 * density),
				(int) (12 * density));
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so child rows count as selectable.
		return true;
	}
}
