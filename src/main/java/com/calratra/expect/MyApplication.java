/*
 * Holds process-wide login values and a static reference to the running application. onCreate sets
 * that reference before starting the chat SDK helper, so getInstance returns null until the
 * framework has created the application. The user and flag fields are plain in-memory values;
 * nothing here saves them.
 */
package com.calratra.expect;

import android.app.Application;

/**
 * The application: holds the process-wide values the screens share.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** The page of the group pager that F_Community opens on. */
	public int initGroupPagerItem = 0;

	private String userName;
	private String password;
	private boolean hasLocalData;
	private boolean download;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Runs after instance is set, so code that the helper's init reaches can already call
		// getInstance.
		new MyHXSDKHelper().onInit(this);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isHasLocalData() {
		return hasLocalData;
	}

	public void setHasLocalData(boolean hasLocalData) {
		this.hasLocalData = hasLocalData;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
