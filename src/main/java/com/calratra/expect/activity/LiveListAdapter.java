/*
 * Turns LiveListModel.LiveDec rows into list items: avatar, name, short description, cover, title,
 * tags, and a status badge with a viewer count or a time. getView builds each position's view once
 * and keeps it in mViewMap, then rebinds every field on each call. It chooses expert or
 * ordinary-user fields by account_type, and the badge and counter by status. The fragment passes
 * page 1 to the constructor and each later page to addData.
 */
package com.calratra.expect.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.activity.qiniu.LiveListModel;
import com.calratra.expect.util.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

/**
 * Binds rows from its own copy of the list, grown through addData.
 */
public class LiveListAdapter extends BaseAdapter {
	List<LiveListModel.LiveDec> mData;
	Context mCon;
	PullToRefreshListView listView;

	/**
	 * One inflated view per position, kept for the adapter's lifetime; getView ignores
	 * convertView, so the map grows with the number of rows shown.
	 */
	private HashMap<Integer, View> mViewMap;

	// 构造函数
	public LiveListAdapter(Context mCon, List<LiveListModel.LiveDec> mData,
			PullToRefreshListView listView) {
		this.mCon = mCon;
		// A copy: the callers append each later page to their own list as well.
		this.mData = new ArrayList<LiveListModel.LiveDec>(mData);
		this.listView = listView;
		mViewMap = new HashMap<Integer, View>();
	}

	/**
	 * Appends to the adapter's copy and then redraws the rows.
	 */
	public void addData(List<LiveListModel.LiveDec> mData) {
		this.mData.addAll(mData);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows.
		if (mData != null && mData.size() > 0) {
			return mData.size();
		} else {
			return 0;
		}
	}

	
	
