/*
 * Hosts ChatAllHistoryFragment and refreshes it when the chat SDK reports a new message. init
 * places the fragment in the layout. onResume sends a package-local "message_click" broadcast,
 * pushes the activity onto the SDK helper and subscribes to three event types. onStop reverses
 * both registrations, so events reach onEvent only between onResume and onStop.
 */
package com.calratra.expect.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.fragment.ChatAllHistoryFragment;

/**
 * 显示所有聊天记录
 * 
 */
public class ChatAllHistoryActivity extends MyActivity implements EMEventListener {

	ChatAllHistoryFragment allHistoryFragment=null;

	/**
	 * Created together with the activity on the main thread, so the runnables posted from onEvent
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void getBundle(Bundle data) {
		
	}

	@Override
	public void init() {
		//获取fragemnt管理器
		FragmentManager fragmentManager = this.getFragmentManager();
		//开启执行动作
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		//获取fragment
		allHistoryFragment = new ChatAllHistoryFragment();
		//配置fragment
		fragmentTransaction.replace(R.id.chat_all_history_f_history, allHistoryFragment);
		//提交transaction
		fragmentTransaction.commit();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, not just the first, and delivered only to receivers in this
		// package.
		Intent intent1 = new Intent("com.calratra.except.message_click");
		intent1.setPackage(this.getPackageName());
		this.sendBroadcast(intent1);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);

		// Three event types are subscribed, but onEvent acts only on EventNewMessage.
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { Event.EventNewMessage, Event.EventOfflineMessage, Event.EventConversationListChanged });
	}

	@Override
	protected void onStop() {
		// Unregistering before super.onStop mirrors the registration in onResume, so the listener
		// is never left attached to a stopped screen.
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
		super.onStop();
	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.chat_all_history_activtiy);
	}

	public void updateUnreadLabel() {
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: {
			// The refresh is posted through the handler so that fragment UI work stays on the main
			// thread.
			handler.post(new Runnable() {
				public void run() {
					allHistoryFragment.refresh();
				}
			});
		}
			break;
		default:
			break;
		}

	}
}
