package com.calratra.expect.http;

import com.calratra.expect.MyApplication;
import com.calratra.expect.util.SharePrefUtil;

/**
 * The token the server hands out at login and registration, stored as "user_token".
 */
public class HttpToken {

	private static HttpToken instance;

	public static synchronized HttpToken getInstance() {
		if (instance == null) {
			instance = new HttpToken();
		}
		return instance;
	}

	/** The stored token, or "" for a guest. */
	public String getToken() {
		MyApplication app = MyApplication.getInstance();
		if (app == null) {
			return "";
		}
		return SharePrefUtil.getString(app, "user_token", "");
	}
}
