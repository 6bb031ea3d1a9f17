/*
 * Shows today's picks: each row has a title prefixed by its type name in the type's colour, an
 * optional image, a type icon and a click action chosen by typeId. The colour and icon maps are
 * keyed by typeId and built once in the constructor. setData replaces the list and turns null into
 * an empty list, while addData appends to it; both notify the list so getView rebinds. Every bind
 * records its position in isExecuteGetView and resets the row's click listener, so a reused row
 * acts for its current item.
 */
package com.calratra.expect.util.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.U_FetalMovement;
import com.calratra.expect.activity.U_RecordWeight;
import com.calratra.expect.bean.T_TodayEntity;
import com.calratra.expect.bean.T_TodayEntity.T_TodayItem;
import com.calratra.expect.util.StringImage;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.TypeResEtcUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;

/**
 * 内容页下面的 今日精选 adapter
 * 
 */
public class T_ContentTodayViewAdapter extends BaseAdapter {
	private List<T_TodayEntity.T_TodayItem> todayItems;
	/**
	 * Maps a position to whether getView has bound it; an entry starts as false on first sight and
	 * becomes true once binding finishes, and entries remain after setData replaces the list.
	 */
	private HashMap<Integer, Boolean> isExecuteGetView = new HashMap<Integer, Boolean>();
	private MyActivity context;
	private HashMap<String, Integer> typeRes;
	private HashMap<String, Integer> typeColor;

	public T_ContentTodayViewAdapter(MyActivity context,
			List<T_TodayEntity.T_TodayItem> todayItems) {
		super();
		this.context = context;
		// Two separate TypeResEtcUtil instances supply the icon-resource map and the colour map,
		// both keyed by typeId.
		typeRes = new TypeResEtcUtil().getTypeRes();
		typeColor = new TypeResEtcUtil().getTypeColor();
		setData(todayItems);
	}

	/**
	 * A null list becomes a new empty ArrayList so getCount returns 0; a non-null list is held by
	 * reference, so addData later appends into the caller's list.
	 */
	public void setData(List<T_TodayEntity.T_TodayItem> todayItems) {
		if (todayItems == null) {
			this.todayItems = new ArrayList<T_TodayItem>();
		} else {
			this.todayItems = todayItems;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return todayItems.size();
	}

	@Override
	public Object getItem(int position) {
		return todayItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the first getView for a position adds the false entry; later calls keep the
		// existing value.
		if (!isExecuteGetView.containsKey(position)) {
			isExecuteGetView.put(position, false);
		}

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context,
					R.layout.t_main_pager_adapter_today, null);
			holder.llRoot = (LinearLayout) convertView
					.findViewById(R.id.t_main_pager_adapter_today_ll_root);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.t_main_pager_adapter_today_tv_title);

