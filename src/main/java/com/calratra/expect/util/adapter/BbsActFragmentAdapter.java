/*
 * Lists forum activity entries and opens the topic detail screen when one is tapped. Each entry
 * shows a cover image, a join count with the number coloured, up to seven round poster avatars,
 * and an ended marker. All rows read from the one BbsActFragmentEntity given at construction, and
 * addData appends further pages to that entity's data list before asking the list to redraw. Row
 * views are recycled through ViewHolder, so each bind resets the image and the avatar row before
 * filling them.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.bean.BbsActFragmentEntity;

import java.util.ArrayList;

import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;

public class BbsActFragmentAdapter extends BaseAdapter {

	private BbsActFragmentEntity entity;
	private Context context;

	public BbsActFragmentAdapter(Context context, BbsActFragmentEntity data) {
		this.context = context;
		this.entity = data;
	}

	/**
	 * 追加数据
	 * 
	 * @param data
	 *            追加的数据集合
	 */
	public void addData(BbsActFragmentEntity data) {
		// A null page is ignored; otherwise each item is appended to the entity's existing data
		// list, which must not be null.
		if (data != null) {
			ArrayList<BbsActFragmentEntity.Data> mData = data.getData();
			data.setData(mData);
			for (int i = 0; i < data.getData().size(); i++) {
				entity.getData().add(data.getData().get(i));
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return entity.getData() == null ? 0 : entity.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bbs_act_fragment_item, null);
			convertView.setBackgroundColor(Color.WHITE);
			holder.imageView = (SmartImageView) convertView
					.findViewById(R.id.bbs_act_iv);
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.bbs_act_num_tv);
			holder.allViewLayout = (LinearLayout) convertView
					.findViewById(R.id.bbs_act_view);
			holder.tvCompleted = (TextView) convertView
					.findViewById(R.id.bbs_act_completed_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset to the default picture first, so a recycled row does not keep the previous item's
		// image when there is no active or while the new URL loads.
		holder.imageView.setImageResource(R.drawable.today_phonto_default);
		if (entity.getData().get(position).getActive() != null) {
			if (entity.getData().get(position).getActive().getImg().equals("")) {
				holder.imageView
						.setBackgroundResource(R.drawable.today_phonto_default);
			} else {
				holder.imageView.setImageUrl(entity.getData().get(position)
						.getActive().getImg());
			}
		}

		String numString = entity.getData().get(position).getJoin_num() + "";
		String actPeopleNum = "有" + numString + "个用户参加";

		// Colours from index 1 up to the index of 个, which is the join count. For 25 the text is
		// 有25个用户参加 and 个 sits at index 3, so the span covers 1 to 3, the digits 25.
		holder.tvNum.setText(setPeopleNum(actPeopleNum, 1,
				actPeopleNum.indexOf("个"), context.getResources().getColor(
						R.color.lable)));
		LinearLayout linearLayout = (LinearLayout) convertView
				.findViewById(R.id.bbs_act_ll);
		if (entity.getData().get(position).getPosterlist() != null) {
			// Drop the avatars an earlier bind put into this recycled row before adding the new
			// ones.
			linearLayout.removeAllViews();
			for (int i = 0; i < entity.getData().get(position).getPosterlist()
					.size(); i++) {
				// Only the first seven posters get an avatar and the rest are skipped; each is
				// 35dp square, with 20px right padding as the gap.
				if (i < 7) {
					RoundImageView imageView = new RoundImageView(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DensityUtils.dip2px(context, 35), DensityUtils
									.dip2px(context, 35));
					imageView.setPadding(0, 0, 20, 0);
					imageView.setLayoutParams(params);
					imageView.setImageResource(R.drawable.topiclist_photo_default);
					imageView.setImageUrl((entity.getData().get(position)
							.getPosterlist().get(i).getImg_url()));
					linearLayout.addView(imageView);
				}

			}
		}
		// The ended marker shows only when an active exists and reports it has ended, so a
		// recycled row never keeps a stale marker.
		if (entity.getData().get(position).getActive() != null
				&& entity.getData().get(position).getActive().getIs_end()) {
			holder.tvCompleted.setVisibility(View.VISIBLE);
		} else {
			holder.tvCompleted.setVisibility(View.GONE);
		}
		holder.allViewLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bb = new Bundle();
				// The context must be a MyActivity that is also an Activity, or these casts throw;
				// the topic id goes to F_TopicDetail under the key tId.
				bb.putString("tId", entity.getData().get(position).getTid());
				((MyActivity) context).intentDoActivity((Activity) context,
						F_TopicDetail.class, false, bb);
			}
		});
		return convertView;
	}

	/**
	 * Returns tvText with the colour on characters from start up to but not including end; both
	 * must lie within the text, with end not before start.
	 */
	private SpannableStringBuilder setPeopleNum(String tvText, int start,
			int end, int color) {

		SpannableStringBuilder style = new SpannableStringBuilder(tvText);
		style.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	private class ViewHolder {
		private SmartImageView imageView;
		private TextView tvNum;
		private TextView tvCompleted;
		private LinearLayout allViewLayout;

	}
}
