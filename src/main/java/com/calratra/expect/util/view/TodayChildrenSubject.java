/*
 * Builds knowledge-topic rows from the entities given to setData, inflating one row per entity
 * into a plain LinearLayout container. Each row shows its entity's title and content. A click on a
 * MyListView item passes the entity at that position in the stored list to the callback set by
 * setCallback. The rows in llContainer get no click listener here.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.TodayMainEntity.TodayKnowdgeEntity;

import java.util.ArrayList;

/**
 * 课题
 */
public class TodayChildrenSubject extends LinearLayout{
	
	private LinearLayout llContainer = null;
	
	private HolderGroup holderGroup;
	
	private TodayChildrenSubjectCallBack callback;
	
	/**
	 * Holds the list from the latest setData call. The item click handler indexes it by position,
	 * so both this list and the callback must be set before a click arrives.
	 */
	ArrayList<TodayKnowdgeEntity> know = null;
	
	MyListView myListView;
	
	public TodayChildrenSubject(Context context) {
		super(context);
		init();
	}
	
	public TodayChildrenSubject(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_children_subject_list, null);
		this.addView(view);
		myListView = (MyListView) view.findViewById(R.id.lv_today_question);
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				callback.onclick(know.get(position));
			}
		});
	} 
	
	/**
	 * Each call appends rows without clearing the container, so two calls with 3 entities each
	 * leave 6 rows while know holds only the latest 3. A null list leaves both the rows and know
	 * unchanged.
	 */
	public void setData(ArrayList<TodayKnowdgeEntity> knowdge){
		if(knowdge != null){
			know = knowdge;
			for (int i = 0; i < knowdge.size(); i++) {
				View view= addItem(knowdge.get(i));
				llContainer.addView(view);
			}
		}
	}
	
	public interface TodayChildrenSubjectCallBack{
		public void onclick(TodayKnowdgeEntity knowdge);
	}
	
	public void setCallback(TodayChildrenSubjectCallBack callback) {
		this.callback = callback;
	}
	
	/**
	 * Builds one row. A null entity still gives a row that shows the layout's default texts. Each
	 * row is tagged with its own holder, but the holderGroup field keeps only the most recent one.
	 * The image view is looked up but is not given an image here.
	 */
	private View addItem(TodayKnowdgeEntity entity) {

		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.today_listview_child, null);

		holderGroup = new HolderGroup();
		holderGroup.imgSmartImageView = (SmartImageView)convertView.findViewById(R.id.img_subject);
		holderGroup.txtSubject = (TextView)convertView.findViewById(R.id.txt_subject);
		holderGroup.txtContent = (TextView)convertView.findViewById(R.id.txt_content);
		convertView.setTag(holderGroup);
		if (entity != null) {
			holderGroup.txtSubject.setText(entity.getTitle());
			holderGroup.txtContent.setText(entity.getContent());
		}
		return convertView;
	}
	
	private class HolderGroup{
		
		private SmartImageView imgSmartImageView;
		private TextView txtSubject;
		private TextView txtContent;
	}

}
