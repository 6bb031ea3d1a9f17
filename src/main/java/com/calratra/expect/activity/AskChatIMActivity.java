/*
 * Runs a one-to-one Easemob chat. getBundle gathers the peer's chat name, nickname, avatar,
 * consultation id and the question text and images. init binds the conversation and the adapter,
 * and refresh rebuilds the whole row list from the question plus every text or image message in
 * the conversation. Rows are rebuilt on resume, on each incoming-message event, on send and on
 * send success, always on the UI thread. The event listener is registered in onResume and removed
 * in onStop, so messages arriving while stopped only show at the next refresh.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskExpertChatQuestionEntitiy;
import com.calratra.expect.util.ToastUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;

/**
 * 和专家聊天 (环信单聊)。最上面是这次咨询的问题和图片, 下面是和专家往来的消息, 底部输入文字发送。
 * extras: userId 专家的聊天用户名, toNickName, toAvatar, consultid, 问题 (question 或 content + image)。
 * 返回时 resultCode 为 1234, 聊天记录页据此刷新。
 */
public class AskChatIMActivity extends MyActivity implements EMEventListener {

	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	/** 评价按钮, 只有咨询聊天 (ChunYuImActivity) 显示 */
	@BindView(id = R.id.chat_im_tv_comment, click = true)
	protected TextView tvComment;
	@BindView(id = R.id.chat_im_list)
	private ListView listView;
	@BindView(id = R.id.chat_im_et_content)
	private EditText etContent;
	@BindView(id = R.id.chat_im_btn_send, click = true)
	private Button btnSend;

	/** 对方的聊天用户名 */
	protected String toUserName;
	protected String toNickName;
	protected String toAvatar;
	protected int consultid;
	private String question;
	private ArrayList<String> questionImages;
	private String myAvatar;
	private String myNickName;

	/**
	 * Set in init. refresh, onResume and onEvent use it without a null check.
	 */
	private EMConversation conversation;
	private ChatAdapter adapter;

	@Override
	public void getBundle(Bundle bundle) {
		toUserName = bundle.getString("userId");
		// For a chatType above 1 the peer is the groupId. A missing chatType reads as 0 and keeps
		// userId.
		if (bundle.getInt("chatType") > 1) {
			toUserName = bundle.getString("groupId");
		}
		toNickName = bundle.getString("toNickName");
		toAvatar = bundle.getString("toAvatar");
		if (toAvatar != null) {
			// The "[model]" placeholder in the avatar URL is filled with "m", for example
			// "a_[model].jpg" becomes "a_m.jpg".
			toAvatar = toAvatar.replace("[model]", "m");
		}
		consultid = bundle.getInt("consultid");
		Serializable q = bundle.getSerializable("question");
		// A question entity wins. The plain content and image extras are read only when there is
		// no entity or its description is null.
		if (q instanceof AskExpertChatQuestionEntitiy) {
			question = ((AskExpertChatQuestionEntitiy) q).getDescription();
			questionImages = ((AskExpertChatQuestionEntitiy) q).getImages();
		}
		if (question == null) {
			question = bundle.getString("content");
			questionImages = bundle.getStringArrayList("image");
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_chat_im_activity);
	}

