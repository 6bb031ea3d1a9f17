package com.calratra.expect.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratra.expect.bean.AskQuickAdviceEntity.Item;

import java.util.ArrayList;

/**
 * 级联菜单的第二级列表: 每行一个名称, 选中的一行高亮。
 */
public class SecondMenuItemAdapter extends BaseAdapter {

	/** 点击一行 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private Context context;
	private ArrayList<Item> list;
	private int selectedPosition = -1;
	private OnItemClickListener onItemClickListener;

	public SecondMenuItemAdapter(Context context, ArrayList<Item> list) {
		this.context = context;
		this.list = list;
	}

	/** 换数据并设置选中的行 (-1 不选), 不刷新 */
	public void setSelectedPositionNoNotify(int position, ArrayList<Item> list) {
		this.selectedPosition = position;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			int height = (int) (44 * context.getResources().getDisplayMetrics().density);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			textView.setGravity(android.view.Gravity.CENTER_VERTICAL);
			textView.setPadding(height / 3, 0, 0, 0);
			textView.setTextSize(15);
		}
		textView.setText(list.get(position).getName());
		boolean selected = position == selectedPosition;
		textView.setTextColor(selected ? Color.parseColor("#FFEC407A") : Color.parseColor("#FF424242"));
		textView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#FFF5F5F5"));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPosition = position;
				notifyDataSetChanged();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v, position);
				}
			}
		});
		return textView;
	}
}
