/*
 * Lists the question titles held in an AskClassSecondLeverlEntity, one row per item of its data
 * list.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.bean.AskClassSecondLeverlEntity;

public class AskChoiceAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Context context; 
	/**
	 * Must not be null, because getCount and getView read its data list on every call.
	 */
	private AskClassSecondLeverlEntity  askRecommendListEntities;
	
	public AskChoiceAdapter(Context context,AskClassSecondLeverlEntity  askRecommendListEntities){
		this.context = context;
		this.askRecommendListEntities = askRecommendListEntities;
		this.mInflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		// A null data list counts as zero rows, so getView is never reached.
		return askRecommendListEntities.getData() == null ? 0: askRecommendListEntities.getData().size();
	}

	@Override
	public Object getItem(int arg0) {
		// Every row gives a null item and an id of 0, so callers read rows from the entity itself.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ask_main_choice_adapter, null);
			holder.askmainchoicequestiontv = (TextView) convertView.findViewById(R.id.ask_main_choice_question_tv);
			holder.askmainchoiceanswernumtv = (TextView) convertView.findViewById(R.id.ask_main_choice_answer_num_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Only the title is filled in. A recycled row has its title overwritten here, so no old
		// title stays.
		holder.askmainchoicequestiontv.setText(this.askRecommendListEntities.getData().get(position).getQuestionTitle());
		return convertView;
	}

	private class ViewHolder{
		private TextView askmainchoicequestiontv;  //编辑推荐的问题标题
		private TextView askmainchoiceanswernumtv;  //编辑推荐问题的回答人数
	}
}
