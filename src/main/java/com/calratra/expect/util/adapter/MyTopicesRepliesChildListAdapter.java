/*
 * Shows the reply posts of one topic as a nested list. Each row shows the post message, a date
 * formatted as yyyy-MM-dd and a nickname. The nickname comes from a single owner object that every
 * row shares. MyTopicesRepliesListAdapter creates one instance per group row and passes in that
 * row's MyListView. This adapter then puts an item-click listener on that MyListView, which opens
 * the topic detail screen with the tapped post's pid and tid.
 */
package com.calratra.expect.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.MyTopicesRepliesEntity;
import com.calratra.expect.util.DateUtil;

import java.util.List;

public class MyTopicesRepliesChildListAdapter extends BaseAdapter {
	private Context context; 
	private List<MyTopicesRepliesEntity.Post> list;
	private MyListView myListView;
	private MyTopicesRepliesEntity.Onwer myOwners;
	

	public MyTopicesRepliesChildListAdapter(Context context,
			List<MyTopicesRepliesEntity.Post> list, MyTopicesRepliesEntity.Onwer owners,MyListView myListView) {
		this.context = context;
		this.list = list;
		this.myListView = myListView;
		this.myOwners = owners;
	}

	@Override
	public int getCount() {
		// A null post list gives zero rows instead of throwing, so a topic without posts just
		// shows an empty nested list.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(context, R.layout.my_replies_list_child_item, null);
			viewHolder.myTopicescontent = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.date = (TextView) convertView.findViewById(R.id.f_topic_list_adapter_tv_issue_time_in_root);
			viewHolder.childnickname = (TextView) convertView.findViewById(R.id.my_replies_list_child_tv_nickname);
			viewHolder.lineView = convertView.findViewById(R.id.f_topic_list_adapter_line);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.myTopicescontent.setText(list.get(position).getMessage());
		// Every row reads the same owner object, so every row shows the same name. An empty
		// nickname falls back to the user name, and a null nickname would throw a
		// NullPointerException at this equals call.
		if(!myOwners.getNickName().equals("")){
			viewHolder.childnickname.setText(myOwners.getNickName());
		}else{
			viewHolder.childnickname.setText(myOwners.getUserName());
		}
		
		viewHolder.date.setText(DateUtil.timestampToString(list.get(position).getDateline(),"yyyy-MM-dd"));
		
		// Only the last row hides its separator line. The else branch is needed because a recycled
		// view may come from an earlier last row whose line is still hidden.
		if (position == list.size() - 1) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		// Runs on every bind and replaces the click listener of the whole nested list each time.
		// The last bind's listener is the one that stays.
		setListeners(position);
		return convertView;
	}

	private void setListeners(final int position) {
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Bundle bundle = new Bundle();
				// This position is the onItemClick parameter, which shadows the getView one. The
				// tapped row therefore decides which post's pid is sent as floor_flag and which
				// tid is sent.
				bundle.putString("floor_flag",list.get(position).getPid());
				bundle.putString("tId",list.get(position).getTid());
				((MyActivity) context).intentDoActivity((Activity) context,
						F_TopicDetail.class, false, bundle);
			}
		});
	}

	private class ViewHolder {
		private TextView myNicename;//上级
		private TextView myTopicescontent;//内容
		private TextView date;//时间
		private View lineView;
		private TextView childnickname;
	}
}
