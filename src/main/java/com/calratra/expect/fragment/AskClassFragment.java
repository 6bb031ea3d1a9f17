/*
 * Shows questions for one second-level category as a paged pull-to-refresh list. init takes the
 * category from the fragment message and calls requestService, which builds the query URL and
 * sends it. A positive handshake code passes the body to doCommand, which builds a new adapter for
 * page 1, appends later pages and advances page. isRequsting is shared by all these paths so that
 * only one request runs at a time. isNeedRefresh decides whether the full loading state is shown
 * or the list's own pull indicator is enough.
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
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskClassFirstLevelEntity;
import com.calratra.expect.bean.AskClassSecondLeverlEntity;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.AskClassFragmentAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

/**
 * 按类别分页展示提问列表
 */
public class AskClassFragment extends CommonFragment {

	private boolean isNeedRefresh = true;
	private View view;
	private CommonFragmentEntity objectEntity = null;
	@BindView(id = R.id.ask_class_fragment_lv)
	private PullToRefreshListView myListView;

	/**
	 * Category received through getMsg(); its getFirstId and getId fill the firstLevel and
	 * secondLevel query values.
	 */
	private AskClassFirstLevelEntity.Data data;

	private int page = 1;// 分页页码
	private int size = 10;// 分页尺寸
	private boolean isRequsting;

	private AskClassSecondLeverlEntity entity;
	private AskClassFragmentAdapter myAdapter;// 数据适配器

	@BindView(id = R.id.lstate)
	private LinearLayout lState;
	private StateView stateView;// 状态控件(请求数据)

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		// data is assigned only here, so requestService relies on init having run first.
		objectEntity = getMsg();
		// 接收一级类别
		data = (AskClassFirstLevelEntity.Data) objectEntity.getMsg();
		// 设置状态图
		stateView = new StateView(getActivity());
		lState.addView(stateView.getView());
		stateView.setState(1);
		// listView设置加载更多
		myListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 初始化数据
		requestService();
		// 设置监听器
		setListener();
	}

	@Override
	public void requestService() {
		if (!isRequsting) {
			if (isNeedRefresh) {
				stateView.setState(1);
			}
			isRequsting = true;
			KJHttpDes http = new KJHttpDes(getActivity());
			int id = data.getId();
			String id1;
			// An id of -1 asks for every second-level category by sending "all"; any other id is
			// sent as its number, e.g. 7 becomes "7".
			if (id == -1) {
				id1 = "all";
			} else {
				id1 = id + "";
			}
			// page and size go into the query unchanged, so after the first load (page now 2) a
			// pull-up asks for page=2&size=10.
			String url = "http://openapi.momapp.example/" + "app/expert/ask/getquestion?"
					+ "&firstLevel=" + data.getFirstId() + "&secondLevel="
					+ id1 + "&page=" + page + "&size=" + size;
			http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {

				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					if(code>0){
						doCommand(data);
					}else{
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
					// State 4 is set after both branches, so an error message also clears the
					// loading view.
					stateView.setState(4);
				}

				@Override
				public void onSuccess(String t) {
					// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
					super.onSuccess(t);
					isRequsting = false;
					myListView.onRefreshComplete();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Shows the retry state and stops the pull indicator; isRequsting keeps its
					// value here.
					stateView.setState(2);
					myListView.onRefreshComplete();
				}

			});
		}
	}

	@Override
	public void doCommand(String data) {
		if (data != null) {
			Gson gson = new Gson();
			entity = gson.fromJson(data, AskClassSecondLeverlEntity.class);
			// A page-1 response always replaces the adapter, even with empty data. Later pages
			// with null or empty data only show a toast, and the null test comes first so size()
			// is never called on null. page advances in every branch with a positive code.
			if (entity.getCode() > 0) {
				if (page == 1) {
					myAdapter = new AskClassFragmentAdapter(getActivity(),
							entity);
					myListView.setAdapter(myAdapter);
				} else if (((page != 1) && (entity.getData() == null))
						|| (entity.getData().size() == 0)) {
					Toast.makeText((MyActivity) getActivity(), "没有更多数据了",
							Toast.LENGTH_SHORT).show();
				} else {
					myAdapter.addData(entity);
				}
				page++;
			}
			isRequsting = false;
			myListView.onRefreshComplete();
		}

	}

	/**
	 * 设置监听器
	 */
	@SuppressWarnings("unchecked")
	private void setListener() {
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				// Clears the guard first because a failed request leaves isRequsting true, and
				// restores isNeedRefresh so the loading state shows again.
				isRequsting = false;
				isNeedRefresh = true;
				requestService();
			}
		});
		myListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting page to 1 makes doCommand build a fresh adapter instead of
						// appending.
						page = 1;
						isNeedRefresh = false;
						requestService();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Keeps the current page, which doCommand already advanced after the last
						// load, so this fetches the next one.
						isNeedRefresh = false;
						requestService();
					}

				});
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.askclassfragment, null);
		return view;
	}

}