			holder.ivIcon = (RoundImageView) convertView
					.findViewById(R.id.t_main_pager_adapter_today_iv_icon);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.t_main_pager_adapter_today_iv_title_image);
			if (holder.vLineDot != null) {
				holder.vLineDot.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final T_TodayItem item = todayItems.get(position);

		// 设置标题
		StringImage.setDifferentFontTextView(holder.tvTitle, item.typeName,
				typeColor.get(item.typeId), item.title, Color.rgb(122, 122,
						122), context);
		// 设置主题图片
		if (!item.image.trim().equals("")) {
			// Every bind loads the item's image, so a recycled row shows its new item's.
			MyImageLoader.getInstance(context).displayImage(item.image,
					holder.ivImage);
			isExecuteGetView.put(position, true);
			// The image view is tagged with the position it was last bound for.
			holder.ivImage.setTag(position);
			holder.ivImage.setVisibility(View.VISIBLE);
		} else {
			// A blank or whitespace-only image string hides the view, so a reused row doesn't keep
			// showing its previous picture.
			holder.ivImage.setVisibility(View.GONE);
		}
		// Icons are drawn without a border.
		holder.ivIcon.setBorderThickness(0);
		setTypeIcon(holder.ivIcon, item.typeId);
		// 设置点击监听.
		setListener(holder, item, position);

		isExecuteGetView.put(position, true);
		return convertView;
	}

	/**
	 * 设置 左侧 类型icon
	 * 
	 * @param ivTypeIcon
	 * @param typeId
	 */
	private void setTypeIcon(ImageView ivTypeIcon, String typeId) {
		MyImageLoader.getInstance(context).displayImage(
				"drawable://" + typeRes.get(typeId), ivTypeIcon);
	}

	private void setListener(ViewHolder holder, final T_TodayItem item,
			final int position) {
		// typeId is compared ignoring case and the first match wins; every branch sets a listener,
		// even Y's empty one, so a reused row never keeps its previous item's action.
		if ("Z".equalsIgnoreCase(item.typeId)) {
			holder.llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Z and X items only toast their title; appending "" turns a null title into
					// the text "null".
					ToastUtil.toast(context, item.title + "");
				}
			});

		} else if ("Y".equalsIgnoreCase(item.typeId)) {
			holder.llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		} else if ("X".equalsIgnoreCase(item.typeId)) {
			holder.llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.toast(context, item.title + "");
				}
			});

		} else if ("V".equalsIgnoreCase(item.typeId)) {
			holder.llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 胎动
					Bundle bundle = new Bundle();
					// Opens the fetal movement screen with an empty bundle, as the weight branch
					// does for its own screen.
					context.intentDoActivity(context, U_FetalMovement.class,
							false, bundle);
				}
			});

		} else if ("R".equalsIgnoreCase(item.typeId)) {
			holder.llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 体重
					Bundle bundle = new Bundle();
					context.intentDoActivity(context, U_RecordWeight.class,
							false, bundle);
				}
			});

		} else if ("TM".equalsIgnoreCase(item.typeId)) {
			holder.llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 音乐
					Bundle bundle = new Bundle();
					// The music page uses a fixed URL and title rather than item.value.
					bundle.putString("url",
							"http://tiny.app.example/topic/testapp/music.html");
					bundle.putString("title", "胎教音乐");
					bundle.putString("eventId", "music");
					bundle.putBoolean("isNeedHelp", true);
					bundle.putBoolean("isNeedHead", true);
					context.intentDoActivity(context, C_WebView.class, false,
							bundle);
				}
			});

		} else {
			// Any other type opens item.value in the web view with sharing on and the type name as
			// title.
			holder.llRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("url", item.value);
					bundle.putBoolean("isNeedHelp", false);
					bundle.putBoolean("isNeedHead", true);
					bundle.putString("title", item.typeName);
					bundle.putString("eventId", "Article");
					// 分享
					bundle.putBoolean("isShare", true);
					// On page load the script reads the inner text of the first element with each
					// of the classes title, earticle, fl, flname and day_start, plus the page URL,
					// and passes them to appuser.setShareMsgToady.
					String insertJs = "javascript:window.onload=function(){var title = document.getElementsByClassName('title')[0].innerText;var content = document.getElementsByClassName('earticle')[0].innerText;var url=window.location.href;var typeid = document.getElementsByClassName('fl')[0].innerText;var typeName = document.getElementsByClassName('flname')[0].innerText;var day_start = document.getElementsByClassName('day_start')[0].innerText;appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);}";
					bundle.putString("insertJs", insertJs);
					context.intentDoActivity(context,
							C_WebView.class, false, bundle);
				}
			});

		}
	}

	/**
	 * 加载更多数据
	 * 
	 * @param data
	 */
	public void addData(List<T_TodayItem> data) {
		// A null batch is ignored; otherwise the items are appended to the held list and the list
		// is notified.
		if (data != null) {
			todayItems.addAll(data);
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		public View vLineDot;
		public RoundImageView ivIcon;
		public TextView tvTitle;
		public ImageView ivImage;
		public LinearLayout llRoot;
	}
}
