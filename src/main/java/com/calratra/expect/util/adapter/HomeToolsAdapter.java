/*
 * Shows tool cells, each with an optional image loaded from a URL and an optional title; either
 * part is hidden when its string is empty. The constructor appends the first tool ten more times
 * to the very list it receives, so a list of two tools becomes twelve entries. Because the list
 * object is shared, the caller's list grows too. Cells are reused through a ViewHolder kept in the
 * view tag.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.TodayMainEntity.Tool;

import java.util.ArrayList;

import org.kymjs.aframe.utils.StringUtils;

public class HomeToolsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Tool> tools;
	/**
	 * A single holder field is shared by every getView call and is reassigned at the start of each
	 * bind before use.
	 */
	private ViewHolder holder;

	public HomeToolsAdapter(Context context, ArrayList<Tool> tools) {
		this.context = context;
		this.tools = tools;
		Tool tool=tools.get(0);
		// A null first entry skips the padding and leaves the list as given.
		if(tool!=null){
			for(int i=0;i<10;i++){
				this.tools.add(tool);
			}
		}else{
			return;
		}
	}

	@Override
	public int getCount() {
		return tools.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads the tools list directly instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.today_tools_item, null);
			holder.imgSmartImageView = (ImageView) convertView
					.findViewById(R.id.tools_item_iv);
			holder.txtSubject = (TextView) convertView
					.findViewById(R.id.tools_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips binding, so the cell keeps the image and title it had before.
		if (tools.get(position) != null) {
			Tool item = tools.get(position);
			String imageStr = item.getImage();
			if (!StringUtils.isEmpty(imageStr)) {
				holder.imgSmartImageView.setVisibility(View.VISIBLE);
				// The context is cast to MyActivity to obtain the image loader, so it must be an
				// activity of that type.
				MyImageLoader.getInstance((MyActivity) context).displayImage(
						item.getImage(), holder.imgSmartImageView);
			} else {
				// Hiding the image on an empty URL matters for recycled cells, which may still
				// hold an earlier tool's picture.
				holder.imgSmartImageView.setVisibility(View.GONE);
			}
			String tvTitle = item.getTitle();
			if (!StringUtils.isEmpty(tvTitle)) {
				holder.txtSubject.setVisibility(View.VISIBLE);
				holder.txtSubject.setText(tvTitle);
			} else {
				holder.txtSubject.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView imgSmartImageView;
		private TextView txtSubject;
	}

}
