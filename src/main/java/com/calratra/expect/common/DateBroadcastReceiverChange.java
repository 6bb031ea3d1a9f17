/*
 * On a date-change broadcast, calls the date-change listener of every tracked activity that is a
 * MyActivity.
 */
package com.calratra.expect.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvorix.framework.app.MyActivity;

import java.util.Stack;

import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.activity.I_KJActivity;

/**
 *
 * 日期变化时，通知栈中各界面的日期变化监听
 */
public class DateBroadcastReceiverChange extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {
		// The stack is walked by index from bottom to top, so listeners fire in the order the
		// activities were opened.
		Stack<I_KJActivity> stack = KJActivityManager.getActivityStack();
		if (stack != null) {
			int count = stack.size();
			for (int i = 0; i < count; i++) {
				// Skipping null entries keeps the cast below from being reached with no activity.
				if(stack.get(i) == null){
					continue;
				}
				Activity activity = (Activity)stack.get(i);
				if(activity instanceof MyActivity){
					MyActivity myActivity = (MyActivity)activity;
					MyActivity.ChangeDateListener changeListener = myActivity.getChangeDateListener();
					// Activities that never registered a listener are passed over without any
					// call.
					if(changeListener != null){
						changeListener.changeDate();
					}
				}
			}
		}
	}

}
