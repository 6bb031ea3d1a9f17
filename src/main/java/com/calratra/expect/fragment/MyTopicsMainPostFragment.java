/*
 * Loads one author's main threads in blocks of 20 and shows them in a pull-to-refresh list with a
 * StateView, using an offset derived from page. init creates the adapter up front, wires the
 * listeners and issues the first request. The HTTP callback passes the body to doCommand, which
 * replaces the adapter data on page 0, appends otherwise and advances page. isRequsting blocks
 * overlapping requests, while isLoadMore and isLoadMoreenen together decide when the end-of-data
 * toast appears.
 */
package com.calratra.expect.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.F_TopicListEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_UserInfoAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 我的主帖
 * 
 */
@SuppressLint("ValidFragment")
public class MyTopicsMainPostFragment extends CommonFragment {
	@BindView(id = R.id.a_my_topics_lv_my_topic)
	private PullToRefreshListView listView;
	private F_UserInfoAdapter adapter;
	private String authorId;
	private boolean isRequsting;
	/**
	 * True only for a request started by pull-up. It is cleared in doCommand's finally block after
	 * each response.
	 */
	private boolean isLoadMore = false;
	// 返回数据不足20条时设置为true，下拉刷新时重置为false
	private boolean isLoadMoreenen = false;
	/**
	 * Zero-based page index. The request offset is page * 20, so page 2 asks for items starting at
	 * 40.
	 */
	protected int page = 0;
	private F_TopicListEntities topicListEntities;
	private boolean isNeedRefresh = true;// 是否需要发送请求后刷新stateview
	private StateView stateView;
	@BindView(id = R.id.a_my_topics_ll_state)
	private LinearLayout llState;
	private Context context;

	public MyTopicsMainPostFragment(Context context) {
		// The stored context is used only for the end-of-data toast.
		this.context = context;
	}

	@Override
	public void getBundle(Bundle bundle) {
		authorId = bundle.getString("authorId");
	}

	@Override
	public void init() {
		stateView = new StateView(getActivity());
		llState.addView(stateView.getView());
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is created before any data loads, so doCommand can always call setData or
		// addData on it.
		adapter = new F_UserInfoAdapter((MyActivity) getActivity(),
				topicListEntities);
		listView.setAdapter(adapter);
		stateView.setState(1);
		setListener();
		requestService();
	}

	private void setListener() {
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				requestService();

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears the end flag and returns to page 0, so the next response
				// replaces the list.
				isLoadMore = false;
				isLoadMoreenen = false;
				page = 0;
				isNeedRefresh = false;
				requestService();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				isNeedRefresh = false;
				requestService();
			}
		});

	}

	@Override
	public void requestService() {

		// The guard is cleared in onFailure and in doCommand's finally block.
		if (!isRequsting) {
			if (isNeedRefresh) {
				stateView.setState(1);
			}
			isRequsting = true;
			AccountStatus accountStatus = AccountStatus
					.getAccountStatusInstance();
			boolean accountSucceed = accountStatus.isSucceed();
			// is_my is 1 when the account status reports success and 0 otherwise. uid carries
			// authorId.
			int is_my = 0;
			if (accountSucceed) {
				is_my = 1;
			}
			KJHttpDes http = new KJHttpDes(getActivity());
			String url = "http://open.api.example/app/bbs/thread?source=android&limit=20&uid=" + authorId
					+ "&start=" + page * 20 + "&is_my=" + is_my;
			http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					doCommand(data);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					stateView.setState(2);
					// An empty failure message gives no toast, but state 2 and the guard release
					// still happen.
					if (!StringUtils.isEmpty(strMsg)) {
						ToastUtil.toast((MyActivity) getActivity(), strMsg);
					}
					isRequsting = false;
					listView.onRefreshComplete();
				}
			});
		}

	}

	@Override
	public void doCommand(String data) {

		try {
			topicListEntities = new F_TopicListEntities();
			topicListEntities.setTopicListEntities(JsonParseUtil
					.parseTopic(data));
			// Returning here still runs finally, which releases the guard and stops the refresh
			// animation.
			if (topicListEntities.getTopicListEntities() == null) {
				stateView.setState(4);
				return;
			}
			// An empty result shows the no-content view, yet page still advances below.
			if (topicListEntities.getTopicListEntities().size() != 0) {
				notContent.setVisibility(RelativeLayout.GONE);
			} else {
				notContent.setVisibility(RelativeLayout.VISIBLE);
			}

			if (page == 0) {
				adapter.setData(topicListEntities);
			} else {
				adapter.addData(topicListEntities);
			}
			// Fewer than 20 items means no further rows; for example, 7 items sets the flag. It
			// stays set until a pull-down.
			if (JsonParseUtil.parseTopic(data) != null
					&& JsonParseUtil.parseTopic(data).size() < 20) {
				isLoadMoreenen = true;
			}
			// The toast appears only when this request came from a pull-up and the end flag is
			// set.
			if (isLoadMore && isLoadMoreenen) {
				Toast.makeText(context, "暂无更多数据", Toast.LENGTH_LONG).show();
			}
			stateView.setState(4);
			page++;
		} catch (Exception e) {
			ToastUtil.printErr(e);
			stateView.setState(2);
			ToastUtil.toast(getActivity(), "TopicList解析失败了哦");
		} finally {
			isRequsting = false;
			isLoadMore = false;
			listView.onRefreshComplete();
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.a_my_topices_mainpost_fragment, null);
		return view;
	}

	@BindView(id = R.id.a_my_topics_iv_userinfo_text)
	private RelativeLayout notContent;
}
