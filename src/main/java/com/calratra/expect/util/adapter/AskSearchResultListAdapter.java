/*
 * Fills a paged list of question search results. Each row shows the title, the asker's name, an
 * age text and the creation time. Tapping a row opens the entry's site URL in C_WebView with
 * share, header, HTML-title, article and subscribe flags on. addData appends later pages to the
 * held entity and redraws. The context must be a MyActivity for the tap to work.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.AskSearchResultEntity;

import java.util.List;

public class AskSearchResultListAdapter extends BaseAdapter{

	private Context context;
	private AskSearchResultEntity entites;

	public AskSearchResultListAdapter(Context context,AskSearchResultEntity entites){
		this.context=context;
		this.entites=entites;
	}
	/**
	 * A null page is ignored, but a non-null page must hold a non-null list. Its entries are
	 * appended after the existing rows in order.
	 */
	public void addData(AskSearchResultEntity addentites){
		if(addentites!=null){
			List<AskSearchResultEntity.Data> data = addentites.getData();
			for (int i = 0; i < data.size(); i++) {
				entites.getData().add(data.get(i));
			}
			notifyDataSetChanged();
		}		
	}
	@Override
	public int getCount() {
		// The count follows the held entity's list, which must be non-null.
		return entites.getData().size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder=null;
		// The row layout is inflated once, and its views, including the whole-row container used
		// as the click target, are cached in a holder tag.
		if(view==null){
			  holder = new ViewHolder();   
			  view = LayoutInflater.from(context).inflate(R.layout.ask_search_list_adapter_item, null);   
			  holder.tvListQuestion=(TextView) view.findViewById(R.id.ask_search_list_quesition_tv);
			  holder.tvListNikeName=(TextView) view.findViewById(R.id.ask_search_list_nikename_tv);
			  holder.tvListBirthday=(TextView) view.findViewById(R.id.ask_search_list_birthday_tv);
			  holder.tvListQuestionTime=(TextView) view.findViewById(R.id.ask_search_list_time_tv);
			  holder.llallItem=(LinearLayout) view.findViewById(R.id.search_list_allitem);
			  view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// All four texts are set on every bind, so a recycled row never keeps another entry's
		// values.
		holder.tvListQuestion.setText(entites.getData().get(position).getQuestionTitle());
		holder.tvListNikeName.setText(entites.getData().get(position).getUserName());
		holder.tvListBirthday.setText(entites.getData().get(position).getAgeyear());
		holder.tvListQuestionTime.setText(entites.getData().get(position).getShowCreateTime());
		
		// position is final, and the entry is read at click time, so pages appended later do not
		// change which entry a row opens.
		holder.llallItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle=new Bundle();
				bundle.putString("url", entites.getData().get(position).getSiteurl());
				bundle.putString("title", "问答详情");
				bundle.putString("eventId", "ask");
				bundle.putBoolean("isShare", true);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isHtmlTitle", true);
				bundle.putBoolean("isArtical", true);
				bundle.putBoolean("isNeedBook", true);//是否需要订阅
				((MyActivity) context).intentDoActivity((Activity) context, C_WebView.class,false,bundle);
			}
		});
		return view;
	}
	private class ViewHolder{
		private LinearLayout llallItem;
		private TextView tvListQuestion;
		private TextView tvListNikeName;
		private TextView tvListBirthday;
		private TextView tvListQuestionTime;
	}

}
