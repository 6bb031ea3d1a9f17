/*
 * Drives a paged collection list. requestService fetches getUrl's address; doCommand then parses
 * the reply with parse, shows it with showData, and updates the state view and the page counter.
 * The isRequsting flag drops overlapping requests, and every ending, success, parse error or
 * network failure, clears it and ends the refresh animation. Subclasses supply only the URL, the
 * parsing and the binding.
 */
package com.calratra.expect.util.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

/**
 * 我的收藏的一页 (文章/帖子/问答): a pull-to-refresh list of the user's collections, loaded page
 * by page (page 1 first) from the server. Pull down reloads page 1, pull up loads the next page.
 */
public abstract class A_Collect_BaseView<T> implements ViewPage {

	protected MyActivity context;
	private View view;
	protected PullToRefreshListView lvList;
	private LinearLayout llState;
	private StateView stateView;
	/** 下一次请求的页码, 从1开始 */
	private int page = 1;
	/**
	 * True from the start of a request until its reply or failure is handled.
	 */
	private boolean isRequsting;
	/** 最近一次的返回, 还没加载过时为 null */
	private T data;

	public A_Collect_BaseView(MyActivity context) {
		this.context = context;
		init();
	}

	@Override
	public void init() {
		view = View.inflate(context, R.layout.f_group_adapter_choiceness, null);
		lvList = (PullToRefreshListView) view.findViewById(R.id.f_group_adapter_choiceness_lv);
		llState = (LinearLayout) view.findViewById(R.id.f_group_adapter_choiceness_ll_state);
		// Enables both pull down and pull up.
		lvList.setMode(PullToRefreshBase.Mode.BOTH);
		stateView = new StateView(context);
		llState.addView(stateView.getView());
		lvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is reset first, so doCommand treats the reply as the first page and
				// showData replaces the list.
				page = 1;
				requestService();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the current page, which doCommand advanced after the last non-empty
				// page.
				requestService();
			}
		});
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				// A retry requests the same page again.
				requestService();
			}
		});
	}

	@Override
	public void requestService() {
		if (isRequsting) {
			return;
		}
		isRequsting = true;
		// Only a first-page request changes the state view here, so loading more keeps the current
		// list visible.
		if (page == 1) {
			stateView.setState(1);
		}
		// With no logged-in account, the request is still sent, with an empty uid.
		String uid = "";
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		if (accountStatus.isSucceed()) {
			uid = accountStatus.getEnterEntity().getUserId();
		}
		KJHttpDes http = new KJHttpDes(context);
		http.urlGet(getUrl(uid, page), new HandshakeStringCallBack(context, false) {
			@Override
			public void onHandshakeSuccess(String json, int code, String msg) {
				doCommand(json);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The page is left unchanged, so a later pull or retry asks for the same page.
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
				lvList.onRefreshComplete();
				isRequsting = false;
			}
		});
	}

	@Override
	public void doCommand(String json) {
		try {
			T entity = parse(json);
			int count = showData(entity, page == 1);
			// An empty first page selects a different state from every other result; an empty
			// later page does not.
			if (page == 1 && count == 0) {
				stateView.setState(3);
			} else {
				stateView.setState(4);
			}
			// The page advances only after a non-empty page. For example, page 1 with 20 items
			// moves to 2, but page 2 with 0 items stays at 2.
			if (count > 0) {
				page++;
			}
			// Stored only after showData succeeded.
			data = entity;
		} catch (Exception e) {
			// A failure in parse or showData leaves page and data unchanged.
			ToastUtil.printErr(e);
			stateView.setState(2);
		} finally {
			// In finally, so the refresh ends and the flag clears even after an exception.
			lvList.onRefreshComplete();
			isRequsting = false;
		}
	}

	/** 收藏列表的地址 */
	protected abstract String getUrl(String uid, int page);

	protected abstract T parse(String json);

	/**
	 * 显示一页数据: replaces the list for the first page, appends otherwise.
	 * 
	 * @return 这一页的条数
	 */
	protected abstract int showData(T entity, boolean isFirstPage);

	public T getData() {
		return data;
	}

	/**
	 * Sets the next page to request; setting 1 makes the next reply replace the list.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public void setMessage(Object obj) {
	}

	@Override
	public View getView() {
		return view;
	}
}
