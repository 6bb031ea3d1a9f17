/*
 * Lists recommended questions, each row showing the question title and its comment with &nbsp;
 * removed. Tapping a row opens that question's detail page in C_WebView using its question id.
 * Rows are reused through a holder kept in the view's tag.
 */
package com.calratra.expect.util.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.T_RecommendAskEntity;

import java.util.ArrayList;

/**
 *推荐问答 adapter
 * 
 *
 */
public class T_RecommendAskAdapter extends BaseAdapter {
	private MyActivity activity = null;
	private ArrayList<T_RecommendAskEntity> askEntities = null;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private Holder holder = null;

	public T_RecommendAskAdapter(MyActivity activity,
			ArrayList<T_RecommendAskEntity> askEntities) {
		super();
		this.activity = activity;
		this.askEntities = askEntities;
	}

	@Override
	public int getCount() {
		return askEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = activity.getLayoutInflater().inflate(R.layout.t_recommend_ask_adapter, null);
			holder.llContainer = (LinearLayout)convertView.findViewById(R.id.t_recommend_ask_ll_container);
			holder.tvQuestion = (TextView)convertView.findViewById(R.id.t_recommend_ask_tv_question);
			holder.tvResult = (TextView)convertView.findViewById(R.id.t_recommend_ask_tv_result);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		//数据设置
		String questionStr = askEntities.get(position).getQuestionTitle();
		// Only "&nbsp;" is removed. Any other markup is shown as literal text.
		String resultStr = askEntities.get(position).getComment().replaceAll("&nbsp;", "");
		holder.tvQuestion.setText(questionStr);
		holder.tvResult.setText(resultStr);
		
		//点击事件设置
		holder.llContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//点击数据跳动
				String id = askEntities.get(position).getQuestionID();
				String host = "http://apps.app.example/ask/ask_detail.html?";
				Bundle bundle = new Bundle();
				// The detail URL is the fixed host followed directly by the question id and an
				// isback=0 parameter.
				bundle.putString("url", host + id + "&isback=0");
				bundle.putString("title", "问答");
				bundle.putString("eventId", "ask");
				bundle.putBoolean("isNeedHelp", false);
				// Both the help and head flags are off for this page.
				bundle.putBoolean("isNeedHead", false);
				activity.intentDoActivity(activity, C_WebView.class, false, bundle);
			}
		});
		
		return convertView;
	}
	

	private class Holder{
		LinearLayout llContainer = null;
		TextView tvQuestion = null;
		TextView tvResult = null;
	}
}
