/*
 * Shows the day's tools as a horizontal list: init inflates the layout holding a
 * HorizontalListView, and setEntity wraps the given tools in a fresh ToolsAdapter on each call.
 * The adapter inflates or recycles one item row per tool, filling in the image and title and
 * hiding either one when it is empty. addItem builds one such row on its own, outside the adapter,
 * with a click listener that does nothing. The hosting context must be an Activity because the
 * image loader is fetched by casting it.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.TodayMainEntity;

import java.util.ArrayList;

import org.kymjs.aframe.utils.StringUtils;

/**
 * 今日工具
 */
public class TodayToolsView extends LinearLayout {
	private HorizontalListView recyclerView;

	private Context context;

	public TodayToolsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public TodayToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TodayToolsView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 初始化界面
	 */
	public void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today__tools, null);
		recyclerView = (HorizontalListView) view
				.findViewById(R.id.today_tools_recycler_view);
		addView(view);
	}

	/**
	 * 初始化数据
	 */
	public void setEntity(ArrayList<TodayMainEntity.Tool> tools) {
		// Each call replaces the adapter, so the list redraws from the new tools; the list must
		// not be null, since getCount reads its size.
		recyclerView.setAdapter(new ToolsAdapter(context, tools));
	}

	/**
	 * 添加子项
	 * 
	 * @param entity
	 */
	private View addItem(TodayMainEntity.Tool entity) {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_tools_item, null);
		// holderGroup is overwritten on every call, so the field only refers to the last row
		// built; each row keeps its own holder in its tag.
		holderGroup = new HolderGroup();
		holderGroup.imgSmartImageView = (ImageView) convertView
				.findViewById(R.id.tools_item_iv);
		holderGroup.txtSubject = (TextView) convertView
				.findViewById(R.id.tools_item_tv);
		convertView.setTag(holderGroup);
		// 设置值
		if (entity != null) {
			String imageStr = entity.getImage();
			if (!StringUtils.isEmpty(imageStr)) {
				MyImageLoader.getInstance((Activity) getContext()).displayImage(
						entity.getImage(), holderGroup.imgSmartImageView);
			} else {
				// Only hiding is needed here, because each row is freshly inflated with both parts
				// visible.
				holderGroup.imgSmartImageView.setVisibility(GONE);
			}

			String tvTitle = entity.getTitle();
			if (!StringUtils.isEmpty(tvTitle)) {
				holderGroup.txtSubject.setText(tvTitle);
			} else {
				holderGroup.txtSubject.setVisibility(GONE);
			}
		}
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	private HolderGroup holderGroup;

	/**
	 * 添加子项控件组
	 */
	private class HolderGroup {
		/** 图片 */
		private ImageView imgSmartImageView;
		/** 文字 */
		private TextView txtSubject;
	}
	
	/**
	 * 工具列表Adapter
	 */
	private class ToolsAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<TodayMainEntity.Tool> tools;
		private ViewHolder holder;

		public ToolsAdapter(Context context, ArrayList<TodayMainEntity.Tool> tools) {
			this.context = context;
			this.tools = tools;
		}

		@Override
		public int getCount() {
			// One row per element of the list passed to the constructor.
			return tools.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means a new row is inflated; otherwise the row and its ViewHolder
			// are reused from the tag set when the row was created.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.today_tools_item, null);
				holder.imgSmartImageView = (ImageView) convertView
						.findViewById(R.id.tools_item_iv);
				holder.txtSubject = (TextView) convertView
						.findViewById(R.id.tools_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (tools.get(position) != null) {
				TodayMainEntity.Tool entity = tools.get(position);
				String imageStr = entity.getImage();
				// 设置值
				if (!StringUtils.isEmpty(imageStr)) {
					// getContext() here is the outer TodayToolsView's context, not the adapter's
					// context field.
					MyImageLoader.getInstance((Activity) getContext()).displayImage(
							entity.getImage(), holder.imgSmartImageView);
					// Visibility is set back to VISIBLE because a recycled row may have had its
					// image or title hidden for an earlier tool that lacked one.
					holder.imgSmartImageView.setVisibility(VISIBLE);
				} else {
					holder.imgSmartImageView.setVisibility(GONE);
				}
	
				String tvTitle = entity.getTitle();
				if (!StringUtils.isEmpty(tvTitle)) {
					holder.txtSubject.setText(tvTitle);
					holder.txtSubject.setVisibility(VISIBLE);
				} else {
					holder.txtSubject.setVisibility(GONE);
				}
			}

			return convertView;
		}

		private class ViewHolder {
			/** 图片 */
			private ImageView imgSmartImageView;
			/** 文字 */
			private TextView txtSubject;
		}

	}	
	

}
