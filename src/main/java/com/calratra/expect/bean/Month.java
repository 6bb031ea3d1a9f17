/*
 * Passes one int to a WebView page; only the getter is marked for script access.
 */
package com.calratra.expect.bean;

import android.webkit.JavascriptInterface;

/**
 * 交给胎宝宝动画页面（JS 名 "month"）的孕周。
 */
public class Month {

	private int month;

	@JavascriptInterface
	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
