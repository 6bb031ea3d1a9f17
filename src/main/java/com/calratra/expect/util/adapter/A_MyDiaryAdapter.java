/*
 * Feeds a diary timeline list in which position 0 is a profile header and every later position
 * shows diary entry position - 1. setData stores the list and records which indices begin a new
 * year, comparing the text before the first '-' of each target date. The item views use those
 * indices to show a year band. getItemViewType and getViewTypeCount keep header and item views in
 * separate recycle pools, so each view builder only receives views it inflated. Clicking the
 * header's today row opens the diary editor, and clicking an entry opens the picture viewer. Both
 * are started for result with A_MyDiary.MY_DIARY_REQUEST_CODE.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.loveplusplus.demo.image.NoScrollGridView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_DealMyDiary;
import com.calratra.expect.activity.A_MyDiary;
import com.calratra.expect.activity.DiaryPictureViewerActivity;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;

public class A_MyDiaryAdapter extends BaseAdapter {
	private MyActivity context;

	/**
	 * Keys are indices into diaryEntities (not list positions) whose entry starts a new year; the
	 * values are always true.
	 */
	private HashMap<Integer, Boolean> yearsPosition = new HashMap<Integer, Boolean>();
	
	/**
	 * Year of the last item bound with a visible year band.
	 */
	private String currentYear;
	
	private List<MyDiaryEntity> diaryEntities;
	
	private final int FIRST_TYPE = 0;
	private final int OTHERS_TYPE = 1;
	
	public A_MyDiaryAdapter(MyActivity context, List<MyDiaryEntity> entities) {
		super();
		this.context = context;
		setData(entities);
	}

	/**
	 * The list is kept by reference, so addData and callers share it. A null list becomes an empty
	 * one, so the loop body never runs.
	 */
	public void setData(List<MyDiaryEntity> entities){
		if (entities == null) {
			diaryEntities = new ArrayList<MyDiaryEntity>();
		}else{
			diaryEntities = entities;
		}
		
		// 重新计算每年第一条的位置
		yearsPosition.clear();
		// The comparison is made against the previous entry only, so the list must be grouped by
		// year. Example: dates "2016-03-01", "2016-02-01", "2015-12-30" mark indices 0 and 2.
		String sy = "";
		for (int i = 0; i < diaryEntities.size(); i++) {
			MyDiaryEntity diaryEntity = entities.get(i);
			String ss = diaryEntity.getTargetDate().split("-")[0];
			if (!sy.equals(ss)) {
				yearsPosition.put(i, true);
				
				sy = ss;
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Entries are appended into the stored list, and setData is then re-run on that same list to
	 * recompute the year markers and refresh the view.
	 */
	public void addData(List<MyDiaryEntity> entities){
		if (entities != null) {
			diaryEntities.addAll(entities);
			setData(diaryEntities);
		}
	}
	
	@Override
	public int getCount() {
		// The extra slot is the header at position 0; every other position maps to entity position
		// - 1.
		return diaryEntities.size() + 1; // 多一个头部headview，所以+1
	}

	@Override
	public Object getItem(int position) {
		return diaryEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == FIRST_TYPE) {
			convertView = setFirstView(position, convertView, parent);
		}else if (getItemViewType(position) == OTHERS_TYPE) {
			convertView = setItemView(position - 1 ,convertView, parent);
		}
		
		return convertView;
	}
	
	//头部视图
	private View setFirstView(int position, View convertView, ViewGroup parent){
		// The header is filled in only when it is inflated, so a recycled header keeps its old
		// avatar, nickname and week text.
		if (convertView == null) {
			FirstViewHolder firstViewHolder = new FirstViewHolder();
			convertView = View.inflate(context, R.layout.a_my_diary_head, null);
			firstViewHolder.rivAvator = (RoundImageView) convertView.findViewById(R.id.a_my_diary_head_riv_avator);
			firstViewHolder.tvNickname = (TextView) convertView.findViewById(R.id.a_my_diary_head_tv_nickname);
			firstViewHolder.rlToday = (RelativeLayout) convertView.findViewById(R.id.a_my_diary_head_rl_today);
			firstViewHolder.tvPregnantWeek = (TextView) convertView.findViewById(R.id.a_my_diary_head_tv_pregnant_week);
			convertView.setTag(firstViewHolder);
			
			firstViewHolder.rlToday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, A_DealMyDiary.class);
					context.startActivityForResult(intent, A_MyDiary.MY_DIARY_REQUEST_CODE);
				}
			});
			
			//头像的初始化
			firstViewHolder.rivAvator.setBorderInsideColor(Color.argb(153, 255, 255, 255));
			firstViewHolder.rivAvator.setBorderOutsideColor(Color.argb(153, 255, 255, 255));
			firstViewHolder.rivAvator.setBorderThickness(DensityUtils.dip2px(context, 2.0f));
			
			// Avatar and nickname are shown only for a logged-in account; otherwise the layout's
			// defaults remain.
			if (AccountStatus.getAccountStatusInstance().isSucceed()) {
				EnterEntity enterEntity = AccountStatus.getAccountStatusInstance().getEnterEntity();
				MyImageLoader.getInstance(context).displayImage(enterEntity.getAvatarUrl(), firstViewHolder.rivAvator);
				firstViewHolder.tvNickname.setText(enterEntity.getNickName());
			}
			firstViewHolder.tvPregnantWeek.setText(PregnanceDateFormatUtil.getPregnantState(context,new Date()));
		} 
		return convertView;
	}
	
	/**
	 * The position here is already shifted to an index into diaryEntities, which matches the keys
	 * in yearsPosition.
	 */
	private View setItemView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			View view = View.inflate(context, R.layout.a_my_diary_adapter, null);
			holder.rlBody= (LinearLayout) view.findViewById(R.id.a_my_diary_adapter_rl_body);
			holder.tvContent = (TextView) view.findViewById(R.id.a_my_diary_adapter_tv_content);
			holder.tvAllContent = (TextView) view.findViewById(R.id.a_my_diary_adapter_tv_all_content);
			holder.tvMonth = (TextView) view.findViewById(R.id.a_my_diary_adapter_tv_month);
			holder.tvPregnantWeek = (TextView) view.findViewById(R.id.a_my_diary_adapter_tv_pregnant_week);
			holder.tvDay = (TextView) view.findViewById(R.id.a_my_diary_adapter_tv_day);
			holder.nsgvGridview = (NoScrollGridView) view.findViewById(R.id.a_my_diary_adapter_nsgv_gridview);
			
			holder.rlYear = (RelativeLayout) view.findViewById(R.id.a_my_diary_adapter_rl_year);
			holder.tvYear = (TextView) view.findViewById(R.id.a_my_diary_adapter_tv_year);
			
			view.setTag(holder);
			convertView = view;
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MyDiaryEntity item = diaryEntities.get(position);
		String thisYear = item.getTargetDate().split("-")[0];
		// The band appears only on the first entry of each year, so entries from the same year
		// share one heading.
		if (yearsPosition.containsKey(position)) {
			holder.rlYear.setVisibility(View.VISIBLE);
			holder.tvYear.setText(thisYear);
			currentYear = thisYear;
		}else{
			holder.rlYear.setVisibility(View.GONE);
		}
		
		
		// A fresh image adapter is built on every bind, so recycled rows never show another
		// entry's pictures.
		A_MyDiaryImagesAdapter adapter = new A_MyDiaryImagesAdapter(context, item, false, diaryEntities);
		holder.nsgvGridview.setAdapter(adapter);
		
		holder.tvContent.setText(item.getTextContent());
		String[] ds = item.getTargetDate().split("-");
		// The day is the text before the first space in the third date part. Integer.valueOf drops
		// the leading zero: "2016-03-05 10:20" gives "05", so the label shows 5.
		holder.tvDay.setText(Integer.valueOf(ds[2].split(" ")[0]) + "日");
		holder.tvMonth.setText(DateUtil.turnMonthFont(ds[1]) + "月");
		holder.tvPregnantWeek.setText(PregnanceDateFormatUtil.getPregnantState(context,item.getTargetDate()));
		
		setListeners(holder, item, position);
		
		return convertView;
	}
	
	
	private void resetLayout(ViewHolder holder, MyDiaryEntity item, int position){
		
		
		
	}
	
	private void setListeners(ViewHolder holder, final MyDiaryEntity item, final int position){
		holder.rlBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("entity", item);
				// The cast requires the stored list to be an ArrayList; a null list passed to
				// setData always becomes one.
				bundle.putSerializable("entities",(ArrayList<MyDiaryEntity>)diaryEntities);
				Intent intent = new Intent(context, DiaryPictureViewerActivity.class);
				intent.putExtras(bundle);
				context.startActivityForResult(intent, A_MyDiary.MY_DIARY_REQUEST_CODE);
				
			}
		});
		
		
	}

	
	
	
	
	
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header, even when the list is empty and getCount is 1.
		return position == 0 ? FIRST_TYPE : OTHERS_TYPE;
	}
	
	private class ViewHolder{
		public LinearLayout rlBody;//整个内容根布局
		public TextView tvContent;//内容
		public TextView tvAllContent;//全文
		public NoScrollGridView nsgvGridview;
		public TextView tvMonth;
		public TextView tvPregnantWeek;
		public TextView tvDay;
		
		public RelativeLayout rlYear;
		public TextView tvYear;
	}
	
	private class FirstViewHolder{
		public RoundImageView rivAvator;//头像
		public TextView tvNickname;//昵称
		public RelativeLayout rlToday;
		public TextView tvPregnantWeek;	
	}
	
	
}
