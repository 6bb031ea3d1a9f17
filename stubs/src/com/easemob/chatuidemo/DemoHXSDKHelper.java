/* Stand-in for the easemob chat demo's SDK helper used by this app: starts the chat SDK and keeps the
 * app's chat screens that are in the foreground. Not the demo's code. */
package com.easemob.chatuidemo;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

import com.easemob.chat.EMChat;

public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	public DemoHXSDKHelper() {
		instance = this;
	}

	/** The helper made at start-up (the app makes a MyHXSDKHelper). */
	public static DemoHXSDKHelper getInstance() {
		return instance;
	}

	/** Starts the chat SDK; call once from Application.onCreate. */
	public void onInit(Context context) {
		EMChat.getInstance().init(context);
	}

	/** A chat screen came to the front. */
	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	/** A chat screen left the front. */
	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}
}
