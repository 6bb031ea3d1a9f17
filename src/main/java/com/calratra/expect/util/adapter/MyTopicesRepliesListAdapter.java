/*
 * Shows a user's replied topics as group rows, each holding a nested MyListView of that topic's
 * reply posts. All data lives in one MyTopicesRepliesEntity, and its data list supplies the rows.
 * On each bind, getView fills in the author's nickname, baby birthday and avatar and the topic
 * subject. It also builds a new MyTopicesRepliesChildListAdapter for the nested list, passing the
 * entity's owner. addData grows that same list, and tapping a group row opens the topic detail
 * screen with the topic's tid.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.MyTopicesRepliesEntity;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class MyTopicesRepliesListAdapter extends BaseAdapter {
	private Context context;
	private MyTopicesRepliesEntity myTopicesRepliesEntity;
	private PullToRefreshListView MyGroupListView;
	public MyTopicesRepliesListAdapter(Context context,MyTopicesRepliesEntity myTopicesRepliesEntity,PullToRefreshListView MyGroupListView) {
		this.context = context;
		this.myTopicesRepliesEntity = myTopicesRepliesEntity;
		this.MyGroupListView = MyGroupListView;
	}

	@Override
	public int getCount() {
		// Needs the entity, its data and its list all to be non-null, because nothing here falls
		// back to zero as the child adapter does.
		return myTopicesRepliesEntity.getData().getList().size();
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_replies_list_group_item, null);
			viewHolder.myListView = (MyListView) convertView.findViewById(R.id.my_replies_child_lv);
			viewHolder.myNicename = (TextView) convertView.findViewById(R.id.f_topic_detail_adapter_tc_author);
			viewHolder.myTopicescontent = (TextView) convertView.findViewById(R.id.f_topic_detail_adapter_tv_content);
			viewHolder.myBabyBirthday = (TextView) convertView.findViewById(R.id.f_topic_detail_adapter_tv_birthday);
			viewHolder.Imageview = (RoundImageView) convertView.findViewById(R.id.my_topic_replies_adapter_iv_avatar);
			viewHolder.myTopicGroupLL = (LinearLayout) convertView.findViewById(R.id.my_topic_replies_adapter_ll_group);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A new child adapter is set on every bind. A recycled row's nested list would otherwise
		// keep the posts of the row it last showed. The owner passed in is the same for every
		// group.
		viewHolder.myListView.setAdapter(new MyTopicesRepliesChildListAdapter(context,myTopicesRepliesEntity.getData().getList().get(position).getPostlist(),myTopicesRepliesEntity.getData().getOnwer(),viewHolder.myListView));
		viewHolder.myNicename.setText(myTopicesRepliesEntity.getData().getList().get(position).getUserinfo().getNickName());
		viewHolder.myTopicescontent.setText(myTopicesRepliesEntity.getData().getList().get(position).getSubject());
		viewHolder.myBabyBirthday.setText(myTopicesRepliesEntity.getData().getList().get(position).getUserinfo().getBabyBirthTime());
		// The avatar URL comes from the row author's user info and is loaded into the round image
		// view through the activity-scoped MyImageLoader.
		MyImageLoader.getInstance((Activity)context).displayImage(myTopicesRepliesEntity.getData().getList().get(position).getUserinfo().getImg_url(), viewHolder.Imageview);;
		
		setListeners(viewHolder,position);
		return convertView;
	}
	
	public void addData(MyTopicesRepliesEntity data) {
		if (null != data) {
			// Appends each incoming item, in order, to the end of the existing list. Rows already
			// shown keep their positions. A null argument changes nothing, but a non-null one must
			// have non-null data and a non-null list.
			for(int i= 0;i<data.getData().getList().size();i++){
				myTopicesRepliesEntity.getData().getList().add(data.getData().getList().get(i));
			}
			// A single refresh after the whole loop redraws the list once rather than once per
			// item.
			notifyDataSetChanged();
		}
	}
	
	private void setListeners(ViewHolder viewHolder,final int position) {
		// Set again on every bind, because the holder moves between positions and the listener
		// must capture the current one. Only tId goes into the bundle; there is no floor_flag as
		// in the child rows.
		viewHolder.myTopicGroupLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("tId",myTopicesRepliesEntity.getData().getList().get(position).getTid());
				((MyActivity)context).intentDoActivity((Activity) context,F_TopicDetail.class, false, bundle);
			}
			
		});
	}
	private class ViewHolder {
		private MyListView myListView;
		private TextView myNicename;//评论人昵称
		private TextView myTopicescontent;
		private RoundImageView Imageview;
		private LinearLayout myTopicGroupLL;
		private TextView myBabyBirthday;
	}
}
