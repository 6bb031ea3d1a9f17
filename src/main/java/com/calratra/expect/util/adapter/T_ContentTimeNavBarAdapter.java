/*
 * Binds a list of date cells, each showing the day twice, the month with a 月 suffix and a today
 * label, and styles each cell by its entity's state: 1 is selected, 2 is default and 3 is not
 * clickable. setSelectItem rewrites the states in the caller's list and calls
 * notifyDataSetChanged, so getView rebinds the visible rows with the new styles. A selected cell
 * shows its up layout and, 500 ms after binding, plays a 200 ms scale to 1.6x that stays applied.
 * A default cell clears that scale. getView stores the current row's holder in a field that
 * setContentUpVisible then reads, so that helper only works inside getView, after the holder is
 * set.
 */
package com.calratra.expect.util.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.T_ContentTimeNavBarEntity;

import java.util.ArrayList;

/**
 * 内容页 时间导航栏 Adapter
 * 
 */
public class T_ContentTimeNavBarAdapter extends BaseAdapter {
	private View activityView;
	private MyActivity activity = null;
	/**
	 * Bound to the Looper of the thread that builds the adapter; the delayed scale runnables are
	 * posted here and cancelled from getView.
	 */
	private Handler handler = new Handler();
	private ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities = null;
	/**
	 * Holder of the row being bound; every getView call overwrites it, and setContentUpVisible
	 * reads it instead of taking a parameter.
	 */
	private Holder holder = null;
	// 缩放动画
	private ScaleAnimation animation = new ScaleAnimation(1, 1.6f, 1, 1.6f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	/**
	 * Last position passed to setSelectItem; -1 means no selection, the same value setSelectItem
	 * checks.
	 */
	private int selectItem = -1;

	/**
	 * The list is kept by reference, so setSelectItem changes the caller's entities.
	 */
	public T_ContentTimeNavBarAdapter(MyActivity activity,
			ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities) {
		super();
		this.activity = activity;
		this.contentTimeNavBarEntities = contentTimeNavBarEntities;

		// 定义动画
		animation.setDuration(200);
		// Fill-after keeps the view at 1.6x once the 200 ms run ends, so a selected cell stays
		// enlarged until setDefault clears it; every row shares this one animation object.
		animation.setFillAfter(true);
	}

	@Override
	public int getCount() {
		return contentTimeNavBarEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return contentTimeNavBarEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an item's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.t_content_time_adapter, null);
			holder = new Holder();
			holder.llRoot = (RelativeLayout) convertView
					.findViewById(R.id.t_content_time_adapter_ll_root);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.t_content_time_adapter_tv_time);
			holder.rlContentDown = (RelativeLayout) convertView
					.findViewById(R.id.t_content_time_adapter_rl_content_down);
			holder.rlContentUp = (RelativeLayout) convertView
					.findViewById(R.id.t_content_time_adapter_rl_content_up);
			holder.tvDay = (TextView) convertView
					.findViewById(R.id.t_content_time_adapter_tv_day);
			holder.tvMonth = (TextView) convertView
					.findViewById(R.id.t_content_time_adapter_tv_month);
			holder.tvToday = (TextView) convertView
					.findViewById(R.id.t_content_time_adapter_tv_today);

			// The holder goes in the plain tag, while the state goes under a keyed tag below, so
			// the two don't overwrite each other.
			convertView.setTag(holder);
		} else {
			// 重新获取holder
			holder = (Holder) convertView.getTag();
		}

		T_ContentTimeNavBarEntity contentTimeNavBarEntity = contentTimeNavBarEntities
				.get(position);

		// 设置样式
		int btState = contentTimeNavBarEntity.getState();
		// Keeps the state on the view so code holding only the view, such as a click handler, can
		// read it without the entity.
		convertView.setTag(R.id.nav_bar_state, btState);
		holder.tvTime.setText(contentTimeNavBarEntity.getDay());
		holder.tvMonth.setText(contentTimeNavBarEntity.getMonth() + "月");
		holder.tvDay.setText(contentTimeNavBarEntity.getDay());
		// Both branches set visibility because a reused row may still show the label from its
		// previous item.
		if (contentTimeNavBarEntity.isToday()) {
			holder.tvToday.setVisibility(View.VISIBLE);
		} else {
			holder.tvToday.setVisibility(View.GONE);
		}
		// A reused row may still have a scale pending from its previous selected item; cancelling
		// it stops that animation from firing on this row 500 ms later.
		if (holder.pendingAnim != null) {
			handler.removeCallbacks(holder.pendingAnim);
			holder.pendingAnim = null;
		}
		// 1: 选中, 2: 默认, 3: 不可点击
		switch (btState) {
		case 1:
			setActivity(holder, position);
			setContentUpVisible(true);
			break;
		case 2:
			setDefault(holder, position);
			setContentUpVisible(false);
			break;
		case 3:
			setNoClick(holder, position);
			setContentUpVisible(false);
			break;
		}

