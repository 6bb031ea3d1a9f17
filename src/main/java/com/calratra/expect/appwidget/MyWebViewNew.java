/*
 * Activity that shows one web page. getBundle reads the URL, setRootView sets the layout and init
 * configures the WebView and loads the page. init reads mUrl and the views bound by BindView, so
 * it must run after both are set.
 */
package com.calratra.expect.appwidget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;

import org.kymjs.aframe.ui.BindView;

/**
 * 打开网页（extra "mUrl"），标题取网页的标题；返回时网页能后退就先后退。
 */
public class MyWebViewNew extends MyActivity {

	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.my_web_view_new_wv)
	private MyWebView webview;

	private String mUrl;

	@Override
	public void getBundle(Bundle bundle) {
		mUrl = bundle.getString("mUrl");
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.my_web_view_new);
	}

	@Override
	public void init() {
		// Script and DOM storage are turned on so that pages using JavaScript and localStorage
		// work.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens inside this WebView, so unlike CalraTraWebViewClient nothing is
				// routed to native pages here.
				view.loadUrl(url);
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The header follows the title of each page as it loads.
				tvTitle.setText(title);
			}
		});
		// Without a "mUrl" extra the page stays blank.
		if (mUrl != null) {
			webview.loadUrl(mUrl);
		}
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.common_head_rl_back_in_head) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the web history first, and only falls through to super when there is no
		// history left.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTouchBack() {
		finish();
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String data) {
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown, so it must not be used
		// after this line.
		webview.destroy();
		super.onDestroy();
	}
}
