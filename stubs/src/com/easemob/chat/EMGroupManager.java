/* Stand-in for the easemob chat SDK class used by this app: groups. The app has no chat groups. Not the library's code. */
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the user's groups; the app uses none, so there is nothing to load. */
	public void loadAllGroups() {
	}
}
