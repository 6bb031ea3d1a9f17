/*
 * Feeds a grid of tools in which each cell shows one ToolEntityItem's title and an icon fetched by
 * URL through the shared image loader. getView reuses recycled cells through a ViewHolder stored
 * in the view tag, so findViewById runs only when a cell is first inflated.
 */
package com.calratra.expect.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.AppFoundEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具格子：图标和名称。点击由各页面的 OnItemClickListener 按 code 处理。
 */
public class ToolAdapter extends BaseAdapter {

	private Activity context;
	private List<AppFoundEntity.Data.ToolEntityItem> data;
	private ImageLoader imageLoader;

	public ToolAdapter(Activity context, List<AppFoundEntity.Data.ToolEntityItem> data) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.data = data == null ? new ArrayList<AppFoundEntity.Data.ToolEntityItem>() : data;
		imageLoader = MyImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay attached to an item if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.u_tools_grid_view_adapter, null);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.u_tools_grid_view_adapter_iv_tool_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.u_tools_grid_view_adapter_iv_tool_txt);
			convertView.setTag(holder);
		} else {
			// Every view this adapter hands out was inflated in the branch above and tagged at
			// setTag, so a recycled view always carries a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		AppFoundEntity.Data.ToolEntityItem item = data.get(position);
		holder.tvName.setText(item.getTitle());
		// This runs on every bind, reused cells included, so each cell asks for the icon of its
		// current item.
		imageLoader.displayImage(item.getImage(), holder.ivIcon);
		return convertView;
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
