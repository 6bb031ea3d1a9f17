/*
 * Fills a list of search results, each row showing the question title, the user's name and a
 * baby-state text. PregnanceFormatUtil.getBabyState builds that text from the entry's age and
 * month. Rows are reused through a ViewHolder stored as the view tag. getItem returns null and
 * getItemId returns 0.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.bean.SearchEntity;
import com.calratra.expect.bean.SearchListEntites;
import com.calratra.expect.util.PregnanceFormatUtil;

public class AskSearchListAdapter extends BaseAdapter{

	private Context context;
	private SearchListEntites entites;

	public AskSearchListAdapter(Context context,SearchListEntites entites){
		this.context=context;
		this.entites=entites;
	}

	@Override
	public int getCount() {
		// The count reads the container's list directly, so the list must be non-null.
		return entites.getSearchListEntities().size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int postion, View view, ViewGroup arg2) {
		ViewHolder holder=null;
		// The first use of a row inflates the layout and caches its text views in a holder.
		// Recycled rows read it back from the tag.
		if(view==null){
			  holder = new ViewHolder();   
			  view = LayoutInflater.from(context).inflate(R.layout.ask_search_list_adapter_item, null);   
			  holder.tvListQuestion=(TextView) view.findViewById(R.id.ask_search_list_quesition_tv);
			  holder.tvListNikeName=(TextView) view.findViewById(R.id.ask_search_list_nikename_tv);
			  holder.tvListBirthday=(TextView) view.findViewById(R.id.ask_search_list_birthday_tv);
			  holder.tvListQuestionTime=(TextView) view.findViewById(R.id.ask_search_list_time_tv);
			  view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// Age and month are parsed with Integer.parseInt, so each must be a decimal integer
		// string. A null or non-numeric value throws NumberFormatException and stops the row from
		// binding.
		String birthdayState=PregnanceFormatUtil.getBabyState(Integer.parseInt(entites.getSearchListEntities().get(postion).getAge()), 
				Integer.parseInt(entites.getSearchListEntities().get(postion).getMonth()));
		holder.tvListQuestion.setText(entites.getSearchListEntities().get(postion).getQuestionTitle());
		holder.tvListNikeName.setText(entites.getSearchListEntities().get(postion).getUserName());
		holder.tvListBirthday.setText(birthdayState);
		return view;
	}
	private class ViewHolder{
		private TextView tvListQuestion;
		private TextView tvListNikeName;
		private TextView tvListBirthday;
		private TextView tvListQuestionTime;
	}

}
