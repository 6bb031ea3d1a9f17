/*
 * Supplies date cells for a gallery-style view: each cell shows the entity's day text in one text
 * view and its show-date in another. Cells are inflated once and reused through a Holder stored in
 * the view tag. On each bind getView sets the date view's margins to zero and removes the compound
 * drawables of the day view, so a recycled cell always starts with no margins and no drawables.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.bean.T_ContentTimeNavBarEntity;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private List<T_ContentTimeNavBarEntity> lists;
	private Context context;

	public GalleryAdapter(Context context,
			List<T_ContentTimeNavBarEntity> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.index_gallery_item_layout, null);
			holder = new Holder();

			holder.front = (LinearLayout) convertView
					.findViewById(R.id.gallery_front);
			holder.date = (TextView) convertView.findViewById(R.id.ball_date);
			holder.otherBall = (TextView) convertView
					.findViewById(R.id.image_back);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		T_ContentTimeNavBarEntity bean = (T_ContentTimeNavBarEntity) getItem(position);
		// A null entry in the list yields null instead of a view.
		if (bean == null) {
			return null;
		} else {
			// The cast requires the date view to sit directly inside a LinearLayout, because only
			// then are its params LinearLayout.LayoutParams.
			ViewGroup.LayoutParams params = holder.date.getLayoutParams();
			((LinearLayout.LayoutParams) params).setMargins(0, 0, 0, 0);
			holder.date.setLayoutParams(params);
			holder.otherBall.setText(bean.getDay());
			holder.otherBall.setCompoundDrawablesWithIntrinsicBounds(null,
					null, null, null);
			holder.date.setText(bean.getShowDate());

		}
		return convertView;
	}

	private class Holder {
		public LinearLayout front;
		public TextView date;
		public TextView otherBall;
	}

	private int todayIndex = 0;

	public void setTodayIndex(int position) {
		todayIndex = position;
	}
}
