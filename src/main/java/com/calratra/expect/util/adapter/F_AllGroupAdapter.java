/*
 * Binds a list of group entries to rows in one of two layouts, chosen by the type passed to the
 * constructor. With type 1 a row shows the icon, name, today's count, total posts and the last
 * topic; with type 0 a row shows the name and a fixed drawable picked by that name. Each row's
 * root layout gets a click listener that opens the next screen through the hosting activity,
 * passing the entry's fields in a Bundle. setData swaps the backing entities and redraws the list.
 */
package com.calratra.expect.util.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_AllGroup;
import com.calratra.expect.activity.F_TopicList;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.bean.F_GroupEntities.GroupEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.kymjs.aframe.bitmap.KJBitmap;

public class F_AllGroupAdapter extends BaseAdapter{

	/**
	 * Hosting activity, used both to inflate rows and to start the next screen through
	 * intentDoActivity.
	 */
	private MyActivity context;
	private KJBitmap kjBitmap;
	private F_GroupEntities groupEntities;
	/**
	 * Picks both the row layout in getView and the click target in setListeners; the constructor
	 * sets it and nothing else changes it.
	 */
	private int type=0;
	
	public F_AllGroupAdapter(MyActivity context,F_GroupEntities result,int gueshuType) {
		super();
		this.context=context;
		// A null result is replaced by an empty list, so getCount returns 0 instead of failing.
		if(result==null){
			groupEntities=new F_GroupEntities(new ArrayList<GroupEntity>());
		}else{
			groupEntities=result;
		}
		kjBitmap = KJBitmap.create();
		// config is reached through the class, so these 120x120 sizes go into KJBitmap's static
		// configuration, not a per-instance one.
		KJBitmap.config.width = 120;
		KJBitmap.config.height = 120;
		type=gueshuType;
	}
	
	public void setData(F_GroupEntities result){
		groupEntities=result;
		// notifyDataSetChanged makes the list call getCount and getView again against the new
		// entities.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groupEntities.getGroupEntities().size();
	}

