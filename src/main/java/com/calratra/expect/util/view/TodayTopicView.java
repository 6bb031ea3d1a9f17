/*
 * Lists today's topic items as rows inside llContainer, each showing an image and a two-coloured
 * line made of catalog name plus title. setEntity fills the rows only once: after the first
 * non-null list, later calls return at once, so showing new data needs a fresh view. Tapping a row
 * hands its function name and value to UrlLink.linkFunction.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.util.StringImage;

import java.util.ArrayList;

import org.kymjs.aframe.utils.StringUtils;

/**
 * 今日专题
 */
public class TodayTopicView extends LinearLayout {
	private LinearLayout llContainer = null;
	private ArrayList<TodayMainEntity.TodayKnowdgeEntity> entity = null;
	/**
	 * Set after the first successful setEntity and never cleared, which blocks any later refill.
	 */
	boolean isHaveData = false;
	MyListView myListView;
	public TodayTopicView(Context context) {
		super(context);
		init();
	}

	public TodayTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_topic_view, null);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the inflated view spans the width and is
		// as tall as its rows.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -2);

		myListView = (MyListView) view.findViewById(R.id.lv_today_question);
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		addView(view, layoutParams);
	}

	public ArrayList<TodayMainEntity.TodayKnowdgeEntity> getEntity() {
		return this.entity;
	}

	/**
	 * 初始化数据
	 */
	public void setEntity(ArrayList<TodayMainEntity.TodayKnowdgeEntity> entity) {
		if (isHaveData || entity == null) {
			return;
		}
		this.entity = entity;
		// Clears any earlier rows, then adds one row per entry in list order.
		llContainer.removeAllViews();
		for (int i = 0; i < entity.size(); i++) {
			View item = addItem(entity.get(i));
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llContainer.addView(item, layoutParams);
		}
		isHaveData = true;
	}

	public interface TodayChildrenSubjectCallBack {
		public void onclick(TodayMainEntity.TodayKnowdgeEntity entity);
	}

	private TodayChildrenSubjectCallBack callback;

	public void setCallback(TodayChildrenSubjectCallBack callback) {
		this.callback = callback;
	}

	/**
	 * 添加子项
	 * 
	 * @param entity
	 * @return
	 */
	private View addItem(final TodayMainEntity.TodayKnowdgeEntity entity) {
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_children_subject, null);
		holderGroup = new HolderGroup();
		holderGroup.imgSmartImageView = (SmartImageView) convertView
				.findViewById(R.id.img_subject);
		holderGroup.txtSubject = (TextView) convertView
				.findViewById(R.id.txt_subject);
		convertView.setTag(holderGroup);
		// 设置值
		if (entity != null) {
			String typeNameStr = entity.catalogName;
			String tvTitle = entity.getTitle();

			// Both parts are needed; if either is empty, the text view keeps whatever its layout
			// defines.
			if (!StringUtils.isEmpty(typeNameStr)
					&& !StringUtils.isEmpty(tvTitle)) {
				StringImage.setDifferentFontTextView(holderGroup.txtSubject,
						typeNameStr, Color.rgb(0, 206, 209), tvTitle,
						Color.rgb(122, 122, 122), (Activity) getContext());
			}
			String imageStr = entity.getImage();
			if (!StringUtils.isEmpty(imageStr)) {
				MyImageLoader.getInstance((Activity) getContext()).displayImage(
						entity.getImage(), holderGroup.imgSmartImageView);
			} else {
				// A row without an image drops the picture entirely rather than leaving a blank
				// gap.
				holderGroup.imgSmartImageView.setVisibility(GONE);
			}
		}
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null entry still gets a row, but tapping it does nothing.
				if (entity == null) {
					return;
				}
				UrlLink.linkFunction(getContext(),
						entity.getFunction_name(), entity.getFunction_value(),
						"");
			}
		});
		return convertView;
	}

	/**
	 * 添加子项控件组
	 */
	private class HolderGroup {
		/** 图片 */
		private SmartImageView imgSmartImageView;
		/** 文字 */
		private TextView txtSubject;
	}

	private HolderGroup holderGroup;
}
