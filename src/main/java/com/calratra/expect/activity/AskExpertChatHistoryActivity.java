/*
 * Lists the user's chat conversations with experts from the Easemob chat SDK, newest first, and
 * opens the tapped one in AskChatIMActivity. init loads the conversations into conversationList,
 * hands that list to the adapter and wires the listeners. onResume registers for chat events and
 * calls refresh, and onStop unregisters, so events only arrive while the screen is in the
 * foreground. A new-message event, or a result code of 1234 from the chat screen, posts refresh to
 * handler, which rebuilds conversationList in place. A long press opens a context menu that
 * deletes the chosen conversation from the SDK, the invite-message store and the adapter.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.MyApplication;
import com.calratra.expect.MyHXSDKHelper;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.ThenReplyEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.im.IMIsReply;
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
import org.kymjs.aframe.utils.StringUtils;

/**
 * 专家聊天历史记录
 */
public class AskExpertChatHistoryActivity extends MyActivity implements EMEventListener{
	private RelativeLayout btn_back;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;
	@BindView(click = true, id = R.id.common_head_iv_share)
	private ImageView ivShare;
	private InputMethodManager inputMethodManager;
	@BindView(click = true, id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;
	
	private RelativeLayout messageBg;
	private AskExpertChatHistoryAdapter adapter;
	private android.widget.ListView listView;
	private boolean hidden;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private Handler handler = new Handler();
	private ThenReplyEntity thenReplyEntity;	//是否能获取专家回复
	private AccountStatus accountStatus = null;
	private String userId = null;
	private Handler handler1 = new Handler();
	

	/**
	 * Shows either the list or the empty background, depending on whether conversationList is
	 * empty; listView and messageBg must already be set, which init does before its first call.
	 */
	private void showState() {
		listView.setVisibility(conversationList.size() == 0 ? View.GONE:View.VISIBLE);
		messageBg.setVisibility(conversationList.size() == 0 ? View.VISIBLE:View.GONE);
	}

	/**
     * 隐藏软键盘
     */
    void hideSoftKeyboard() {
    	// Skips hiding when the window's soft input mode is already STATE_HIDDEN, and when nothing
    	// has focus, because the window token is taken from the focused view.
    	if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
    		if (getCurrentFocus() != null)
    			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
    	}
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Both menu items return true; the only difference is flag, which becomes the third
		// argument of deleteConversation: true for delete_message, false for delete_conversation.
		boolean isThroughOrRefuse = false;
		boolean flag = false;
		if (item.getItemId() == R.id.delete_message) {
			isThroughOrRefuse = true;
			flag = true;
		} else if (item.getItemId() == R.id.delete_conversation) {
			isThroughOrRefuse = true;
			flag = false;
		}
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// 删除此会话
		EMConversation tobeDeleteCons = adapter.getItem(info.position);
		tobeDeleteCons.removeMessage(tobeDeleteCons.getUserName());
		EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), flag);
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(AskExpertChatHistoryActivity.this);
		inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
		adapter.remove(tobeDeleteCons);
		adapter.notifyDataSetChanged();
		if (isThroughOrRefuse) {
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
     * 刷新页面
     */
    public void refresh() {
    	// Clears and refills the same list object that init gave the adapter, instead of replacing
    	// it; the null check covers a call that comes before init has built the adapter.
    	conversationList.clear();
    	conversationList.addAll(loadConversationsWithRecentChat());
    	if(adapter != null){
    		adapter.notifyDataSetChanged();
    		listView.invalidate();
    		showState();
    	}
    }

	/**
	 * 把最后一条消息的时间排序
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String,EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Holds the SDK's Hashtable lock while iterating its values; conversations with no
		// messages are skipped, so every pair has a last-message time.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// If the sort throws, the error is only printed and the list keeps the Hashtable's
		// iteration order.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> loadList = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			// Keeps only conversations that IMMessageType.isEMConversationType accepts for the
			// "expert_" type, in the sorted order.
			if(IMMessageType.isEMConversationType(new String[]{"expert_"}, sortItem.second)){
				loadList.add(sortItem.second);
			}
		}
		return loadList;
	}

	/**
	 * 对list按照最后一条消息的接收时间进行排序
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first: for times 100 and 200, compare(pair100, pair200) returns 1, so the
		// 200 pair goes ahead. Equal times return 0, and because Collections.sort is stable such
		// pairs keep their earlier order.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			public int compare(final Pair<Long, EMConversation> con1,final Pair<Long, EMConversation> con2) {
				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1234 triggers a refresh, posted through handler; every other result is
		// ignored apart from the super call.
		if(resultCode == 1234){
			Log.e("chatallhistoryactivity", "返回了");
			handler.post(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		// userId is set only when the IM login flag is set; otherwise it stays null and is passed
		// as null to IMIsReply.requestReply and into the URL in requestReply.
		if(accountStatus.isImLogin()){
			userId = accountStatus.getEnterEntity().getUserId();
		}
		ivHelp.setVisibility(View.GONE);	//隐藏help帮忙点
		tvTitle.setText("咨询消息");
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		// Loaded before the adapter is created, so the first showState call already reflects the
		// stored conversations.
		conversationList.addAll(loadConversationsWithRecentChat());
		listView = (android.widget.ListView) findViewById(R.id.expert_chat_list);
		messageBg = (RelativeLayout) findViewById(R.id.message_bg);
		adapter = new AskExpertChatHistoryAdapter(AskExpertChatHistoryActivity.this, 1,conversationList);
		// 设置adapter
		listView.setAdapter(adapter);
		showState();
		setlistener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);
	   	// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(this,new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,EMNotifierEvent.Event.EventConversationListChanged });
		// Reloads on every return to the foreground, picking up changes made while the screen was
		// hidden.
		refresh();
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		MyHXSDKHelper sdkHelper = (MyHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
		super.onStop();
	}

	private void setlistener() {
		final String st10 = getResources().getString(R.string.Cant_chat_with_yourself);
		//配置listview
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = adapter.getItem(position);
				// The unread count is reset and the list redrawn before navigating, so the row
				// shows zero unread when the user comes back.
				conversation.resetUnreadMsgCount();	//未读消息归零
				refresh();
				final String username = conversation.getUserName();
				// A conversation whose user name matches the app's own user name only shows a
				// toast and opens nothing.
				if (username.equals(MyApplication.getInstance().getUserName())) {
					//和自己聊天不能登录到聊天界面
					Toast.makeText(AskExpertChatHistoryActivity.this, st10, Toast.LENGTH_SHORT).show();
				} else {
					// 进入聊天页面
					final Intent intent = new Intent(AskExpertChatHistoryActivity.this,AskChatIMActivity.class);
					// For groups, chatType 3 means a chat room and 2 a group chat, and the
					// conversation's user name is sent as groupId. One-to-one chats send it as
					// userId instead.
					if (conversation.isGroup()) {
						if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
							// it's a chat room
							intent.putExtra("chatType",3);
							intent.putExtra("groupId",username);
						} else {
							// it's group chat
							intent.putExtra("chatType",2);
							intent.putExtra("groupId", username);
						}
					}else {
						String ext = conversation.getExtField();
						//extField 中保存的是 toAvarourl+toNickname
						if(!StringUtils.isEmpty(ext)){
							try {
								// Both keys are read before either extra is added, so a missing
								// key or malformed JSON throws JSONException, which is printed,
								// and neither toAvatar nor toNickName is sent.
								JSONObject json = new JSONObject(ext);
								String toAvatar = json.getString("toAvatar");
								String toNickName = json.getString("toNickName");
								intent.putExtra("toAvatar", toAvatar);
								intent.putExtra("toNickName", toNickName);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						intent.putExtra("userId", username);
					}
					// 先获取专家回复状态
					IMIsReply.requestReply(new IMIsReply.IMIsReplyCallBack() {
						
						@Override
						public void callback(int code, ThenReplyEntity thenReplyEntity) {
							startActivityForResult(intent,0);
						}
					}, 1, username, "", userId, AskExpertChatHistoryActivity.this);
				}
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returns false so the list still scrolls and handles item clicks after the
				// keyboard is hidden.
				return false;
			}
		});
		rlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onTouchBack();
			}
		});
	}
	/**
	 * 请求专家是否回复
	 */
	private interface IsReply{
		public void callback(int resultCode,ThenReplyEntity thenReplyEntity);
	}

	/**
	 * Sends a GET with expert_id and userid. On success it parses the body into the
	 * thenReplyEntity field and passes that entity's code and the entity to isReply. Nothing is
	 * called back when isReply or the body is null.
	 */
	public void requestReply(final IsReply isReply, int type,String expert_id) {
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet("http://open.api.example/app/health/consumer/chat/reply?expert_id="+expert_id+"&userid="+userId, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String t, int code, String msg) {
				if(isReply != null && t != null){
					Gson gson = new Gson();
					thenReplyEntity = gson.fromJson(t, ThenReplyEntity.class);
					thenReplyEntity.getData();
					isReply.callback(thenReplyEntity.getCode(), thenReplyEntity);
				}
			}
		});
	} 

	@Override
	public void onTouchBack() {
		finish();
	}

	@Override
	public void requestService() {
		
	}

	@Override
	public void doCommand(String json) {
		
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_expert_chat_history_activity);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only EventNewMessage triggers a refresh, posted through handler so it runs on the thread
		// that created it. Offline-message and list-change events are registered in onResume but
		// ignored here.
		switch (event.getEvent()) {
		case EventNewMessage: { 
			handler.post(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
			break;
		}
		case EventConversationListChanged:
			break;
		default:
			break;
		}
	}
}