	@Override
	public Object getItem(int position) {
		return groupEntities.getGroupEntities().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when setData reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		ViewHolder viewHolder=null;
		if (type == 1) {
			// A recycled convertView already carries its ViewHolder in its tag, so the
			// findViewById lookups run only when a row is first inflated.
			if(convertView==null){
				viewHolder= new ViewHolder();
				convertView=View.inflate(context, R.layout.f_all_group_adapter, null);
				viewHolder.llRoot=(LinearLayout) convertView.findViewById(R.id.f_all_group_adapter_ll_root);
				viewHolder.ivIcon=(ImageView) convertView.findViewById(R.id.f_all_group_adapter_iv_icon);
				viewHolder.tvTitle=(TextView) convertView.findViewById(R.id.f_all_group_adapter_tv_groupname);
				viewHolder.tvLastNum=(TextView) convertView.findViewById(R.id.f_all_group_adapter_tv_last_num);
				viewHolder.tvLastTopic=(TextView) convertView.findViewById(R.id.f_all_group_adapter_tv_last_topic);
				viewHolder.tvTodayNum=(TextView) convertView.findViewById(R.id.f_all_group_adapter_tv_today_num);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			GroupEntity groupEntity = groupEntities.getGroupEntities().get(position);
			// The icon is loaded through KJBitmap unless the field holds the text "null", compared
			// without regard to case.
			if(!groupEntity.icon.equalsIgnoreCase("null")){
				kjBitmap.display(viewHolder.ivIcon, groupEntity.icon);
			}
			if(!groupEntity.icon.equalsIgnoreCase("null")){
				kjBitmap.display(viewHolder.ivIcon, groupEntity.icon);
			}
			viewHolder.tvTodayNum.setText(groupEntity.todayposts);
			// posts must hold digits, or Integer.valueOf throws NumberFormatException. Counts of
			// 10000 or more are shown as whole multiples of 10000 with a suffix character: 25000
			// gives 25000/10000 = 2, then the suffix.
			if(Integer.valueOf(groupEntity.posts)>=10000){
				viewHolder.tvLastNum.setText((Integer.valueOf(groupEntity.posts)/10000)+"万");
			}else{
				viewHolder.tvLastNum.setText(groupEntity.posts);
			}
			// lastpost is split on tab characters and the second field is shown. For example,
			// "17\tHello\tx" shows "Hello". With no tab, the text is empty.
			String[] lastPost = groupEntity.lastpost.split("\\t");
			viewHolder.tvLastTopic.setText(lastPost.length>1?(lastPost[1]):"");
			viewHolder.tvTitle.setText(groupEntity.name);
		}
		
		
		
		if (type == 0) {
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, R.layout.f_all_group_adapter0,null);
				viewHolder.llRoot=(LinearLayout) convertView.findViewById(R.id.f_all_group_adapter0_ll_root);
				viewHolder.tvTitle=(TextView) convertView.findViewById(R.id.f_all_group_adapter0_tv_text);
				viewHolder.ivIcon=(ImageView) convertView.findViewById(R.id.f_all_group_adapter0_iv_icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			GroupEntity groupEntity = groupEntities.getGroupEntities().get(position);
			// The name is compared exactly against six fixed names, each mapped to its own
			// drawable. A name that matches none of them leaves the image view as it is.
			if (groupEntity.name.equals("同龄版区")) {
				viewHolder.ivIcon.setImageResource(R.drawable.allcircles_icon_age);
			}
			if (groupEntity.name.equals("兴趣版区")) {
				viewHolder.ivIcon.setImageResource(R.drawable.allcircles_icon_comprehensive);
			}
			if (groupEntity.name.equals("摇篮周边")) {
				viewHolder.ivIcon.setImageResource(R.drawable.allcircles_icon_cradle);
			}
			if (groupEntity.name.equals("站务")) {
				viewHolder.ivIcon.setImageResource(R.drawable.allcircles_icon_affair);
			}
			if (groupEntity.name.equals("品牌论坛")) {
				viewHolder.ivIcon.setImageResource(R.drawable.allcircles_icon_brand);
			}
			if (groupEntity.name.equals("同城版区")) {
				viewHolder.ivIcon.setImageResource(R.drawable.allcircles_icon_city);
			}
			viewHolder.tvTitle.setText(groupEntity.name);
		}
		
		
		// Runs on every getView call, so a recycled row's listener is replaced with one bound to
		// its current position.
		setListeners(viewHolder,position);
		return convertView;
	}

	/**
	 * The click handler reads the entry at click time through groupEntities, so after setData it
	 * sees the new list at that position.
	 */
	private void setListeners(ViewHolder viewHolder, final int position) {
		
		viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type==1){
					Bundle bundle=new Bundle();
					bundle.putString("fid", groupEntities.getGroupEntities().get(position).fid+"");
					// The entry is cast to Serializable so it can be stored in the Bundle next to
					// its fid.
					bundle.putSerializable("groupEntity", (Serializable) groupEntities.getGroupEntities().get(position));
					context.intentDoActivity(context, F_TopicList.class, false, bundle);
				}
				
				if(type==0){
					Bundle bundle=new Bundle();
					bundle.putString("title",groupEntities.getGroupEntities().get(position).name);
					bundle.putString("fid", groupEntities.getGroupEntities().get(position).fid+"");
					bundle.putString("groupName", groupEntities.getGroupEntities().get(position).name);
					context.intentDoActivity(context, F_AllGroup.class, false, bundle);
				}
			}
		});
	}

	/**
	 * Caches view lookups per row. Type 0 rows fill only llRoot, tvTitle and ivIcon.
	 */
	private class ViewHolder{
		
		public LinearLayout llRoot;
		public TextView tvTitle;
		public ImageView ivIcon;
		public TextView tvTodayNum;
		public TextView tvLastNum;
		public TextView tvLastTopic;
	}

}