	/**
	 * Returns the Integer position, not the row; row data is read only from mData.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolderNewNew holder;
		// 每个位置的视图单独缓存，不复用convertView
		if (mViewMap.containsKey(position) && mViewMap.get(position) != null) {
			view = mViewMap.get(position);
			holder = (ViewHolderNewNew) view.getTag();

		} else {
			view = LayoutInflater.from(mCon).inflate(R.layout.live_fragment_adapter, null);
			holder = new ViewHolderNewNew();
			holder.mImg= (CircleImageView) view.findViewById(R.id.mImg);
			holder.name= (TextView) view.findViewById(R.id.name);
			holder.introduce= (TextView) view.findViewById(R.id.introduce);
			holder.timeoreye= (ImageView) view.findViewById(R.id.timeoreye);
			holder.biaoqian= (ImageView) view.findViewById(R.id.biaoqian);
			holder.tv_timeornum= (TextView) view.findViewById(R.id.tv_timeornum);
			holder.title= (TextView) view.findViewById(R.id.title);
			holder.pic= (SmartImageView) view.findViewById(R.id.pic);
			holder.img_center= (ImageView) view.findViewById(R.id.img_center);
			holder.ly_biaoqian=(LinearLayout)view.findViewById(R.id.ly_biaoqian);
			holder.fenge= view.findViewById(R.id.fengexian);
			mViewMap.put(position, view);
			// 缓存holder
			view.setTag(holder);
		}
		// Account type "1" takes avatar and name from expertInfo; every other value uses userInfo,
		// where an empty avatar URL loads no image.
		if(mData.get(position).getAccount_type().equals("1")){
		    //专家
			//专家头像
			   if(!mData.get(position).getExpertInfo().getPic().contains("[model]")){
				   MyImageLoader.getInstance((Activity) mCon).displayImage(mData.get(position).getExpertInfo().getPic(),holder.mImg);
				 }else{
				    String ss=mData.get(position).getExpertInfo().getPic().replace("[model]","m");
				    MyImageLoader.getInstance((Activity) mCon).displayImage(ss,holder.mImg);
				 }
			    holder.name.setText(mData.get(position).getExpertInfo().getExpertName());
				 //简介
			    if(mData.get(position).getDesc().length()<=15){
				   holder.introduce.setText(mData.get(position).getDesc());
				}else{
				 holder.introduce.setText(mData.get(position).getDesc().subSequence(0, 15)+"...");
				}
			    // Every branch of the status block below rewrites this text, so this value is
			    // always replaced.
			    holder.tv_timeornum.setText(mData.get(position).getCreate_time());
			    holder.pic.setImageUrl(mData.get(position).getFrontcover());
			    holder.title.setText(mData.get(position).getTitle());
		}else{
			//普通用户
			 if(!StringUtils.isEmpty(mData.get(position).getUserInfo().getAvatarUrl())){
				if(!mData.get(position).getUserInfo().getAvatarUrl().contains("[model]")){
				    MyImageLoader.getInstance((Activity)mCon).displayImage(mData.get(position).getUserInfo().getAvatarUrl(),holder.mImg);
				 }else{
				    String ss=mData.get(position).getUserInfo().getAvatarUrl().replace("[model]","m");
				    MyImageLoader.getInstance((Activity)mCon).displayImage(ss,holder.mImg);
				 }
			    }
			  holder.name.setText(mData.get(position).getUserInfo().getNickName());
			  //简介
			    if(mData.get(position).getDesc().length()<=15){
				   holder.introduce.setText(mData.get(position).getDesc());
				}else{
				 holder.introduce.setText(mData.get(position).getDesc().subSequence(0, 15)+"...");
				}    
			  holder.tv_timeornum.setText(mData.get(position).getCreate_time());
			 //配图
			   holder.pic.setImageUrl(mData.get(position).getFrontcover());
			 //标题
			  holder.title.setText(mData.get(position).getTitle());
			
		}
		  ArrayList<LiveListModel.LiveDec.Tags> tags;
		  tags=mData.get(position).getTags();
		  //标签
	      if(tags!=null&&tags.size()>0){
	      // Old tag views are removed first because a cached row view is rebound on every call and
	      // would otherwise collect duplicate tags.
	      holder.ly_biaoqian.removeAllViews();
	      holder.biaoqian.setVisibility(View.VISIBLE);
		  for(int i=0;i<tags.size();i++){
			 View view2 = LayoutInflater.from(mCon).inflate(R.layout.biaoqian, null);
			 TextView tv_biaoqian=(TextView) view2.findViewById(R.id.tv_biaoqian);
			 tv_biaoqian.setText(tags.get(i).getName());
			 holder.ly_biaoqian.addView(view2);
		  }
	     }else{
		    holder.biaoqian.setVisibility(View.GONE);
	    }
		
		
		// Status "0" shows the replay badge with text built from viewer_count and
		// virtual_viewer_count. Status "1" shows the live badge with online_count, where zero or
		// less shows "0". Any other status shows a clock icon and the creation time.
		if(mData.get(position).getStatus().equals("0")){
		    holder.img_center.setImageResource(R.drawable.huifang);
		    holder.timeoreye.setImageResource(R.drawable.yanjing);
		    holder.tv_timeornum.setText(mData.get(position).getViewer_count()+mData.get(position).getVirtual_viewer_count()+"");
		  }else if(mData.get(position).getStatus().equals("1")){
		    holder.timeoreye.setImageResource(R.drawable.yanjing);
		    holder.img_center.setImageResource(R.drawable.zhibozhong);
		    if(mData.get(position).getOnline_count()>0){
		    holder.tv_timeornum.setText(mData.get(position).getOnline_count()+"");
		    }else{
		     holder.tv_timeornum.setText("0");
		    }
		  }else{
		    holder.timeoreye.setImageResource(R.drawable.time);
		    holder.img_center.setImageResource(R.drawable.yugao);
		    holder.tv_timeornum.setText(mData.get(position).getCreate_time());
		 }
		 
		 // Only the last row hides its divider; with 10 rows, position 9 loses it. This runs on
		 // every bind, so after addData the old last row gets its divider back.
		 if(position==mData.size()-1){
				holder.fenge.setVisibility(View.GONE);
			}else{
				holder.fenge.setVisibility(View.VISIBLE);
			}
		return view;
	}

	
}
