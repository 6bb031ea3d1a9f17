/*
 * Binds a list of knowledge entries to rows showing catalog name, title and content, reusing rows
 * through a holder kept in the view's tag. A null list counts as empty.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.bean.TodayMainEntity;

import java.util.ArrayList;

public class TodayListViewAdapter extends BaseAdapter {
	private int[] selected = new int[] { R.drawable.today_icon_yunyuzhinan,
			R.drawable.index_mamabianhua720, R.drawable.today_icon_yiriyiye,
			R.drawable.index_mamareyi720 };

	private Context context = null;
	private ArrayList<TodayMainEntity.TodayKnowdgeEntity> entity = null;
	private LayoutInflater inflater;

	public TodayListViewAdapter(Context context,
			ArrayList<TodayMainEntity.TodayKnowdgeEntity> entity) {
		this.entity = entity;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than throwing.
		return entity == null ? 0 : entity.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only when a row is inflated; a reused row brings its holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.today_topic_adapter, null);
			holderGroup = new HolderGroup();
			holderGroup.tvTypename = (TextView) convertView
					.findViewById(R.id.tv_typename);
			holderGroup.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			holderGroup.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holderGroup.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_breed_handbook);
		
			convertView.setTag(holderGroup);
		} else {
			holderGroup = (HolderGroup) convertView.getTag();
		}
		// A null entry leaves the texts the reused row already showed.
		if (entity.get(position) != null) {
			holderGroup.tvTypename.setText(entity.get(position).getCatalogName());
			holderGroup.tvTitle.setText(entity.get(position).getTitle());
			holderGroup.tvContent.setText(entity.get(position).getContent());
		}
		return convertView;
	}
	/**
	 * Holder of the row being bound, reassigned on every getView call.
	 */
	private HolderGroup holderGroup;

	private class HolderGroup {
		       TextView tvTypename;
		       TextView tvTitle;
		       TextView tvContent;
		       ImageView ivImage;
	
	}

}
