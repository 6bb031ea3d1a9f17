/*
 * Shows chosen forum topics, each with a cover image and a title, and opens the topic detail
 * screen when one is tapped. The adapter keeps the list handed to setData itself, so addData grows
 * the caller's list too. A null list is swapped for a new empty one, so counting and appending
 * never meet null.
 */
package com.calratra.expect.util.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.bean.F_ChoicenessEntities;
import com.calratra.expect.bean.F_ChoicenessEntities.ChoicenessTopicEntity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

public class BbsChoiceFragmentAdapter extends BaseAdapter {

	private MyActivity context;

	private List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities;

	public BbsChoiceFragmentAdapter(MyActivity context, List<ChoicenessTopicEntity> choicenessTopicEntities) {
		this.context = context;
		setData(choicenessTopicEntities);
	}

	/**
	 * Replaces the whole list and redraws. Null becomes an empty list, so getCount and addData can
	 * rely on a non-null list.
	 */
	public void setData(List<ChoicenessTopicEntity> data) {
		if (data == null) {
			this.choicenessTopicEntities = new ArrayList<F_ChoicenessEntities.ChoicenessTopicEntity>();
		} else {
			this.choicenessTopicEntities = data;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return choicenessTopicEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return choicenessTopicEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.bbs_choice_fragment_adapter_item, null);
			holder.llRoot = (LinearLayout) convertView.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
			holder.ivImage = (SmartImageView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ChoicenessTopicEntity choicenessTopicEntity = choicenessTopicEntities.get(position);
		// Default picture first, so a recycled row shows no stale image when this topic has no
		// picture URL.
		holder.ivImage.setImageResource( R.drawable.today_phonto_default);
		if (!StringUtils.isEmpty(choicenessTopicEntity.picurl)) {
			holder.ivImage.setImageUrl(choicenessTopicEntity.picurl);
		}

		holder.tvTitle.setText(choicenessTopicEntity.title);

		// A fresh listener is set on every bind and captures this position's topic, whose resource
		// field is passed to F_TopicDetail as tId.
		holder.llRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bb = new Bundle();
				bb.putString("tId", choicenessTopicEntity.resource);
				context.intentDoActivity(context, F_TopicDetail.class, false, bb);
			}
		});
		return convertView;
	}

    public void addData(List<ChoicenessTopicEntity> mData)
    {
        // Null is ignored; otherwise the items go on the end of the current list and the view
        // redraws.
        if (mData != null)
        {
            choicenessTopicEntities.addAll(mData);
            notifyDataSetChanged();
        }

    }

	private class ViewHolder {

		public LinearLayout llRoot;
		public SmartImageView ivImage;
		public TextView tvTitle;
		public TextView tvContent;
	}

}
