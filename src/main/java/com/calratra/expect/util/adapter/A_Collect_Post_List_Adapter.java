/*
 * Lists collected forum posts with the author's portrait, nickname, forum name and a title that
 * carries badge icons; a tap opens F_TopicDetail. Views are recycled through convertView with a
 * ViewHolder in the tag, so every bind must reset each field an earlier item may have set. setData
 * and addData replace or extend the backing list and refresh the list.
 */
package com.calratra.expect.util.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.appwidget.ImageTextView;
import com.calratra.expect.bean.Collect_bbs;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class A_Collect_Post_List_Adapter extends BaseAdapter {

	private MyActivity context;
	private List<Collect_bbs.Data.F_TopicDetailInfonew> topicDetailInfos;

	public A_Collect_Post_List_Adapter(MyActivity context,
			List<Collect_bbs.Data.F_TopicDetailInfonew> topicDetailInfos) {
		this.context = context;
		setData(topicDetailInfos);
	}

	/**
	 * 设置数据
	 * 
	 * @param topicDetailInfos
	 */
	public void setData(List<Collect_bbs.Data.F_TopicDetailInfonew> topicDetailInfos) {
		if (topicDetailInfos == null) {
			this.topicDetailInfos = new ArrayList<Collect_bbs.Data.F_TopicDetailInfonew>();
		} else {
			// Stored by reference, so addData then appends to the caller's list.
			this.topicDetailInfos = topicDetailInfos;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topicDetailInfos != null ? topicDetailInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return topicDetailInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// convertView is null only for new rows; reused rows carry their ViewHolder from setTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.a_collect_posts_list_adapter, null);
			holder.llRoot = (LinearLayout) convertView.findViewById(R.id.a_collect_posts_list_adapter_ll_root);
			holder.ivPortrait = (RoundImageView) convertView.findViewById(R.id.a_collect_posts_list_adapter_iv_portrait);
			holder.llGroup = (LinearLayout) convertView.findViewById(R.id.a_collect_posts_list_adapter_ll_group);
			holder.ivGroupPic = (ImageView) convertView.findViewById(R.id.a_collect_posts_list_adapter_iv_group_pic);
			holder.llPortrait = (LinearLayout) convertView.findViewById(R.id.a_collect_posts_list_adapter_ll_portrait);
			holder.tvNickname = (TextView) convertView.findViewById(R.id.a_collect_posts_list_adapter_tv_nickname);
			holder.tvTitle = (ImageTextView) convertView.findViewById(R.id.a_collect_posts_list_adapter_tv_title);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.a_collect_posts_list_adapter_tv_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 得到数据
		final Collect_bbs.Data.F_TopicDetailInfonew item = (Collect_bbs.Data.F_TopicDetailInfonew) getItem(position);
		// getUserInfo() must not return null here.
		if (item.getUserInfo().getImg_url() != null) {
			MyImageLoader.getInstance(context).displayImage(item.getUserInfo().getImg_url(),
					holder.ivPortrait);
		} else {
			// Cancelling stops a pending load for the row's previous item from replacing the
			// default portrait.
			MyImageLoader.getInstance(context).cancelDisplayTask(holder.ivPortrait);
			holder.ivPortrait.setImageResource(R.drawable.topiclist_photo_default);
		}
		holder.tvNickname.setText(item.getAuthor());
		holder.tvGroupName.setText(item.getForum_name());

		// Rebuilt on every bind, so a recycled row never keeps an earlier item's badges.
		List<Drawable> displayImages = new ArrayList<Drawable>();

		// Each flag above 0 adds one badge, in the order recommend, choiceness, top. For example,
		// highlight 1, digest 0 and displayorder 2 give the recommend badge and then the top
		// badge.
		if (Integer.valueOf(item.getHighlight()) > 0) {
			displayImages.add(context.getResources().getDrawable(R.drawable.group_icon_recommend));
		}

		if (Integer.valueOf(item.getDigest()) > 0) {
			displayImages.add(context.getResources().getDrawable(R.drawable.group_icon_choiceness));
		}

		if (Integer.valueOf(item.getDisplayorder()) > 0) {
			displayImages.add(context.getResources().getDrawable(R.drawable.group_icon_zhiding));
		}
		// 设置标题
		holder.tvTitle.setText(item.getSubject());
		holder.tvTitle.setDisplayImages(displayImages);

		setListeners(holder, item, position);
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout llRoot;
		public RoundImageView ivPortrait;
		public LinearLayout llGroup;
		public ImageView ivGroupPic;
		public LinearLayout llPortrait;
		public TextView tvNickname;
		public TextView tvGroupName;
		public ImageTextView tvTitle;
	}

	private void setListeners(final ViewHolder holder, final Collect_bbs.Data.F_TopicDetailInfonew item, final int position) {

		holder.llRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", item.getSubject());
				bundle.putString("tId", item.getTid());
				Intent intent = new Intent(context, F_TopicDetail.class);
				intent.putExtras(bundle);
				// Opens the post detail for tId with request code 19922, which the hosting
				// activity receives in onActivityResult.
				context.startActivityForResult(intent, 19922);
			}

		});
	}

	/**
	 * 功能：添加数据
	 * 
	 * @param list
	 */
	public void addData(List<Collect_bbs.Data.F_TopicDetailInfonew> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				topicDetailInfos.add(list.get(i));
			}
			notifyDataSetChanged();
		}
	}

}
