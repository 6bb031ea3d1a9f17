/*
 * Builds a new MyWebView per page, which loads that column's value URL and exposes an AppUser to
 * page scripts as appuser. It runs T_ContentActivity.insertJs whenever a page finishes loading.
 * The public url field starts at the first column's address and follows the page the pager shows.
 * Destroying a page removes and destroys its web view, so returning to it loads it again.
 */
package com.calratra.expect.util.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.activity.T_ContentActivity;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.bean.T_ContentTitleEntity;

import java.util.List;

/**
 * 文章栏目分页：每个栏目一页网页（栏目的 value 地址），页面带 JS 接口 appuser。
 * 页面用位置作标记，R.id.viewpager_tag 上挂着该页的 AppUser（分享时读取）。
 */
public class T_ContentTitlePagerAdapter extends PagerAdapter {

	private MyActivity activity;
	private List<T_ContentTitleEntity> titles;
	/** 当前页面的地址 */
	public String url = null;

	public T_ContentTitlePagerAdapter(MyActivity activity, List<T_ContentTitleEntity> titles) {
		this.activity = activity;
		this.titles = titles;
		// A null or empty list leaves url null.
		if (titles != null && titles.size() > 0) {
			url = titles.get(0).getValue();
		}
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Only called for valid positions, which exist only when titles is non-null.
		return titles.get(position).getName();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final MyWebView webView = new MyWebView(activity);
		AppUser appUser = new AppUser(activity);
		webView.addJavascriptInterface(appUser, "appuser");
		webView.setWebViewClient(new MyWebView.CalraTraWebViewClient(activity) {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// insertJs is read when loading finishes, so a value set later still applies to
				// pages that finish afterwards, and null skips the injection.
				if (T_ContentActivity.insertJs != null) {
					webView.loadUrl(T_ContentActivity.insertJs, false);
				}
			}
		});
		webView.setTag(position);
		// A keyed tag is separate from the plain tag, so the position and the AppUser are both
		// kept.
		webView.setTag(R.id.viewpager_tag, appUser);
		webView.loadUrl(titles.get(position).getValue());
		container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return webView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Runs for each page the pager makes current, keeping url equal to the shown column's
		// address.
		url = titles.get(position).getValue();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		MyWebView webView = (MyWebView) object;
		container.removeView(webView);
		// Destroyed only after removal; the view must not be used after this.
		webView.destroy();
	}
}
