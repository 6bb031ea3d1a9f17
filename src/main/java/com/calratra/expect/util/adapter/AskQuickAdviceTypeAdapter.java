/*
 * Gives one centred TextView per department in the entity's data list. The views are built in code
 * rather than inflated, and they are reused through convertView.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.bean.HealthExpertEntity;

/**
 * 咨询分类的格子: 每格一个科室名称。
 */
public class AskQuickAdviceTypeAdapter extends BaseAdapter {

	private Context context;
	private HealthExpertEntity entity;

	public AskQuickAdviceTypeAdapter(Context context, HealthExpertEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	@Override
	public int getCount() {
		// A null data list shows no cells instead of throwing.
		return entity.getData() == null ? 0 : entity.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return entity.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// 36dp converted to pixels, e.g. density 3 gives 108, so cells keep the same physical
			// height on every screen.
			int height = (int) (36 * context.getResources().getDisplayMetrics().density);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(14);
			textView.setTextColor(Color.parseColor("#FF424242"));
			textView.setBackgroundResource(R.drawable.ask_edittext_bg);
		}
		// The text is set on every call, because a reused view still shows the text of its
		// previous position.
		textView.setText(entity.getData().get(position).getName());
		return textView;
	}
}
