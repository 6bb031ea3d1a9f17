/*
 * Lists collected Q&A entries with title, asker name, age text and comment count, recycling rows
 * through convertView and a ViewHolder. A tap opens the question page in C_WebView with isback set
 * to 0. setData swaps null for an empty list, so the backing list is never null and getCount can
 * read it directly.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.AskSearchResultEntityModel;

import java.util.ArrayList;
import java.util.List;

public class A_Collect_QA_List_Adapter extends BaseAdapter {

	private List<AskSearchResultEntityModel.DataSecond> askCollectEntities;
	private MyActivity context;

	public A_Collect_QA_List_Adapter(MyActivity context, List<AskSearchResultEntityModel.DataSecond> askCollectEntities) {
		this.context = context;
		setData(askCollectEntities);
	}

	/**
	 * 设置数据
	 * 
	 * @param askCollectEntities
	 */
	public void setData(List<AskSearchResultEntityModel.DataSecond> askCollectEntities) {
		if (askCollectEntities == null) {
			this.askCollectEntities = new ArrayList<AskSearchResultEntityModel.DataSecond>();
		} else {
			this.askCollectEntities = askCollectEntities;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No null check is needed, because the constructor always runs setData first.
		return askCollectEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return askCollectEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.a_collect_q_and_a_list_adapter, null);
			holder.llRoot = (LinearLayout) convertView
					.findViewById(R.id.a_collect_q_and_a_list_adapter_ll_root);
			holder.tvWeeks = (TextView) convertView
					.findViewById(R.id.a_collect_q_and_a_list_adapter_tv_weeks);
			holder.tvReply = (TextView) convertView
					.findViewById(R.id.a_collect_q_and_a_list_adapter_tv_reply);
			holder.tvLook = (TextView) convertView.findViewById(R.id.a_collect_q_and_a_list_adapter_tv_look);
			holder.tvNickname = (TextView) convertView
					.findViewById(R.id.a_collect_q_and_a_list_adapter_tv_nickname);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.a_collect_q_and_a_list_adapter_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 得到数据
		final AskSearchResultEntityModel.DataSecond item = (AskSearchResultEntityModel.DataSecond) getItem(position);
		holder.tvTitle.setText(item.getQuestionTitle());
		holder.tvNickname.setText(item.getUserName());
		holder.tvWeeks.setText(item.getAgeyear());
		holder.tvReply.setText(item.getCommentCount());
		setListeners(holder, item, position);
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout llRoot;
		public TextView tvWeeks;
		public TextView tvReply;
		public TextView tvLook;
		public TextView tvNickname;
		public TextView tvTitle;
	}

	private void setListeners(final ViewHolder holder,
			final AskSearchResultEntityModel.DataSecond item, final int position) {

		holder.llRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				String url = item.getUrl();
				// "?isback=0" is appended directly, so a url "q/1" becomes "q/1?isback=0".
				bundle.putString("url", url + "?" + "isback=0");
				// The page title is fixed to 问答 for every item, and eventId "ExpertQA" tags the
				// page.
				bundle.putString("title", "问答");
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isShare", true);
				bundle.putString("eventId", "ExpertQA");
				// This uses request code 1001, the same code the article adapter uses, so the host
				// cannot tell the two apart by code alone.
				context.startActivityForResult(new Intent(context, C_WebView.class).putExtras(bundle),1001);
			}

		});
	}

	/**
	 * 功能：添加数据
	 * 
	 * @param list
	 */
	public void addData(List<AskSearchResultEntityModel.DataSecond> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				askCollectEntities.add(list.get(i));
			}
			notifyDataSetChanged();
		}
	}

}
