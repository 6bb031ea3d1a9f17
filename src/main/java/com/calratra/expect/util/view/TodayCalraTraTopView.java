/*
 * Shows one headline item in a white container. Construction inflates the container and reads a
 * stored period value. setEntity builds one item from the first list element. Tapping that item
 * logs an analytics event tagged by period, then passes the item's function name and value to
 * UrlLink.linkFunction. The view fills only once: isHaveData is set after the first non-empty
 * list, and every later setEntity call does nothing.
 */
package com.calratra.expect.util.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.aframe.utils.StringUtils;

public class TodayCalraTraTopView extends LinearLayout {

	/**
	 * Replaced on every addItem call, so it refers to the views of the most recently built item.
	 */
	private HolderGroup holderGroup;
	private LinearLayout llContainer = null;
	private ArrayList<TodayMainEntity.TodayKnowdgeEntity> entity = null;
	/**
	 * Set after the first non-empty list is shown. From then on setEntity ignores every call, so
	 * the view cannot be refilled with new data.
	 */
	boolean isHaveData = false;
	/**
	 * Defaults to 1 when nothing is stored. The click handler only logs for -1, 0 and -2, so with
	 * the default a tap navigates without logging.
	 */
	private int app_period = 1;

	public TodayCalraTraTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TodayCalraTraTopView(Context context) {
		super(context);
		init();
	}

	public TodayCalraTraTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Inflated with a null root, so the layout's own root params are dropped and the
		// MATCH_PARENT/WRAP_CONTENT params passed to addView below apply instead.
		View holderView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_calratra_top_layout, null);

		llContainer = (LinearLayout) holderView
				.findViewById(R.id.ll_container);
		llContainer.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// An empty or missing stored value keeps the default 1. A non-numeric stored value makes
		// Integer.parseInt throw NumberFormatException during construction.
		if (!StringUtils.isEmpty(SharePrefUtil.getString(getContext(),
				"app_period", ""))) {
			app_period = Integer.parseInt(SharePrefUtil.getString(getContext(),
					"app_period", ""));
		}
		addView(holderView, layoutParam);
	}

	/**
	 * Returns null until setEntity has accepted a non-empty list, and that first list afterwards.
	 */
	public ArrayList<TodayMainEntity.TodayKnowdgeEntity> getEntity() {
		return entity;
	}

	public void setEntity(ArrayList<TodayMainEntity.TodayKnowdgeEntity> entity) {
		if (isHaveData) {

		} else {
			// A null or empty list changes nothing and leaves isHaveData false, so a later call
			// can still fill the view. Only element 0 is shown: a list of three entries yields one
			// item.
			if (entity != null && entity.size() > 0) {
				this.entity = entity;
				// Clears the container before the single item is added, so it never holds stale
				// children.
				llContainer.removeAllViews();

				View layout = addItem(entity.get(0));
				LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				llContainer.addView(layout, layoutParam);
				isHaveData = true;
			}
		}

	}

	// 子view的点击事件的接口
	private TodayChildrenSubjectCallBack callback;

	public void setCallback(TodayChildrenSubjectCallBack callback) {
		this.callback = callback;
	}

	public interface TodayChildrenSubjectCallBack {
		public void onclick(TodayMainEntity.TodayKnowdgeEntity entity);
	}

	/**
	 * 初始化每个item的数据
	 */
	private View addItem(final TodayMainEntity.TodayKnowdgeEntity entity) {
		View holderView = LayoutInflater.from(getContext()).inflate(
				R.layout.today_calratra_top_item, null);
		holderGroup = new HolderGroup();
		holderGroup.imgSmartImageView = (ImageView) holderView
				.findViewById(R.id.today_calratra_top_iv);
		holderGroup.txtSubject = (TextView) holderView
				.findViewById(R.id.today_calratra_top_tv);
		// Stores the holder on the item view so its child views can be reached without another
		// lookup.
		holderView.setTag(holderGroup);
		if (entity != null) {
			String tvTitle = entity.getTitle();
			// An empty title hides the text view with GONE, so it takes no space in the item.
			if (!TextUtils.isEmpty(tvTitle)) {
				holderGroup.txtSubject.setText(tvTitle);
			} else {
				holderGroup.txtSubject.setVisibility(View.GONE);
			}

		}
		holderView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Maps the period to the event's type value: -1 gives "yunqi", 0 gives "yuer" and
				// -2 gives "beiyun". Any other value, including the default 1, logs nothing.
				if (app_period == -1) {
					HashMap<String, String> pers = new HashMap<String, String>();
					pers.put("type", "yunqi");
					MobclickAgent.onEvent(getContext(), "yaolantoutiaotixing",
							pers);
				} else if (app_period == 0) {
					HashMap<String, String> pers = new HashMap<String, String>();
					pers.put("type", "yuer");
					MobclickAgent.onEvent(getContext(), "yaolantoutiaotixing",
							pers);
				} else if (app_period == -2) {
					HashMap<String, String> pers = new HashMap<String, String>();
					pers.put("type", "beiyun");
					MobclickAgent.onEvent(getContext(), "yaolantoutiaotixing",
							pers);
				}
				// Runs for every period value after the optional event. It uses the entity
				// captured when the item was built.
				UrlLink.linkFunction(getContext(), entity.getFunction_name(),
						entity.getFunction_value(), "");
			}
		});
		return holderView;
	}

	private class HolderGroup {
		private ImageView imgSmartImageView;
		private TextView txtSubject;
	}
}
