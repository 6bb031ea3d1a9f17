package com.calratra.expect.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.bean.ConversationListBean;

import java.util.List;

/**
 * 我的咨询列表: 每行是一条咨询和它的专家, 专家发来的未读消息数显示在红点里。
 * 点击一行时回调 OnItemOperate(行号, 行的 View); 有未读消息的行 View 的 tag 不为 null。
 */
public class AskExpertChatAdapter extends BaseAdapter {

	/** 点击一条咨询 */
	public interface OnItemOperateListener {
		void OnItemOperate(int which, View v);
	}

	private Context context;
	private List<ConversationListBean.Data.Info> list;
	private ImageLoader imageLoader;
	private OnItemOperateListener onItemOperateListener;

	public AskExpertChatAdapter(Context context, List<ConversationListBean.Data.Info> list, ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
	}

	public void setOnItemOperateListener(OnItemOperateListener onItemOperateListener) {
		this.onItemOperateListener = onItemOperateListener;
	}

	/** 换成新的一页咨询 */
	public void setNewData(List<ConversationListBean.Data.Info> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ask_expert_chat_item, parent, false);
		}
		ConversationListBean.Data.Info info = list.get(position);
		ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
		TextView tvName = (TextView) convertView.findViewById(R.id.chat_item_name);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.chat_item_title);
		TextView tvContent = (TextView) convertView.findViewById(R.id.chat_item_content);
		TextView tvTime = (TextView) convertView.findViewById(R.id.chat_item_time);
		TextView tvUnread = (TextView) convertView.findViewById(R.id.unread_msg_number);

		if (info.getImage() != null) {
			imageLoader.displayImage(info.getImage().replace("[model]", "m"), ivAvatar);
		}
		tvName.setText(info.getName() == null ? "等待专家接诊" : info.getName());
		StringBuilder title = new StringBuilder();
		if (info.getTitle() != null) {
			title.append(info.getTitle());
		}
		if (info.getClinic() != null) {
			title.append(title.length() > 0 ? " " : "").append(info.getClinic());
		}
		tvTitle.setText(title);
		tvContent.setText(info.getContent());
		tvTime.setText(info.getShow_time());

		// 专家发来的未读消息
		int unread = 0;
		if (info.getExpert_id() != null) {
			EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(info.getExpert_id());
			if (conversation != null) {
				unread = conversation.getUnreadMsgCount();
			}
		}
		if (unread > 0) {
			tvUnread.setText(String.valueOf(unread));
			tvUnread.setVisibility(View.VISIBLE);
			convertView.setTag(unread);
		} else {
			tvUnread.setVisibility(View.INVISIBLE);
			convertView.setTag(null);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemOperateListener != null) {
					onItemOperateListener.OnItemOperate(position, v);
				}
			}
		});
		return convertView;
	}
}