		return convertView;
	}

	/**
	 * 设置 UP (中间) 显示
	 * 
	 * @param isVisible
	 */
	private void setContentUpVisible(Boolean isVisible) {
		// Exactly one of the up and down layouts is shown: up for the selected cell, down for the
		// others.
		if (isVisible) {
			holder.rlContentUp.setVisibility(View.VISIBLE);
			holder.rlContentDown.setVisibility(View.GONE);
		} else {
			holder.rlContentDown.setVisibility(View.VISIBLE);
			holder.rlContentUp.setVisibility(View.GONE);
		}

	}

	/**
	 * 选中项 执行缩放动画
	 * 
	 * @param holder
	 * @param position
	 */
	private void setActivity(final Holder holder, int position) {
		// The runnable is kept on the holder so the next getView for this row can cancel it; it
		// clears that reference when it runs.
		holder.pendingAnim = new Runnable() {

			@Override
			public void run() {
				holder.pendingAnim = null;
				holder.rlContentUp.startAnimation(animation);
			}
		};
		// The scale starts 500 ms after binding and, at 200 ms long, finishes at 700 ms.
		handler.postDelayed(holder.pendingAnim, 500);

	}

	/**
	 * 设置默认
	 * 
	 * @param holder
	 * @param position
	 */
	private void setDefault(Holder holder, int position) {
		// Removes the fill-after scale that a reused row may still carry from being selected.
		holder.rlContentUp.clearAnimation();
		holder.rlContentDown.setBackgroundResource(R.drawable.white_cake);

	}

	/**
	 * 设置不可点击
	 * 
	 * @param holder
	 * @param position
	 */
	private void setNoClick(Holder holder, int position) {
		// Only the background changes; the caller hides the up layout, which could still carry a
		// leftover scale.
		holder.rlContentDown.setBackgroundResource(R.drawable.white_cake_alpha45);

	}

	/**
	 * 填充 activityView 视图
	 * 
	 * @param position
	 * @return
	 */
	private View inflateActivityView(int position) {
		// Builds a separate date view for one position; unlike getView, it sets the month with no
		// 月 suffix.
		View view = View.inflate(activity, R.layout.my_nav_bar_item_date, null);
		TextView day = (TextView) view
				.findViewById(R.id.my_nav_bar_item_date_tv_day);
		TextView month = (TextView) view
				.findViewById(R.id.my_nav_bar_item_date_tv_month);

		T_ContentTimeNavBarEntity timeNavBarEntity = contentTimeNavBarEntities
				.get(position);
		day.setText(timeNavBarEntity.getDay());
		month.setText(timeNavBarEntity.getMonth());

		return view;
	}

	/**
	 * 设置选中
	 * 
	 * @param position
	 */
	public void setSelectItem(int position) {
		selectItem = position;
		// Every entry that isn't 3 is reset to 2 first, so states [2, 1, 3, 2] with position 3 end
		// as [2, 2, 3, 1].
		for (int i = 0; i < contentTimeNavBarEntities.size(); i++) {
			T_ContentTimeNavBarEntity contentTimeNavBarEntity = contentTimeNavBarEntities
					.get(i);
			// 不可点击的 除
			if (contentTimeNavBarEntity.getState() != 3) {
				contentTimeNavBarEntity.setState(2);
			}
		}
		// -1 表示无选中项
		if (position != -1) {
			// The target gets state 1 whatever it held before, including 3; a position outside the
			// list throws IndexOutOfBoundsException.
			T_ContentTimeNavBarEntity timeNavBarEntity = contentTimeNavBarEntities
					.get(position);
			timeNavBarEntity.setState(1);
		}
		// Makes the list call getView again for its visible rows, which is where the new states
		// turn into styles and animations.
		notifyDataSetChanged();
	}

	private class Holder {
		public RelativeLayout llRoot;
		public TextView tvTime;
		public RelativeLayout rlContentDown;
		public RelativeLayout rlContentUp;
		TextView tvDay = null;
		public TextView tvMonth;
		public TextView tvToday;
		/**
		 * Delayed scale posted for this row, or null when none is pending.
		 */
		public Runnable pendingAnim;
	}
}
