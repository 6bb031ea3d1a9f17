/* Stand-in for the easemob chat SDK class used by this app: start-up of the chat SDK and its auto-login. Not the library's code. */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

public class EMChat {

	private static final EMChat instance = new EMChat();
	private static final String PREFS = "easemob_stand_in";

	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	/** Starts the SDK for this app; the chat state starts afresh. */
	public synchronized void init(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.reset();
	}

	/**
	 * With auto-login on, the user who was signed in when the app last ran is signed in again
	 * (as long as nobody is signed in now).
	 */
	public void setAutoLogin(boolean autoLogin) {
		String user = null;
		String password = null;
		synchronized (this) {
			if (autoLogin && appContext != null) {
				SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				user = sp.getString("user", null);
				password = sp.getString("password", null);
			}
		}
		if (user != null && !EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().login(user, password, null);
		}
	}

	/** Keeps the signed-in user (null after logout) for the next auto-login. */
	synchronized void rememberLogin(String user, String password) {
		if (appContext == null) {
			return;
		}
		appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("user", user)
				.putString("password", password).apply();
	}
}
