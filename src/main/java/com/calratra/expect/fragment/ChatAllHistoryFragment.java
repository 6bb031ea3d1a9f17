/*
 * Shows each chat conversation that has a last message, newest first, and opens the matching chat
 * screen on tap. init wires the adapter to the shared conversations list and loads it, onResume
 * reloads it, and refresh edits that same list in place before notifying the adapter. A tap clears
 * the unread count and starts the expert or private chat with the peer's id and, when present,
 * nickname and avatar from the conversation's extra JSON.
 */
package com.calratra.expect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lanvorix.framework.app.MyFragment;
import com.calratra.expect.R;
import com.calratra.expect.activity.AskChatIMActivity;
import com.calratra.expect.activity.ChatIMActivity;
import com.calratra.expect.im.IMMessageType;
import com.calratra.expect.util.adapter.AskExpertChatHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;

/**
 * 所有聊天记录: 有消息的会话, 最近聊过的在前; 点击进入聊天 (专家进专家聊天页, 其他用户进私信)。
 */
public class ChatAllHistoryFragment extends MyFragment {

	@BindView(id = R.id.chat_all_history_lv)
	private ListView listView;
	@BindView(id = R.id.chat_all_history_tv_empty)
	private TextView tvEmpty;

	/**
	 * The adapter holds this same list instance, so it is cleared and refilled instead of
	 * replaced.
	 */
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private AskExpertChatHistoryAdapter adapter;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.chat_all_history_fragment, container, false);
	}

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		adapter = new AskExpertChatHistoryAdapter(getActivity(), 1, conversations);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat(adapter.getItem(position));
			}
		});
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 重新读会话列表 */
	public void refresh() {
		// Does nothing until init has made the adapter, since the adapter and views are needed
		// below.
		if (adapter == null) {
			return;
		}
		conversations.clear();
		Hashtable<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
		// Holding the Hashtable's lock makes its updates from other threads wait until the loop is
		// done.
		synchronized (all) {
			for (EMConversation conversation : all.values()) {
				// Dropping conversations without a last message keeps the comparator below from
				// meeting a null.
				if (conversation.getLastMessage() != null) {
					conversations.add(conversation);
				}
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// Returns a positive value when b is newer, so later message times sort first:
				// times 100 and 200 put the 200 one on top.
				return ta == tb ? 0 : (tb > ta ? 1 : -1);
			}
		});
		adapter.notifyDataSetChanged();
		tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void openChat(EMConversation conversation) {
		conversation.resetUnreadMsgCount();
		// Expert conversations open the expert chat page, all others the private message page.
		boolean expert = IMMessageType.isEMConversationType(new String[] { IMMessageType.EXPERT }, conversation);
		Intent intent = new Intent(getActivity(), expert ? AskChatIMActivity.class : ChatIMActivity.class);
		intent.putExtra("userId", conversation.getUserName());
		// Missing keys give empty text through optString; malformed JSON is only logged and the
		// chat still opens without name or avatar.
		if (!TextUtils.isEmpty(conversation.getExtField())) {
			try {
				JSONObject ext = new JSONObject(conversation.getExtField());
				intent.putExtra("toNickName", ext.optString("toNickName"));
				intent.putExtra("toAvatar", ext.optString("toAvatar"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		startActivity(intent);
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String data) {
	}
}
