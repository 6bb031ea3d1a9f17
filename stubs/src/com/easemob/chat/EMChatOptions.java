/* Stand-in for the easemob chat SDK class used by this app: chat notification settings (this stand-in shows no notifications). Not the library's code. */
package com.easemob.chat;

public class EMChatOptions {

	private boolean notifyBySoundAndVibrate = true;
	private boolean showNotificationInBackgroud = true;

	public void setNotifyBySoundAndVibrate(boolean notify) {
		this.notifyBySoundAndVibrate = notify;
	}

	public void setShowNotificationInBackgroud(boolean show) {
		this.showNotificationInBackgroud = show;
	}
}
