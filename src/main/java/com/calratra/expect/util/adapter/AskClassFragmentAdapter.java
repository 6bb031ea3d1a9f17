/*
 * Shows a paged list of questions from an AskClassSecondLeverlEntity. addData appends the items of
 * each later page to the same data list and refreshes. Each row shows the asker's name, the
 * question title, a baby state worked out from age and month, and the creation time.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.bean.AskClassSecondLeverlEntity;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.util.ArrayList;

public class AskClassFragmentAdapter extends BaseAdapter {

	private AskClassSecondLeverlEntity entity;
	private Context context;

	public AskClassFragmentAdapter(Context context,
			AskClassSecondLeverlEntity entity) {
		this.context = context;
		this.entity = entity;

	}
	/** 向adapter中添加更多的数据 */
	public void addData(AskClassSecondLeverlEntity addentity){
		// Null input is ignored. Otherwise the current entity's data list must be non-null,
		// because the new items are added to it one at a time.
		if(addentity == null){
			return;
		}else{	
			ArrayList<AskClassSecondLeverlEntity.Data> mResult = addentity.getData();
			addentity.setData(mResult);
			//逐条添加到当前实体的数据中
			for (int i = 0; i < addentity.getData().size(); i++) {
				entity.getData().add(addentity.getData().get(i));
			}
			//刷新adapter
			notifyDataSetChanged();
		}
	}


	@Override
	public int getCount() {
		// A null data list counts as zero rows.
		return entity.getData() == null ? 0 : entity.getData().size();
	}

	@Override
	public Object getItem(int arg0) {
		// getItem returns null and getItemId returns 0 for every row, so callers must read rows
		// from the entity.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ask_search_list_adapter_item, null);	
			convertView.setBackgroundColor(Color.WHITE);
		    holder.tvListQuestion = (TextView) convertView.findViewById(R.id.ask_search_list_quesition_tv);
		    holder.tvListNikeName = (TextView) convertView.findViewById(R.id.ask_search_list_nikename_tv);
		    holder.tvListBirthday = (TextView) convertView.findViewById(R.id.ask_search_list_birthday_tv);
		    holder.tvListQuestionTime = (TextView) convertView.findViewById(R.id.ask_search_list_time_tv);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AskClassSecondLeverlEntity.Data data = entity.getData().get(position);
		entity.getData().get(position).getQuestionID();
		//设置昵称
		holder.tvListNikeName.setText("");
		if (data.getUserinfo() != null) {
			if (data.getUserinfo().getNickName() != null) {
				holder.tvListNikeName.setText(data.getUserinfo().getNickName());
			} else if (data.getUserinfo().getUserName() != null) {
				holder.tvListNikeName.setText(data.getUserinfo().getUserName());
			}
		}
		holder.tvListQuestion.setText("");
		if (entity.getData().get(position).getQuestionTitle() != null) {
			holder.tvListQuestion.setText(entity.getData().get(position)
					.getQuestionTitle());
		}
		String age = entity.getData().get(position).getAge();
		String month = entity.getData().get(position).getMonth();
		// Age and month must be strings of digits, because Integer.parseInt throws on null or any
		// other text. PregnanceFormatUtil turns the pair into the text shown.
		String babyState = PregnanceFormatUtil.getBabyState(Integer.parseInt(age), Integer.parseInt(month));
		holder.tvListBirthday.setText(babyState);
		holder.tvListQuestionTime.setText(entity.getData().get(position).getShowCreateTime());

		return convertView;
	}

	private class ViewHolder {
		private TextView tvListQuestion;  //问题
		private TextView tvListNikeName;	//昵称
		private TextView tvListBirthday;	//生日
		private TextView tvListQuestionTime;	//提问时间
	}

}
