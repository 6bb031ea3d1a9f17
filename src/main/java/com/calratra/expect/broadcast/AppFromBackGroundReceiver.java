/*
 * When the app returns to the foreground and the account is logged in but the chat connection is
 * down, logs back in to the chat service.
 */
package com.calratra.expect.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.calratra.expect.account.AccountStatus;

/**
 *
 * app从后台运行到前台时显示的广播
 */
public class AppFromBackGroundReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		
		boolean isLogin= EMChatManager.getInstance().isConnected();
		// Re-login is attempted only when both conditions hold, so a logged-out user never
		// triggers a chat login.
		if(AccountStatus.getAccountStatusInstance().isSucceed()&&!isLogin){
			//再次登陆环信账号
			AccountStatus.getAccountStatusInstance().loginIm(); 
		}
		
	}
	

	
	
}