	@Override
	public void init() {
		// Falls back to the chat user name when the nickname is null or empty.
		tvTitle.setText(TextUtils.isEmpty(toNickName) ? toUserName : toNickName);
		tvComment.setVisibility(View.GONE);
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		// When not logged in, myAvatar and myNickName stay null, and the user's own rows then show
		// no head image.
		if (accountStatus.isSucceed() && accountStatus.getEnterEntity() != null) {
			myAvatar = accountStatus.getEnterEntity().getAvatarUrl();
			myNickName = accountStatus.getEnterEntity().getNickName();
		}
		conversation = EMChatManager.getInstance().getConversation(toUserName);
		// 会话的 extField 里记下对方的头像和昵称, 聊天记录页用它显示
		if (!TextUtils.isEmpty(toNickName)) {
			try {
				JSONObject ext = new JSONObject();
				ext.put("toAvatar", toAvatar);
				ext.put("toNickName", toNickName);
				conversation.setExtField(ext.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter = new ChatAdapter(this);
		listView.setAdapter(adapter);
		refresh();
	}

	/** 重新读会话的消息并滚到最后 */
	protected void refresh() {
		List<Row> rows = new ArrayList<Row>();
		// The question, if any, comes first as rows on the user's own side with time 0, which
		// getView turns into a blank time. Each question image gets its own row.
		if (!TextUtils.isEmpty(question)) {
			rows.add(new Row(true, question, null, 0));
			if (questionImages != null) {
				for (String url : questionImages) {
					rows.add(new Row(true, null, url, 0));
				}
			}
		}
		for (EMMessage message : conversation.getAllMessages()) {
			// Only text and image bodies become rows. Any other message type is skipped.
			boolean mine = message.direct == EMMessage.Direct.SEND;
			if (message.getBody() instanceof TextMessageBody) {
				rows.add(new Row(mine, ((TextMessageBody) message.getBody()).getMessage(), null, message.getMsgTime()));
			} else if (message.getBody() instanceof ImageMessageBody) {
				ImageMessageBody body = (ImageMessageBody) message.getBody();
				String url = TextUtils.isEmpty(body.getRemoteUrl()) ? "file://" + body.getLocalUrl() : body.getRemoteUrl();
				rows.add(new Row(mine, null, url, message.getMsgTime()));
			}
		}
		adapter.setRows(rows);
		// Jumps to the last row. Every call rebuilds the full list, so the work grows with the
		// conversation length.
		listView.setSelection(rows.size() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DemoHXSDKHelper.getInstance().pushActivity(this);
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
		// Entering the screen marks the conversation read before reloading it.
		conversation.resetUnreadMsgCount();
		refresh();
	}

	@Override
	protected void onStop() {
		// Unregistered here, so events stop while the screen is not visible, and the onResume
		// refresh catches up afterwards.
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper.getInstance().popActivity(this);
		super.onStop();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
		case EventOfflineMessage:
			// 看着这个会话时, 新消息直接算已读; 事件来自聊天库的线程, 列表在 UI 线程刷新
			conversation.resetUnreadMsgCount();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v == rlBack) {
			onTouchBack();
		} else if (v == btnSend) {
			sendText();
		}
	}

	private void sendText() {
		String text = etContent.getText().toString().trim();
		// The text is trimmed first, so whitespace-only input counts as empty and is refused.
		if (text.length() == 0) {
			ToastUtil.toast(this, "不能发送空消息");
			return;
		}
		// While disconnected nothing is sent, and the typed text stays in the box.
		if (!EMChatManager.getInstance().isConnected()) {
			ToastUtil.toast(this, "聊天服务器异常,请重新登录");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toUserName);
		message.setAttribute("fromNickName", myNickName);
		message.setAttribute("fromAvatar", myAvatar);
		message.setAttribute("toNickName", toNickName);
		message.setAttribute("toAvatar", toAvatar);
		// The consultid attribute is added only when positive. A missing extra reads as 0, so
		// plain chats carry no consultid.
		if (consultid > 0) {
			message.setAttribute("consultid", String.valueOf(consultid));
		}
		// Send callbacks arrive off the UI thread, so both outcomes post their work with
		// runOnUiThread.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.toast(AskChatIMActivity.this, "发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The box is cleared and the list refreshed at once, before the send result. A failure
		// only shows a toast and does not restore the text.
		etContent.setText("");
		refresh();
	}

	@Override
	public void onTouchBack() {
		setResult(1234);
		finish();
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String data) {
	}

	/** 列表的一行: 文字或一张图片 */
	private static class Row {
		final boolean mine;
		final String text;
		final String imageUrl;
		final long time;

		Row(boolean mine, String text, String imageUrl, long time) {
			this.mine = mine;
			this.text = text;
			this.imageUrl = imageUrl;
			this.time = time;
		}

		/**
		 * Row type is 0 for own text, 1 for peer text, 2 for own image and 3 for peer image. For
		 * example, a received picture gives 1 + 2 = 3. The value indexes the layouts array in
		 * getView and must stay below getViewTypeCount.
		 */
		int type() {
			return (mine ? 0 : 1) + (imageUrl != null ? 2 : 0);
		}
	}

	/** 消息列表: 自己的在右边, 对方的在左边 */
	private class ChatAdapter extends BaseAdapter {

		private final Context context;
		/**
		 * Replaced as a whole by setRows, never edited in place.
		 */
		private List<Row> rows = new ArrayList<Row>();
		/**
		 * Shows hour and minute only, with no date.
		 */
		private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

		ChatAdapter(Context context) {
			this.context = context;
		}

		void setRows(List<Row> rows) {
			this.rows = rows;
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position).type();
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = rows.get(position);
			// The layout is chosen only when inflating. A recycled view always has the same type,
			// because the list reuses views by getItemViewType, so the layouts order must follow
			// the type values.
			if (convertView == null) {
				int[] layouts = { R.layout.text_message, R.layout.row_received_message, R.layout.row_sent_picture,
						R.layout.row_received_picture };
				convertView = LayoutInflater.from(context).inflate(layouts[row.type()], parent, false);
			}
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			String headUrl = row.mine ? myAvatar : toAvatar;
			if (!TextUtils.isEmpty(headUrl)) {
				MyImageLoader.getInstance(AskChatIMActivity.this).displayImage(headUrl, head);
			}
			// Text rows fill the content and the time. Image rows pick the sent or received
			// picture view by side.
			if (row.imageUrl == null) {
				((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(row.text);
				((TextView) convertView.findViewById(R.id.tv_time)).setText(row.time == 0 ? "" : timeFormat.format(new Date(row.time)));
			} else {
				SmartImageView picture = (SmartImageView) convertView.findViewById(row.mine ? R.id.iv_sendPicture : R.id.iv_receivePicture);
				picture.setImageUrl(row.imageUrl);
			}
			return convertView;
		}
	}
}
