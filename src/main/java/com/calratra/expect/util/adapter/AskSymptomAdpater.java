/*
 * Shows symptom items as toggle buttons and lets the user pick up to four. The adapter keeps the
 * picks in its own labels list. getView reads that list to paint each row as picked or not, and
 * each row's click listener adds or removes its item there. After every click the labels list is
 * handed to the registered SelectSymptomCallBack.
 */
package com.calratra.expect.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskQuickAdviceEntity;
import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;

public class AskSymptomAdpater extends BaseAdapter {
	private ArrayList<AskQuickAdviceEntity.Item> list;
	private MyActivity mContext;
	/**
	 * Picked items, matched with == against the entries of list, so only the very same objects
	 * count as picked, never an equal copy.
	 */
	private ArrayList<AskQuickAdviceEntity.Item> labels;

	public AskSymptomAdpater(MyActivity context,
			ArrayList<AskQuickAdviceEntity.Item> list) {
		this.mContext = context;
		this.list = list;
		labels = new ArrayList<AskQuickAdviceEntity.Item>();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.symptom_item, null);
			convertView.setTag(position);
		} else {
			convertView.getTag();
		}
		final TextView symptom = (TextView) convertView
				.findViewById(R.id.itemText);
		String symptomText = list.get(position).getName();
		symptom.setText(symptomText);
		// Paint from labels on every bind, since a recycled row may still show the look of the
		// item it held before.
		boolean selected = false;
		for (int i = 0; i < labels.size(); i++) {
			if (list.get(position) == labels.get(i)) {
				selected = true;
				break;
			}
		}
		symptom.setBackgroundDrawable(mContext.getResources().getDrawable(
				selected ? R.drawable.select_symptom_bg : R.drawable.symptom_bg));
		// -1 is the ARGB int for opaque white, used for text on the picked background.
		symptom.setTextColor(selected ? -1 : mContext.getResources().getColor(
				R.color.common_tools_text_color));
		final RelativeLayout item = (RelativeLayout) convertView
				.findViewById(R.id.symptom_item);
		item.setTag(list.get(position));
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AskQuickAdviceEntity.Item tag = (AskQuickAdviceEntity.Item) item.getTag();
				boolean isSelect = false;
				for (int i = 0; i < labels.size(); i++) {
					if (tag == labels.get(i)) {
						isSelect = true;
						break;
					}
				}
				if (isSelect) {// 已选择取消选择
					labels.remove(tag);
					// In this branch isSelect is true, so both ternaries give the unpicked
					// background and the normal text colour.
					symptom.setBackgroundDrawable(isSelect ? mContext
							.getResources()
							.getDrawable(R.drawable.symptom_bg) : mContext
							.getResources().getDrawable(
									R.drawable.select_symptom_bg));
					symptom.setTextColor(isSelect ? mContext.getResources().getColor(
							R.color.common_tools_text_color) :-1);
				} else {// 未选择选择
					// With four items already picked, a fifth click only shows a toast and labels
					// stays the same, yet the callback below still fires.
					if (labels.size() >= 4) {// 已达选择上限
						ToastUtil.toast(mContext, "最多只能选四个症状哟");
					} else {
						symptom.setBackgroundDrawable(isSelect ? mContext
								.getResources().getDrawable(R.drawable.symptom_bg)
								: mContext.getResources().getDrawable(
										R.drawable.select_symptom_bg));
						symptom.setTextColor(isSelect?mContext.getResources().getColor(R.color.common_tools_text_color):-1);
						labels.add(tag);
					}
				}
				// The callback receives the adapter's own labels list itself, so anything it
				// changes there affects later binds and clicks.
				if (selectSymptomCallBack != null) {
					selectSymptomCallBack.getSelectSymptom(labels);
				}
			}
		});
		return convertView;
	}

	/**
	 * 选择症状的接口
	 */
	public interface SelectSymptomCallBack {
		public void getSelectSymptom(ArrayList<AskQuickAdviceEntity.Item> labels);
	}

	public SelectSymptomCallBack selectSymptomCallBack = null;

	public void setSelectSymptomCallBack(SelectSymptomCallBack callBack) {
		this.selectSymptomCallBack = callBack;
	}
}
