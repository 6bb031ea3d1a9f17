/*
 * Shows one web page in a WebView inside a fragment. initView enables JavaScript and DOM storage,
 * and puts the app cache in a private app directory. It also appends a fixed token plus the app's
 * version name to the user agent, then loads a fixed page. Any navigation from that page is not
 * loaded here; it opens a new C_WebView screen with the target URL and a bundle of display flags.
 * The WebView is kept in a static field that is set when the view is created and cleared in
 * onDestroyView.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calratra.expect.R;
import com.calratra.expect.appwidget.MyWebView;

import org.kymjs.aframe.utils.StringUtils;

@SuppressLint("ValidFragment")
public class LetaoFragment extends Fragment {

	
	/**
	 * Static, so it is shared by every instance; it is null before initView runs and after
	 * onDestroyView, so readers elsewhere must allow for null.
	 */
	public static MyWebView webview;

	public LetaoFragment() {
	}

	public void setData(int newType) {
	}

	public void setDataNew(int newType) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Drops the static reference so it does not outlive this fragment's view.
		webview = null;
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup group,
			final Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// group; the fragment attaches the returned view.
		View mView = inflater.inflate(R.layout.le_tao_fragment, null);
		mView.setBackgroundColor(Color.WHITE);
		initView(mView);
		return mView;
	}

	@SuppressLint("NewApi")
	public void initView(View mView) {
		webview = (MyWebView) mView.findViewById(R.id.t_find_main);
		
		// getApplicationNum returns null when the package lookup fails, so the suffix then ends in
		// "null".
		String userAgentContent = "CalraTraExpect/" + getApplicationNum(getActivity());
		
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);

		String userAgent = setting.getUserAgentString();
		if (userAgent != null) {
			// Appends only when the token is missing, so running initView again does not add it
			// twice; a null agent is replaced by the token alone.
			if (!userAgent.contains(userAgentContent)) {// 不存在
				setting.setUserAgentString(userAgent + " " + userAgentContent);
			}
		} else {
			setting.setUserAgentString(userAgentContent);
		}
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setDomStorageEnabled(true);
		// 1024 * 1024 * 50 = 52,428,800 bytes.
		setting.setAppCacheMaxSize(1024 * 1024 * 50);
		// getDir creates the private "cache" directory if it does not yet exist.
		String appCacheDir = getActivity().getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		setting.setAppCachePath(appCacheDir);
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.loadUrl("http://3g.calratra.com/jk/evaluation.html");
		
		webview.setWebViewClient(new WebViewClient() {
		     @Override
		     public void onPageFinished(WebView view, String url) {     
		         super.onPageFinished(view, url);
		     }
		 });
		
		// Returning true stops the WebView from loading the URL itself; every link instead starts
		// a separate C_WebView with the URL and these flags.
		webview.setWebViewClient(new WebViewClient() {// 解决停留在本地，而转到用自带浏览器  
            @Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				Bundle b = new Bundle();
				b.putString("url", url);
				b.putBoolean("isHtmlTitle", true);
				b.putBoolean("isNeedHelp", false);
				b.putBoolean("isNeedHead", true);
				b.putBoolean("isLoad", true);
				b.putBoolean("isNeedGetShareData", true);
				b.putBoolean("isNeedBook", true);
				getActivity().startActivity(
						new Intent(getActivity(),C_WebView.class).putExtras(b));
				return true;
			}  
        });
	}

	void doCommand(String data) {
		// Returns early on empty input; otherwise the method does nothing.
		if (StringUtils.isEmpty(data)) {
			return;
		}

	}
	/**
	 * The given value goes only to setData; the arguments bundle is left empty, so the value is
	 * not kept when the system recreates the fragment.
	 */
	public static LetaoFragment newInstance(int varible) {
		LetaoFragment newf = new LetaoFragment();
		newf.setData(varible);

		Bundle bundle = new Bundle();
		newf.setArguments(bundle);

		return newf;

	}
	/**
	 * Reads the versionName of the app's own package; returns null if getPackageInfo throws
	 * NameNotFoundException, after printing the trace.
	 */
	public static String getApplicationNum(Activity context) {
	    PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
