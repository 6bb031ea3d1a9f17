/*
 * Shows a paged list of parenting hotspot articles fetched from the server, with pull-down to
 * reload from page 1 and pull-up to append the next page. init wires the views, sends the first
 * request and attaches the listeners. requestService fetches the current page and hands the raw
 * response to doCommand, which parses the JSON and either builds a fresh adapter or appends rows
 * to it. The field list mirrors the adapter's rows so that item clicks can map a position to a URL
 * opened in C_WebView. A floating button appears once the list is scrolled past row 2 and jumps
 * back near the top.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.ExpertMainModel;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

public class YuerTeach extends MyActivity{
	
	PullToRefreshListView listView;
	/**
	 * Page number sent with each request; doCommand's page == 1 check decides whether the response
	 * replaces the rows or is appended to them.
	 */
	int page=1 ;
	ExpertListAdapter mExpertListAdapter;
	ExpertMainModel mExpertMainModel;
	HotspotModel mHotspotModel;
	private ImageView mIndex;
	private TextView tvTitle;
	private RelativeLayout rlBack;
	
	/**
	 * Kept in step with the adapter's rows so item clicks can find the URL; it is replaced on page
	 * 1 and extended on later pages.
	 */
	List<HotspotModel.Data.ContentNew> list = new ArrayList<HotspotModel.Data.ContentNew>();

	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void init() {
		listView = (PullToRefreshListView) findViewById(R.id.ask_search_list_lv_search11);
		tvTitle=(TextView) findViewById(R.id.common_head_tv_title_in_head);
		rlBack=(RelativeLayout) findViewById(R.id.common_head_rl_back_in_head);
		tvTitle.setText("育儿热点");
		rlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aty.finish();
				
			}
		});
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		//去掉listview点击选中的效果
		listView.getRefreshableView().setSelector(new BitmapDrawable()); 
		// The arguments (false, true) select only the footer labels, so the pull-down header keeps
		// its default text.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("我木有底线.加载中");// 刚下拉时，显示的提示
		endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		endLabels.setRefreshingLabel("我木有底线.加载中");
		mIndex = (ImageView) findViewById(R.id.index);
		RelativeLayout.LayoutParams lpnew1 = (RelativeLayout.LayoutParams)mIndex
				.getLayoutParams();
		DisplayMetrics metrics1 = aty.getResources()
				.getDisplayMetrics();
		int SCREEN_WIDTH1 = metrics1.widthPixels;
		// The button is a square one seventh of the screen width, using integer division; for
		// example, 1080 px gives 154 px.
		lpnew1.width = SCREEN_WIDTH1 / 7;
		lpnew1.height = SCREEN_WIDTH1 / 7;
		mIndex.setLayoutParams(lpnew1);
		// The first load uses page 1 and runs before the refresh listener is attached.
		requestService();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from page 1, so doCommand builds a new adapter instead of
				// appending.
				page =1;
				requestService();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request, so the next response is treated as an
				// append.
				page++;
				requestService();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// The jump button is shown only after the first visible row index passes 2 and
				// hidden otherwise.
				if (arg0.getFirstVisiblePosition()>2) {
					mIndex.setVisibility(View.VISIBLE);
				} else {
					mIndex.setVisibility(View.GONE);
				}

			}
		});
		mIndex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listView.getRefreshableView().setSelection(1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Bundle bundle = new Bundle();
				// Positions are shifted by one because the refreshable list has a header row at
				// position 0, so tapping position 1 opens list.get(0).
				bundle.putString("url", list.get(arg2-1).getUrl());
				bundle.putBoolean("isHtmlTitle", true);
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", true);
				bundle.putBoolean("isLoad", true);
				bundle.putBoolean("isNeedGetShareData",true);
				bundle.putBoolean("isNeedBook", true);
				startActivity(new Intent(aty, C_WebView.class).putExtras(bundle));
			}
		});

	}

	@Override
	public void requestService() {
		KJHttpDes http=new KJHttpDes(aty);
		String url="http://api.example/app/v1/expert/hotspot?&page="+page;
		http.urlGet(url,new HandshakeStringCallBack(aty,false){
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				// The refresh indicator is stopped here on failure; on success doCommand stops it.
				super.onFailure(t, errorNo, strMsg);
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void doCommand(String data) {
		// An empty response is ignored: nothing is parsed and no rows change.
		if (!StringUtils.isEmpty(data)) {
			listView.onRefreshComplete();
			Gson gson = new Gson();
			mHotspotModel = gson.fromJson(data, HotspotModel.class);
			if (mHotspotModel.getData().getData() != null
					&& mHotspotModel.getData().getData().size() > 0) {
				listView.setVisibility(View.VISIBLE);
				if (page == 1) {
					mExpertListAdapter = new ExpertListAdapter(aty,
							mHotspotModel.getData().getData(), listView,2);
					listView.setAdapter(mExpertListAdapter);
					// The rows are copied into a new list, so later additions to list and to the
					// adapter happen separately, once in each.
					list = new ArrayList<HotspotModel.Data.ContentNew>(mHotspotModel.getData().getData());
				} else {
					mExpertListAdapter.addData(mHotspotModel.getData().getData(), 1);
					list.addAll(mHotspotModel.getData().getData());
				}

			} else {
				// An empty first page hides the list, while an empty later page only changes the
				// footer labels to mark the end of the data.
				if (page == 1) {
					listView.setVisibility(View.GONE);
				} else {
					ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false,true);
					endLabels.setPullLabel("被你发现底线了");
					endLabels.setReleaseLabel("被你发现底线了");
					endLabels.setRefreshingLabel("被你发现底线了");
				}
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key finishes the screen; the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			aty.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.live_teach);
	}

}
