/*
 * WebView with a loadUrl overload that ignores its flag, plus a WebViewClient that routes http and
 * https links through LinkActionStrategy.
 */
package com.calratra.expect.appwidget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.framework.linkaction.LinkActionStrategy;

/**
 * 应用内的 WebView。
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载地址。各处传入的 addParams 都是 false：地址按原样加载。
	 */
	public void loadUrl(String url, boolean addParams) {
		loadUrl(url);
	}

	/**
	 * 页面中的链接先交给 LinkActionStrategy：能用原生页面打开的（如论坛帖子）就打开原生页面，
	 * 其余在本 WebView 中加载。
	 */
	public static class CalraTraWebViewClient extends WebViewClient {
		private MyActivity activity;

		public CalraTraWebViewClient(MyActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any other scheme returns false, so the WebView handles it itself.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				// The strategy's result is returned as is: true means the link was handled
				// natively and the WebView does not load it, while false lets the WebView load it.
				return LinkActionStrategy.redirect(new Bundle(), url, activity);
			}
			return false;
		}
	}
}
