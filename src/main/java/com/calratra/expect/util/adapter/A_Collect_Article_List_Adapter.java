/*
 * Lists collected articles. Each row shows a category icon, a category name coloured by its code
 * and the article title, and a tap opens the article in C_WebView. Rows are cached per position in
 * mViewMap instead of reusing convertView, so each position keeps its own view until setData
 * clears the map. Category icons and colours come from two TypeResEtcUtil maps keyed by the fl
 * code.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.bean.ArticleCollectModel;
import com.calratra.expect.util.TypeResEtcUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.StringUtils;

public class A_Collect_Article_List_Adapter extends BaseAdapter {

	private MyActivity context;
	private List<ArticleCollectModel.DataSmall> articleCollects;
	/**
	 * One view per position, kept until setData replaces the data, which clears the cache.
	 */
	private HashMap<Integer, View> mViewMap;
	private HashMap<String, Integer> typeRes;
	/**
	 * Maps an fl code to the colour int used for the category name.
	 */
	private HashMap<String, Integer> typeColor;

	public A_Collect_Article_List_Adapter(MyActivity context, List<ArticleCollectModel.DataSmall> articleCollects) {
		this.context = context;
		// setData runs before mViewMap is created, which is why setData checks the map for null.
		setData(articleCollects);

		mViewMap = new HashMap<Integer, View>();

		typeRes = new TypeResEtcUtil().getTypeRes();
		typeColor = new TypeResEtcUtil().getTypeColor();
	}
	
	/**
	 * 设置数据
	 * @param articleCollects
	 */
	public void setData(List<ArticleCollectModel.DataSmall> articleCollects) {
		if (mViewMap != null) {
			mViewMap.clear();
		}
		if (articleCollects == null) {
			this.articleCollects = new ArrayList<ArticleCollectModel.DataSmall>();
		} else {
			// The caller's list is kept by reference, so addData also grows that list.
			this.articleCollects = articleCollects;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return articleCollects != null ? articleCollects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return articleCollects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final View view;
		// 每个位置的视图单独缓存，不复用convertView
		if (mViewMap.containsKey(position) && mViewMap.get(position) != null) {
			view = mViewMap.get(position);
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.a_collect_article_list_adapter, null);
			holder.llRoot = (RelativeLayout) view.findViewById(R.id.a_collect_article_list_adapter_rl_root);
			holder.tvTitle = (TextView) view.findViewById(R.id.a_collect_article_list_adapter_tv_title);
			holder.ivIcon = (RoundImageView) view.findViewById(R.id.a_collect_article_list_adapter_iv_icon);
			holder.tvContent = (TextView) view.findViewById(R.id.content);
			holder.tvContent1 = (TextView) view.findViewById(R.id.content1);
			mViewMap.put(position, view);
			view.setTag(holder);
		}
		// 得到数据
		final ArticleCollectModel.DataSmall item = (ArticleCollectModel.DataSmall) getItem(position);
		if(item.getExt_data()!= null){
			// Only codes shorter than 4 characters are coloured. Such a code must be a key of
			// typeColor, since its value is unboxed to an int.
			if (!StringUtils.isEmpty(item.getExt_data().getFl()) && (item.getExt_data().getFl().length() < 4)) {
				holder.tvTitle.setTextColor(typeColor.get(item.getExt_data().getFl()));
			}
			// With a category name, the title and content views show; without one, only content1
			// shows. Both content views get the article title, so it appears either way.
			if(!StringUtils.isEmpty(item.getExt_data().getFlname())){
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvContent.setVisibility(View.VISIBLE);
				holder.tvContent1.setVisibility(View.GONE);
				holder.tvTitle.setText(item.getExt_data().getFlname());
			}else{
				holder.tvTitle.setVisibility(View.GONE);
				holder.tvContent.setVisibility(View.GONE);
				holder.tvContent1.setVisibility(View.VISIBLE);
			}
			holder.ivIcon.setBorderThickness(0);
			holder.tvContent.setTextColor(Color.rgb(122, 122, 122));
			holder.tvContent.setText(item.getExt_data().getTitle());
			holder.tvContent1.setTextColor(Color.rgb(122, 122, 122));
			holder.tvContent1.setText(item.getExt_data().getTitle());
			MyImageLoader.getInstance(context).displayImage(
					"drawable://"
							+ typeRes.get(item.getExt_data().getFl()), holder.ivIcon);
		}
		setListeners(holder, item, position);
		return view;
	}

	private class ViewHolder {
		public RelativeLayout llRoot;
		public TextView tvTitle;
		public RoundImageView ivIcon;
		public TextView tvContent;
		public TextView tvContent1;
	}

	private void setListeners(final ViewHolder holder, final ArticleCollectModel.DataSmall item, final int position) {

		holder.llRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows without ext_data do not open the web view.
				if(item.getExt_data()!= null){
					Bundle bundle = new Bundle();
					bundle.putString("url", item.getExt_data().getHtmlUrl());
					bundle.putBoolean("isNeedHelp", false);
					bundle.putBoolean("isNeedHead", true);
					bundle.putBoolean("isHtmlTitle", true);
					bundle.putString("eventId", "Article");
					bundle.putBoolean("isShare", true);
					bundle.putBoolean("isArtical", true);
					// Runs on page load. It reads the title, article body, category id, category
					// name and start day from elements by class name, then passes them with the
					// page url to the page's appuser object for sharing.
					String  insertJs="javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;" +
							"var content = document.getElementsByClassName('earticle')[0].innerText;" +
							"var url=window.location.href;" +
							"var typeid = document.getElementsByClassName('fl')[0].innerText;" +
							"var typeName = document.getElementsByClassName('flname')[0].innerText;" +
							"var day_start = document.getElementsByClassName('day_start')[0].innerText;" +
							"appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);" +
							"}";
					bundle.putString("insertJs", insertJs);
					bundle.putBoolean("isFromCollect", true);
					// The result comes back to the hosting MyActivity under request code 1001.
					context.startActivityForResult(new Intent(context, C_WebView.class).putExtras(bundle),1001);
				}
			}

		});
	}
	
	/**
	 * 功能：添加数据
	 *
	 * @param list
	 */
	public void addData(List<ArticleCollectModel.DataSmall> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				articleCollects.add(list.get(i));
			}
			notifyDataSetChanged();
		}
	}

}
