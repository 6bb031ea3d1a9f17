/*
 * Shows the forum's featured posts in a pull-to-refresh list, 20 per page. init attaches one
 * adapter before any data arrives, and every later response updates that same adapter: setData for
 * page 0 and addData after that. requestService sends a cached GET with start set to page times
 * 20. A positive handshake code leads to doCommand, which parses the topics, advances page on a
 * non-empty result and releases isRequsting and the pull indicator in its finally block.
 * isNeedRefresh decides whether the loading state is drawn for a request.
 */
package com.calratra.expect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.F_ChoicenessEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.BbsChoiceFragmentAdapter;
import com.calratra.expect.util.view.StateView;

import java.util.List;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.BindView;

/**
 * 
 * @des 论坛精品板块
 * @packgename com.calratra.expect.fragment
 * 
 */
public class BbsChoiceFragment extends CommonFragment {

	/**
	 * Zero-based page index; requestService sends page * 20 as start, e.g. page 2 asks from item
	 * 40.
	 */
	private int page = 0;
	private boolean isRequsting;
	private ListView actualListView;// 实际拿来使用的listview
	private List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities;// 精品发帖对象
	private BbsChoiceFragmentAdapter choicenessAdapter;// 自定义的精品板块适配器

	@BindView(id = R.id.bbs_choice_fragment_ll_state)
	private LinearLayout llState;
	@BindView(id = R.id.bbs_choice_fragment_lv)
	private PullToRefreshListView lvInChoiceness;

	private boolean isRequested;
	private StateView stateView;// 状态控件(请求数据)
	private boolean isNeedRefresh = true;

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		// 取得下拉刷新控件内部的listview
		actualListView = lvInChoiceness.getRefreshableView();
		// choicenessTopicEntities is still null at this point; doCommand later supplies rows
		// through setData or addData on this same adapter.
		choicenessAdapter = new BbsChoiceFragmentAdapter((MyActivity) getActivity(),
				choicenessTopicEntities);
		lvInChoiceness.setAdapter(choicenessAdapter);
		stateView = new StateView(getActivity());
		llState.addView(stateView.getView());
		// listView设置加载更多
		lvInChoiceness.setMode(PullToRefreshBase.Mode.BOTH);
		requestService();
		setListener();
	}

	/**
	 * 设置监听器
	 */
	@SuppressWarnings("unchecked")
	private void setListener() {
		lvInChoiceness
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 0 makes doCommand replace the adapter's rows with setData rather
						// than append.
						page = 0;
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

		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				// isRequsting is not reset here; this relies on onFailure or the finally block in
				// doCommand having cleared it.
				isNeedRefresh = true;
				requestService();
			}
		});
	}

	@Override
	public void requestService() {
		if (!isRequsting) {
			// The guard is set before the state change, so a second call while this one is pending
			// returns at once.
			isRequsting = true;
			if (isNeedRefresh) {
				stateView.setState(1);
			}

			HttpConfig config = new HttpConfig();
			config.setUseCache(true);

			String url = "http://openapi.momapp.example/"
					+ "app/bbs/apprec?source=android&digest=1&start="
					+ (page * 20) + "&limit=" + 20;

			KJHttpDes http = new KJHttpDes(getActivity(), config);
			http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					lvInChoiceness.onRefreshComplete();
					stateView.setState(2);
					isRequsting = false;
				}

				@Override
				public void onHandshakeSuccess(String data, int code,
						String msg) {
					// Non-positive codes toast the server message and show retry state 2 without
					// calling doCommand.
					if(code>0){
						doCommand(data);
					}else{
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						stateView.setState(2);// 如果没有网络就进行点击重新刷新
					}
				}

				@Override
				public void onSuccess(String t) {
					// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
					super.onSuccess(t);
					lvInChoiceness.onRefreshComplete();
					isRequsting = false;
				}

			});

		}
	}

	@Override
	public void doCommand(String data) {
		try {
			choicenessTopicEntities = JsonParseUtil.parseChoicenessTopic(data);
			// An empty list shows a toast and keeps page, so the next pull-up asks for the same
			// offset again; state 4 is still set below.
			if (choicenessTopicEntities.size() != 0) {
				if (page == 0) {
					choicenessAdapter.setData(choicenessTopicEntities);
				} else {
					choicenessAdapter.addData(choicenessTopicEntities);
				}
				page++;
			} else {
				Toast.makeText(getActivity(), "已经没有了哦！", Toast.LENGTH_SHORT).show();
			}
			stateView.setState(4);
			setCheckRequest(true);
		} catch (Exception e) {
			ToastUtil.printErr(e);// 报错信息
			stateView.setState(2);// 如果没有网络就进行点击重新刷新
		} finally {
			// finally runs on both paths, so the indicator stops and the guard clears even after
			// an exception.
			lvInChoiceness.onRefreshComplete();
			isRequsting = false;
		}
	}

	/**
	 * 设置是否已请求过
	 * 
	 * @param isCheck
	 *            判定值
	 */
	public void setCheckRequest(boolean isCheck) {
		// doCommand sets this to true after every parsed response, empty or not.
		isRequested = isCheck;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.bbs_choice_fragment, null);

		return view;
	}
}
