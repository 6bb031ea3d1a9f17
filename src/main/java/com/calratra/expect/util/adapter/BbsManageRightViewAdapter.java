/*
 * Shows one flat row per entry of the entity's data list in an expandable list, and no group ever
 * has children, so the child callbacks return empty values that the list never asks for. Each row
 * is inflated once, then refilled on every bind from that position's item, with the action button
 * hidden. The entity is kept as given, so changes to it appear only after the list rebinds.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsGroupEntity;
import com.calratra.expect.bean.BbsGroupItemEntity;

import org.kymjs.aframe.utils.StringUtils;

/**
 * 版区下的圈子列表 (BbsManageRightView): one row per group of the forumlist reply, with its icon,
 * name and description. The groups have no child rows.
 */
public class BbsManageRightViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	private BbsGroupEntity entity;

	public BbsManageRightViewAdapter(Context context, BbsGroupEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	@Override
	public int getGroupCount() {
		// A null data list counts as zero groups, so getGroup and getGroupView are only reached
		// once the list exists and is non-empty.
		return entity.getData() == null ? 0 : entity.getData().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return entity.getData().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null root means the row XML's own root layout params are not
			// measured against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bbs_manage_group_right_ageadapter, null);
		}
		BbsGroupItemEntity item = entity.getData().get(groupPosition);
		((TextView) convertView.findViewById(R.id.group_title)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.group_text)).setText(item.getDesc());
		// Set on every bind, so a recycled row never shows the button.
		convertView.findViewById(R.id.group_btn).setVisibility(View.GONE);
		// Only a non-empty icon URL is handed to the image view for loading.
		if (!StringUtils.isEmpty(item.getApp_icon())) {
			((SmartImageView) convertView.findViewById(R.id.img_icon)).setImageUrl(item.getApp_icon());
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Never reached, because getChildrenCount returns 0 for every group.
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
