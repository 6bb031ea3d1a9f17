/*
 * Lists forum activities page by page in a pull-to-refresh list. requestService sends a cached GET
 * whose offset is start times limit. A positive handshake code hands the body to doCommand, which
 * creates the adapter for the first page, appends later ones and counts start up. isRequsting
 * keeps one request in flight and is cleared by onSuccess, onFailure and doCommand. isNeedRefresh
 * chooses between the full loading state and the pull indicator.
 */
package com.calratra.expect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calratra.expect.R;
import com.calratra.expect.bean.BbsActFragmentEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.BbsActFragmentAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.BindView;

public class BbsActFragment extends CommonFragment {

	@BindView(id = R.id.bbs_act_fragment_lv)
	private PullToRefreshListView mylistView;
	@BindView(id = R.id.state)
	private LinearLayout llState = null;

	private BbsActFragmentAdapter adapter;
	private BbsActFragmentEntity entity;

	private StateView stateView;// 状态图操作
	private boolean isNeedRefresh = true;
	private boolean isRequsting;

	/**
	 * Page index, not an offset: requestService multiplies it by limit, so start 2 with limit 10
	 * asks from item 20.
	 */
	private int start = 0;
	private int limit = 10;

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		stateView = new StateView(getActivity());
		llState.addView(stateView.getView());
		mylistView.setMode(PullToRefreshBase.Mode.BOTH);
		// isNeedRefresh starts true, so this first request puts the state view into loading state
		// 1.
		requestService();
		setListener();
	}

	/**
	 * 设置监听器
	 */
	@SuppressWarnings("unchecked")
	private void setListener() { 
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				// Clears the guard before retrying and restores isNeedRefresh so the loading state
				// shows again.
				isRequsting = false;
				isNeedRefresh = true;
				requestService();
			}
		});
		mylistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// start 0 makes doCommand replace the adapter instead of appending to it.
						start = 0;
						isNeedRefresh = false;
						requestService();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isNeedRefresh = false;
						requestService();
					}

				});
	}

	@Override
	public void requestService() {
		if (!isRequsting) {
			if (isNeedRefresh) {
				stateView.setState(1);
			}
			isRequsting = true;
			HttpConfig config = new HttpConfig();
			// Cache use is turned on per request through this HttpConfig, which is passed to
			// KJHttpDes.
			config.setUseCache(true);
			KJHttpDes http = new KJHttpDes(getActivity(), config);
			String url = "http://openapi.momapp.example/"+"app/bbs/active/list?"
					+ "&start=" + (start * limit) + "&limit=" + limit
					+ "&source=android";
			http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {

				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					// A positive handshake code shows the list (state 4); otherwise the server
					// message is toasted and retry state 2 is shown.
					if(code>0){
						doCommand(data);
						stateView.setState(4);
					}else{
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						stateView.setState(2);
					}
				}

				@Override
				public void onSuccess(String t) {
					// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
					super.onSuccess(t);
					mylistView.onRefreshComplete();
					isRequsting = false;
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					stateView.setState(2);// 如果没有网络就点击重新刷新
					mylistView.onRefreshComplete();
					isRequsting = false;
				}

			});
		}
	}

	// 处理返回数据
	@Override
	public void doCommand(String data) {
		if (data != null) {
			Gson gson = new Gson();
			entity = gson.fromJson(data, BbsActFragmentEntity.class);
			// The parsed body's own code is checked again; a non-positive one toasts its message
			// and leaves start unchanged.
			if (entity.getCode() > 0) {
				if (entity.getData() != null) {
					if (start == 0) {
						adapter = new BbsActFragmentAdapter(getActivity(),
								entity);
						mylistView.setAdapter(adapter);
					} else {
						if (entity.getData().size() == 0) {
							Toast.makeText(getActivity(), "已经是最新的了哦", Toast.LENGTH_SHORT).show();
						}else{
							adapter.addData(entity);
						}
					}
					// start advances whenever data is non-null, including an empty later page that
					// only shows the toast.
					start++;
				}
			}else{
				Toast.makeText(getActivity(), entity.getMsg(), Toast.LENGTH_SHORT).show();
			}
			// Cleared on every parsed response, so a pull can follow as soon as the body is
			// handled.
			isRequsting = false;
			mylistView.onRefreshComplete();
		}

	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.bbs_act_fragment, null);
		return view;
	}

}
