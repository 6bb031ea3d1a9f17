/*
 * Fills a grid of tools from a U_ToolsEntity, showing each item's iconId drawable with its
 * toolIcon text as the label, and makes each row open a screen chosen by matching iconId against
 * known drawable ids. getView binds each row through a cached ViewHolder and then calls
 * setListeners to attach the click handler for that item. Three handlers check AccountStatus at
 * click time and open A_Enter instead when isSucceed is false. Another reads the stored due date
 * to pass a week number. The constructor and setData both turn a null entity into an empty one, so
 * getCount never reads a null list.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.EncyclopediaActivity;
import com.calratra.expect.activity.FetalEducationLiveMusicActivity;
import com.calratra.expect.activity.U_Contractions;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.activity.U_ToDoList;
import com.calratra.expect.bean.U_ToolsEntity;
import com.calratra.expect.bean.U_ToolsEntity.U_ToolsItem;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.util.ArrayList;

public class FindMainToolsAdapter extends BaseAdapter {
	/**
	 * Taken once from the singleton getter at construction, but isSucceed is only queried inside
	 * click handlers, so it is read when the user taps, not when the row is bound.
	 */
	private AccountStatus accountStatus;
	private MyActivity context;
	private U_ToolsEntity toolsEntity;

	public FindMainToolsAdapter(MyActivity context, U_ToolsEntity toolsEntity) {
		this.context=context;
		// A null entity becomes an empty list, so getCount returns 0 instead of throwing.
		if(null==toolsEntity){
			this.toolsEntity=new U_ToolsEntity(new ArrayList<U_ToolsEntity.U_ToolsItem>());
		}else{
			this.toolsEntity=toolsEntity;
		}
		accountStatus=AccountStatus.getAccountStatusInstance();
	}

	@Override
	public int getCount() {
		return toolsEntity.getToolsItems().size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the toolIcon field, the same value getView uses as the label text, not the
		// iconId drawable.
		return toolsEntity.getToolsItems().get(position).toolIcon;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; recycled views carry their
		// ViewHolder in the tag, so the findViewById lookups run once per row view rather than on
		// every bind.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context,R.layout.u_tools_grid_view_adapter, null);
			holder.rlRoot=(RelativeLayout)convertView.findViewById(R.id.u_tools_grid_view_adapter_rl_root);
			holder.ivToolIcon = (ImageView) convertView.findViewById(R.id.u_tools_grid_view_adapter_iv_tool_icon);
			holder.tvToolName = (TextView) convertView.findViewById(R.id.u_tools_grid_view_adapter_iv_tool_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		U_ToolsItem item=toolsEntity.getToolsItems().get(position);
		holder.ivToolIcon.setImageResource(item.iconId);
		holder.tvToolName.setText(item.toolIcon);
		// The click listener is attached on every bind because a recycled row view may last have
		// shown a different tool.
		setListeners(holder, item);
		return convertView;
	}

	/**设置各个事件*/
	private void setListeners(ViewHolder holder, U_ToolsItem item) {
		// Each branch compares iconId with one generated drawable id; these ids are distinct, so
		// at most one branch sets a listener for a given item, and an iconId matching none sets
		// nothing here.
		if(item.iconId==R.drawable.tools_icon_tizhong){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					context.intentDoActivity(context,U_RecordWeight.class,false,bundle);
				}
			});
		}
		if(item.iconId==R.drawable.tools_icon_gouwu){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					context.intentDoActivity(context,U_ToDoList.class,false,bundle);
				}
			});
		}
		if(item.iconId==R.drawable.tool_icon_taidong){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					context.intentDoActivity(context,U_FetalMovement.class,false,bundle);
				}
			});
		}
		if(item.iconId==R.drawable.tool_icon_gongsuo){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					context.intentDoActivity(context,U_Contractions.class,false,bundle);
				}
			});
		}
		/*
		 * 胎教音乐
		 * */
		if(item.iconId==R.drawable.tool_icon_music){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other branches, this one starts the activity with a plain Intent
					// and passes no bundle.
					context.startActivity(new Intent(context,FetalEducationLiveMusicActivity.class));
				}
			});
		}
		
		/***
		 * B超单解读
		 * */
		if(item.iconId==R.drawable.tool_icon_bchao){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("url", "file:///android_asset/bultrasound/bultrasound.html");
					bundle.putString("title", "B超单解读");
					bundle.putString("eventId", "B-ultrasonic");
					bundle.putBoolean("isNeedHelp", true);
					bundle.putBoolean("isNeedHead",true);
					//根据妈妈预产期传入孕周
					UserMsgEntityDAO userMsgEntityDAO=new UserMsgEntityDAO(context);
					UserMsgEntity msgEntity=userMsgEntityDAO.select();
					String dueDay=msgEntity.getSelectUseDate();
					// Only the first element of the computed array is used, parsed as an int;
					// Integer.parseInt throws NumberFormatException if that string is not a plain
					// integer.
					bundle.putInt("week", Integer.parseInt(PregnanceFormatUtil.computeProgestationalWeeks(dueDay)[0]));
					context.intentDoActivity(context, C_WebView.class,false,bundle);
				}
			});
		}
		//产检时间    chanjian
		if(item.iconId==R.drawable.tools_icon_chanjian){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page opens only while isSucceed is true; otherwise A_Enter opens with no
					// bundle and the web page is not shown.
					if(accountStatus.isSucceed()){
						Bundle bundle=new Bundle();
						bundle.putString("url", "http://apps.vendor.example/m/task/antenatal.html");
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead",true);
						bundle.putString("title", "产检时间");
						bundle.putBoolean("isShare",false);
						context.intentDoActivity(context, C_WebView.class,false,bundle);
					}else{
						context.intentDoActivity(context,A_Enter.class);
					}
				}
			});
		}
		//成长阶梯
		if(item.iconId==R.drawable.tools_icon_chengzhangjieti){
			// This page needs no account check and, unlike the other remote pages, passes isShare
			// as true.
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putString("url", "http://203.0.113.10/appyr/babytest.action");
					bundle.putBoolean("isNeedHelp", false);
					bundle.putBoolean("isNeedHead",true);
					bundle.putString("title", "成长阶梯");
					bundle.putBoolean("isShare",true);
					context.intentDoActivity(context, C_WebView.class,false,bundle);
				}
			});
		}
		//喝水
		if(item.iconId==R.drawable.tools_icon_heshui){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same gate as the earlier account-checked item: web page when isSucceed is
					// true, A_Enter otherwise.
					if(accountStatus.isSucceed()){
						Bundle bundle=new Bundle();
						bundle.putString("url", "http://apps.vendor.example/m/task/water.html");
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead",true);
						bundle.putString("title", "喝水");
						bundle.putBoolean("isShare",false);
						context.intentDoActivity(context, C_WebView.class,false,bundle);
					}else{
						context.intentDoActivity(context,A_Enter.class);
					}
				}
			});
		}
		//叶酸
		if(item.iconId==R.drawable.tools_icon_yesuan){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same gate again; only the url and title differ from the previous item.
					if(accountStatus.isSucceed()){
						Bundle bundle=new Bundle();
						bundle.putString("url", "http://apps.vendor.example/m/task/folate.html");
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead",true);
						bundle.putString("title", "叶酸");
						bundle.putBoolean("isShare",false);
						context.intentDoActivity(context, C_WebView.class,false,bundle);
					}else{
						context.intentDoActivity(context,A_Enter.class);
					}
				}
			});
		}
		//孕育百科
		if(item.iconId==R.drawable.tools_icon_yunyu){
			holder.rlRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					context.intentDoActivity(context, EncyclopediaActivity.class,false,bundle);
				}
			});
		}
	}
	
	/**
	 * Holds the root layout that receives clicks plus the icon and label views, stored as the
	 * row's tag.
	 */
	private class ViewHolder {
		public RelativeLayout rlRoot;
		public ImageView ivToolIcon;
		public TextView tvToolName;
	}
	
	/**设置数据，同时处理空指针异常*/
	public void setData(U_ToolsEntity toolsEntity){
		if(null==toolsEntity){
			this.toolsEntity=new U_ToolsEntity(new ArrayList<U_ToolsEntity.U_ToolsItem>());
		}else{
			this.toolsEntity=toolsEntity;
		}
		// Tells the attached adapter view to query getCount and getView again for the new data.
		this.notifyDataSetChanged();
	}
	
	
}
