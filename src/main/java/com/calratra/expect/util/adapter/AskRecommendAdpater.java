/*
 * Shows featured questions from an entity's data list and grows that list page by page through
 * addData. Each row shows the title, a nickname, the baby's age and the creation time. A tap opens
 * AskDetailActivity with the question id in the qid extra.
 */
package com.calratra.expect.util.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.AskDetailActivity;
import com.calratra.expect.bean.AskClassSecondLeverlEntity;
import com.calratra.expect.util.PregnanceFormatUtil;

/**
 * 精选问题列表: 问题、提问者、宝宝月龄和提问时间; 点击打开问题详情 (带最佳回答)。
 */
public class AskRecommendAdpater extends BaseAdapter {

	private MyActivity context;
	private AskClassSecondLeverlEntity entity;

	public AskRecommendAdpater(MyActivity context, AskClassSecondLeverlEntity entity) {
		this.context = context;
		this.entity = entity;
	}

	/** 加上下一页的问题 */
	public void addData(AskClassSecondLeverlEntity addEntity) {
		if (addEntity == null || addEntity.getData() == null) {
			return;
		}
		// When nothing is loaded yet, the new page replaces the entity. Otherwise its items are
		// appended in place, so the list held by the constructor's entity grows too.
		if (entity.getData() == null) {
			entity = addEntity;
		} else {
			entity.getData().addAll(addEntity.getData());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ask_search_list_adapter_item, parent, false);
			convertView.setBackgroundColor(Color.WHITE);
		}
		final AskClassSecondLeverlEntity.Data data = entity.getData().get(position);
		TextView tvQuestion = (TextView) convertView.findViewById(R.id.ask_search_list_quesition_tv);
		TextView tvNickName = (TextView) convertView.findViewById(R.id.ask_search_list_nikename_tv);
		TextView tvBirthday = (TextView) convertView.findViewById(R.id.ask_search_list_birthday_tv);
		TextView tvTime = (TextView) convertView.findViewById(R.id.ask_search_list_time_tv);
		tvQuestion.setText(data.getQuestionTitle());
		String nickName = data.getUserName();
		// The profile nickname wins over the plain user name when present.
		if (data.getUserinfo() != null && data.getUserinfo().getNickName() != null) {
			nickName = data.getUserinfo().getNickName();
		}
		tvNickName.setText(nickName);
		// Age and month are numeric strings; a null or non-numeric one leaves the field blank
		// instead of failing the row.
		try {
			tvBirthday.setText(PregnanceFormatUtil.getBabyState(Integer.parseInt(data.getAge()),
					Integer.parseInt(data.getMonth())));
		} catch (NumberFormatException e) {
			tvBirthday.setText("");
		}
		tvTime.setText(data.getShowCreateTime());
		// A new listener is set on each bind and captures this position's data, so a reused row
		// opens the question it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("qid", data.getQuestionID());
				context.intentDoActivity(context, AskDetailActivity.class, false, bundle);
			}
		});
		return convertView;
	}
}
