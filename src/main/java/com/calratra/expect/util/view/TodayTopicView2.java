/*
 * Shows today's topics as a cycling image pager with a name label. setEntity takes effect only on
 * its first non-null call. It keeps the entries that have an image, gives their URLs to
 * ViewPagerLayout and maps each image tap back to its entry, which it opens through
 * UrlLink.linkFunction. Images load through MyImageLoader, which needs the hosting context to be
 * an Activity.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.UrlLink;

import java.util.ArrayList;

public class TodayTopicView2 extends LinearLayout {
	private LinearLayout llContainer = null;
	private ArrayList<TodayMainEntity.TodayKnowdgeEntity> entitys = null;
	private ViewPagerLayout pagerLayout = null;
	private TextView textView = null;
	private Context context;
	/**
	 * Image URLs handed to the pager, in the same order as the shown list built in setEntity.
	 */
	private ArrayList<String> urls;

	public TodayTopicView2(Context context) {
		super(context);
		this.context = context;
		urls = new ArrayList<String>();
		init();
	}

	public TodayTopicView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		urls = new ArrayList<String>();
		init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.today_topic_view2, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				-1, -2);

		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		pagerLayout = (ViewPagerLayout) view
				.findViewById(R.id.today_topic_view_pager_layout);
		textView = (TextView) view.findViewById(R.id.today_topic_view_name);
		addView(view, layoutParams);
	}

	public ArrayList<TodayMainEntity.TodayKnowdgeEntity> getEntity() {
		return this.entitys;
	}

	/**
	 * 初始化数据
	 */
	public void setEntity(ArrayList<TodayMainEntity.TodayKnowdgeEntity> entitys) {
		if (isHaveData || entitys == null) {
			return;
		}
		this.entitys = entitys;
		llContainer.removeAllViews();
		// Kept in step with urls so a pager position indexes the matching entry; entries without
		// an image are left out of both. For example, with three entries where the second has no
		// image, position 1 means the third entry.
		final ArrayList<TodayMainEntity.TodayKnowdgeEntity> shown = new ArrayList<TodayMainEntity.TodayKnowdgeEntity>();
		for (TodayMainEntity.TodayKnowdgeEntity entity : entitys) {
			if(!TextUtils.isEmpty(entity.getImage())){
				urls.add(entity.getImage());
				shown.add(entity);
			}
		}
		pagerLayout.setImageResources(urls, new ViewPagerLayout.ImageCycleViewListener() {

			@Override
			public void onImageClick(int position, View imageView) {
				UrlLink.linkFunction(getContext(),
						shown.get(position).getFunction_name(),
						shown.get(position).getFunction_value(),
						"");
			}

			@Override
			public void displayImage(String imageURL, SmartImageView imageView) {
				MyImageLoader.getInstance((Activity) getContext()).displayImage(
						imageURL, imageView);	
				// The name label is emptied each time an image is drawn.
				textView.setText("");
			}

		});
		int height = pagerLayout.getHeight();
		int width = pagerLayout.getWidth();
		isHaveData = true;
	}

	public interface TodayChildrenSubjectCallBack {
		public void onclick(TodayMainEntity.TodayKnowdgeEntity entity);
	}

	private TodayChildrenSubjectCallBack callback;
	boolean isHaveData = false;

	public void setCallback(TodayChildrenSubjectCallBack callback) {
		this.callback = callback;
	}

}
