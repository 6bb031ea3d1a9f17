package com.calratra.expect.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.calratra.expect.R;
import com.calratra.expect.im.IMMessageType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.ui.widget.RoundImageView;

/**
 * 聊天记录: 每行一个会话, 显示对方头像和昵称 (会话的 extField 里存的 toAvatar、toNickName,
 * 没有时用对方消息里的 fromAvatar、fromNickName)、
 * 最后一条消息、时间和未读数。
 */
public class AskExpertChatHistoryAdapter extends ArrayAdapter<EMConversation> {

	public AskExpertChatHistoryAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ask_expert_chat_item, parent, false);
		}
		EMConversation conversation = getItem(position);
		RoundImageView ivAvatar = (RoundImageView) convertView.findViewById(R.id.chat_item_avatar);
		TextView tvName = (TextView) convertView.findViewById(R.id.chat_item_name);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.chat_item_title);
		TextView tvContent = (TextView) convertView.findViewById(R.id.chat_item_content);
		TextView tvTime = (TextView) convertView.findViewById(R.id.chat_item_time);
		TextView tvUnread = (TextView) convertView.findViewById(R.id.unread_msg_number);

		String name = conversation.getUserName();
		String avatar = null;
		if (!TextUtils.isEmpty(conversation.getExtField())) {
			try {
				JSONObject ext = new JSONObject(conversation.getExtField());
				name = ext.optString("toNickName", name);
				avatar = ext.optString("toAvatar", null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 还没打开过的会话: 用对方发来的消息里带的昵称和头像
			List<EMMessage> messages = conversation.getAllMessages();
			for (int i = messages.size() - 1; i >= 0; i--) {
				EMMessage m = messages.get(i);
				if (m.direct == EMMessage.Direct.RECEIVE) {
					name = m.getStringAttribute("fromNickName", name);
					avatar = m.getStringAttribute("fromAvatar", null);
					break;
				}
			}
		}
		tvName.setText(name);
		tvTitle.setText("");
		if (!TextUtils.isEmpty(avatar)) {
			ivAvatar.setImageUrl(avatar.replace("[model]", "m"));
		}
		EMMessage last = conversation.getLastMessage();
		if (last != null) {
			tvContent.setText(IMMessageType.getMessageDigest(last, getContext()));
			tvTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime())));
		} else {
			tvContent.setText("");
			tvTime.setText("");
		}
		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			tvUnread.setText(String.valueOf(unread));
			tvUnread.setVisibility(View.VISIBLE);
		} else {
			tvUnread.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
