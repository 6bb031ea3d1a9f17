/*
 * Adapter that feeds a pull-to-refresh list from one of two item lists, picked by the mode value
 * qubie set at construction. Mode 0 binds lecture items from mData into expert_list_item rows, any
 * other mode binds mDataNew items, and mode 2 uses the smaller today_hot row instead. getView
 * builds each row once per position, keeps it in mViewMap, and rebinds it on later calls. In the
 * two expert_list_item modes, tapping a row opens C_WebView with the item's URL and a fixed set of
 * boolean flags.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.OverTextView;
import com.calratra.expect.bean.ExpertMainModel;

import java.util.HashMap;
import java.util.List;

public class ExpertListAdapter extends BaseAdapter{

	List<ExpertMainModel.Data.ExpertLectures.Content> mData;
	Context mCon;
	PullToRefreshListView listView;
	/**
	 * Rows keyed by list position; once a position has a row, that row is reused for the adapter's
	 * lifetime instead of the convertView the list offers.
	 */
	private HashMap<Integer, View> mViewMap;
	/**
	 * Item list read in every mode except 0.
	 */
	List<HotspotModel.Data.ContentNew> mDataNew;
	/**
	 * Mode selector: 0 reads mData with expert_list_item, 2 reads mDataNew with today_hot, and any
	 * other value reads mDataNew with expert_list_item.
	 */
	int qubie=0;
	/**
	 * Lecture-list constructor; qubie stays 0, so only mData is read.
	 */
	public ExpertListAdapter(Context mContext,List<ExpertMainModel.Data.ExpertLectures.Content> list,PullToRefreshListView listView)
	{
		mCon=mContext;
		mData=list;
		this.listView=listView;
		mViewMap=new HashMap<Integer, View>();
	}
	/**
	 * The mode comes from i, and the list is kept by reference, so addData(list, i) appends to the
	 * caller's own list.
	 */
	public ExpertListAdapter(Context mContext,List<HotspotModel.Data.ContentNew> list,PullToRefreshListView listView,int i)
	{
		mCon=mContext;
		mDataNew=list;
		this.listView=listView;
		mViewMap=new HashMap<Integer, View>();
		qubie=i;
	}
	/**
	 * Requires the first constructor, because mData is null when the second one is used.
	 */
	public void addData(List<ExpertMainModel.Data.ExpertLectures.Content> list)
	{
		mData.addAll(list);
		notifyDataSetChanged();
	}
	/**
	 * i is not read; it only tells this overload apart from the one above.
	 */
	public void addData(List<HotspotModel.Data.ContentNew> list,int i)
	{
		mDataNew.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		int i=0;
		if(qubie==0)
		{
			if(mData!=null&&mData.size()>0)
				i=mData.size();
		}else
		{
			if(mDataNew!=null&&mDataNew.size()>0)
				i=mDataNew.size();
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolderNew holder = null;
		// Both non-2 modes share the expert_list_item layout and the same holder fields.
		if(qubie!=2){
		if (mViewMap.containsKey(position) && mViewMap.get(position) != null) {

			view = mViewMap.get(position);
			holder = (ViewHolderNew) view.getTag();
		} else {

			// With a null root, the layout params of the item's XML root are not applied.
			view = LayoutInflater.from(mCon).inflate(R.layout.expert_list_item, null);
			holder = new ViewHolderNew();

			holder.name=(TextView) view.findViewById(R.id.txt_expert_introduce);
			holder.name1=(TextView) view.findViewById(R.id.txt_expert_introduce1);
			holder.name2=(TextView) view.findViewById(R.id.txt_expert_introduce2);
			holder.name3=(TextView) view.findViewById(R.id.txt_expert_introduce3);
			holder.mTitle=(TextView) view.findViewById(R.id.txt_title);
			holder.mTxtIntrusCode=(OverTextView) view.findViewById(R.id.txt_expert_introduce_content_new);
			holder.mTxtIntrusCode1=(OverTextView) view.findViewById(R.id.txt_expert_introduce_content1);
			holder.logo=(SmartImageView) view.findViewById(R.id.mImg);
			holder.mCenter=(ImageView) view.findViewById(R.id.img_center);
			
			// Caching before binding means a later call for this position rebinds this same row.
			mViewMap.put(position, view);

			view.setTag(holder);
		}
		
		if(qubie==0)
		{
			// An image URL containing "[model]" has it replaced by "m"; for example
			// "a_[model].jpg" becomes "a_m.jpg".
			if (mData.get(position).getImage().length()>0) {
				if(!mData.get(position).getImage().contains("[model]"))
				{
					holder.logo.setImageUrl(mData.get(position).getImage());
				}else
				{
					String ss=mData.get(position).getImage().replace("[model]", "m");
					holder.logo.setImageUrl(ss);
				}
			} else {
				// An empty image hides the logo; the row is cached per position, so the setting
				// stays with that position.
				holder.logo.setVisibility(View.GONE);
			}
			// Resource type "1" and "2" pick different centre icons, "3" hides the icon, and any
			// other value leaves it as inflated.
			if(mData.get(position).getResource_type().equals("1"))
			{
				holder.mCenter.setImageResource(R.drawable.bofang720);
			}else if(mData.get(position).getResource_type().equals("2"))
			{
				holder.mCenter.setImageResource(R.drawable.yinpin720);
			}else if(mData.get(position).getResource_type().equals("3"))
			{
				holder.mCenter.setVisibility(View.GONE);
			}
			holder.mTitle.setText(mData.get(position).getTitle());
		
			
			// Each of the four expert labels is shown only when its field is non-null and
			// non-empty.
			if(mData.get(position).getExpert_info()!=null)
			{
				if(mData.get(position).getExpert_info().getExpertName()!=null&&mData.get(position).getExpert_info().getExpertName().length()>0)
				{
					holder.name.setVisibility(View.VISIBLE);
					holder.name.setText(mData.get(position).getExpert_info().getExpertName());
				}else
				{
					holder.name.setVisibility(View.GONE);
				}
				if(mData.get(position).getExpert_info().getField()!=null&&mData.get(position).getExpert_info().getField().length()>0)
				{
					holder.name1.setVisibility(View.VISIBLE);
					holder.name1.setText(mData.get(position).getExpert_info().getField());
				}else
				{
					holder.name1.setVisibility(View.GONE);
				}
				if(mData.get(position).getExpert_info().getTitle()!=null&&mData.get(position).getExpert_info().getTitle().length()>0)
				{
					holder.name2.setVisibility(View.VISIBLE);
					holder.name2.setText(mData.get(position).getExpert_info().getTitle());
				}else
				{
					holder.name2.setVisibility(View.GONE);
				}
				if(mData.get(position).getExpert_info().getCompany()!=null&&mData.get(position).getExpert_info().getCompany().length()>0)
				{
					holder.name3.setVisibility(View.VISIBLE);
					holder.name3.setText(mData.get(position).getExpert_info().getCompany());
				}else 
				{
					holder.name3.setVisibility(View.GONE);
				}
				// length() is called without a null check, so the description must be non-null
				// whenever expert_info is present.
				if (mData.get(position).getDescription().length()==0) {
					holder.mTxtIntrusCode.setVisibility(View.GONE);
				} else{
					holder.mTxtIntrusCode.setVisibility(View.VISIBLE);
					holder.mTxtIntrusCode.setText(mData.get(position).getDescription());
					holder.mTxtIntrusCode.setBackColor("#ffffff");
				}
			}else
			{
				// Without expert_info, the description view keeps whatever state it had.
				holder.name.setVisibility(View.GONE);
				holder.name1.setVisibility(View.GONE);
				holder.name2.setVisibility(View.GONE);
				holder.name3.setVisibility(View.GONE);
			}
			// A new listener is set on every bind; it captures position and reads the item again
			// when tapped.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("url",mData.get(position).getDetail_url());
					bundle.putBoolean("isHtmlTitle", true);
					bundle.putBoolean("isNeedHelp",false);
					bundle.putBoolean("isNeedHead",true);
					bundle.putBoolean("isLoad", true);
					bundle.putBoolean("isNeedGetShareData", true);
					bundle.putBoolean("isNeedBook",true);
					mCon.startActivity(new Intent(mCon,C_WebView.class).putExtras(bundle));
				}
			});
		}else
		{
			if (mDataNew.get(position).getImage().length()>0) {
				if(!mDataNew.get(position).getImage().contains("[model]"))
				{
					holder.logo.setImageUrl(mDataNew.get(position).getImage());
				}else
				{
					String ss=mDataNew.get(position).getImage().replace("[model]", "m");
					holder.logo.setImageUrl(ss);
				}
			} else {
				holder.logo.setVisibility(View.GONE);
			}
			// This mode shows the second description view and hides the expert labels and the
			// first description.
			holder.mTitle.setText(mDataNew.get(position).getTitle());
			holder.mTxtIntrusCode1.setVisibility(View.VISIBLE);
			holder.mTxtIntrusCode1.setText(mDataNew.get(position).getDescription());
			holder.name.setVisibility(View.GONE);
			holder.name1.setVisibility(View.GONE);
			holder.name2.setVisibility(View.GONE);
			holder.name3.setVisibility(View.GONE);
			holder.mTxtIntrusCode.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("url",mDataNew.get(position).getUrl());
					bundle.putBoolean("isHtmlTitle", true);
					bundle.putBoolean("isNeedHelp",false);
					bundle.putBoolean("isNeedHead",true);
					bundle.putBoolean("isLoad", true);
					bundle.putBoolean("isNeedGetShareData", true);
					bundle.putBoolean("isNeedBook",true);
					mCon.startActivity(new Intent(mCon,C_WebView.class).putExtras(bundle));
				}
			});
		}
			
	}else
	{

		// Mode 2 uses the same cache map but the today_hot layout; only logo, title and name3 are
		// bound, and no click listener is set.
		if (mViewMap.containsKey(position) && mViewMap.get(position) != null) {

			view = mViewMap.get(position);
			holder = (ViewHolderNew) view.getTag();
		} else {

			view = LayoutInflater.from(mCon).inflate(R.layout.today_hot, null);
			holder = new ViewHolderNew();
			holder.llRoot = (LinearLayout) view
					.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
			holder.logo=(SmartImageView) view.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
			holder.mTitle=(TextView) view.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
			holder.name3=(TextView) view.findViewById(R.id.source);
			mViewMap.put(position, view);
			view.setTag(holder);
		}
		if (mDataNew.get(position).getImage().length()>0) {
			if(!mDataNew.get(position).getImage().contains("[model]"))
			{
				holder.logo.setImageUrl(mDataNew.get(position).getImage());
			}else
			{
				String ss=mDataNew.get(position).getImage().replace("[model]", "m");
				holder.logo.setImageUrl(ss);
			}
		} else {
			holder.logo.setVisibility(View.GONE);
		}
		holder.mTitle.setText(mDataNew.get(position).getTitle());
		// name3 sits on the source view here and shows the description.
		holder.name3.setText(mDataNew.get(position).getDescription());
		}
		return view;
	}

}
