/*
 * Shows forum administrators in a grid, each cell with a round avatar loaded from its image URL
 * and the nickname, read from the BbsAdminEntity given at construction.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsAdminEntity;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class BbsAdminAdapter extends BaseAdapter {


	private Context context;
	private BbsAdminEntity entity;
	
	public BbsAdminAdapter(Context context, BbsAdminEntity entity) {
		this.context = context;
		this.entity = entity;
	}
	@Override
	public int getCount() {
		// A null data list gives an empty grid rather than an error.
		return  entity.getData() == null ? 0 : entity.getData().size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated cell and reused whenever that view comes back as
		// convertView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bbs_admin_gridveiw_item, null);
			holder.imageView = (RoundImageView) convertView
					.findViewById(R.id.bbs_admin_gv_img);
			holder.name=(TextView) convertView.findViewById(R.id.bbs_admin_gv_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The context must be an Activity for this cast; the loader fills the avatar from the
		// item's image URL.
		MyImageLoader.getMinInstance((Activity) context).displayImage(entity.getData().get(position).getImg_url(), holder.imageView);
		holder.name.setText(entity.getData().get(position).getNickName());
		return convertView;
	}

	private class ViewHolder {
		private RoundImageView imageView;
		private TextView name;
	}

}
