/*
 * Loads the replies posted by one author from the forum space endpoint, 50 per page, and shows
 * them in a pull-to-refresh list with a StateView above it. init builds the state view, wires the
 * listeners and fires the first requestService. The HTTP callback hands the body to doCommand,
 * which parses it, fills or extends the adapter and advances page. page, isRequsting and
 * isNeedRefresh are shared by the listeners, the request and the parser.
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
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.MyTopicesRepliesEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.MyTopicesRepliesListAdapter;
import com.calratra.expect.util.view.StateView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;

/**
 * 我的回帖
 * 
 */
@SuppressLint("ValidFragment")
public class MyTopicesRepliesFragment extends CommonFragment {

	@BindView(id = R.id.a_my_topics_lv_my_replies)
	private PullToRefreshListView my_replies_listview;
	private MyTopicesRepliesEntity myTopicesRepliesEntity = null;
	private MyTopicesRepliesListAdapter my_Replies_Adapter;
	private EnterEntity enterEntity;
	/**
	 * Next page to ask for, starting at 1. doCommand advances it only after a non-empty page is
	 * shown, so a pull-up after page 1 has loaded asks for page 2.
	 */
	protected int page = 1;
	private String authorId;
	private boolean isRequsting;
	/**
	 * Starts true, so the first load and retry clicks set state 1. Both pull gestures set it to
	 * false and nothing sets it back, so later requests leave the state view alone until a result
	 * arrives.
	 */
	private boolean isNeedRefresh = true;// 是否需要发送请求后刷新stateview
	boolean isShow = false;
	private StateView stateView;
	@BindView(id = R.id.a_my_topics_ll_state)
	private LinearLayout llState;
	private Context context;

	@SuppressLint("ValidFragment")
	public MyTopicesRepliesFragment(Context context) {
		this.context = context;
	}

	@Override
	public void getBundle(Bundle bundle) {
		authorId = bundle.getString("authorId");
	}

	@Override
	public void init() {
		// The state view must exist before setListener and requestService run, because both use
		// it.
		stateView = new StateView(getActivity());
		llState.addView(stateView.getView());
		my_replies_listview.setMode(PullToRefreshBase.Mode.BOTH);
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
		my_replies_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1, which makes doCommand replace the adapter instead
				// of appending to it.
				page = 1;
				isNeedRefresh = false;
				requestService();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps page as doCommand left it, so it fetches the page after the last
				// one shown.
				isNeedRefresh = false;
				requestService();

			}
		});

	}

	@Override
	public void requestService() {
		// A call made while a response is pending is ignored. The flag is cleared in onFailure and
		// on every path through doCommand.
		if (!isRequsting) {
			if (isNeedRefresh) {
				stateView.setState(1);
			}
			isRequsting = true;
			AccountStatus accountStatus = AccountStatus
					.getAccountStatusInstance();
			boolean accountSucceed = accountStatus.isSucceed();
			KJHttpDes http = new KJHttpDes(getActivity());
			// 发送请求
			KJStringParams params = new KJStringParams();
			String url = "http://open.api.example/app/bbs/space?source=android" + "&onwerid=" + authorId
					+ "&page=" + page + "&type=post&struct=2&length=50";
			if (accountStatus.isSucceed()) {
				String userName = accountStatus.getEnterEntity().getUserName();
				String userNameEncode = userName;
				// If encoding fails, the raw user name is appended. A logged-out request carries
				// neither uid nor username.
				try {
					userNameEncode = URLEncoder.encode(userName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = url + "&uid="
						+ accountStatus.getEnterEntity().getUserId()
						+ "&username=" + userNameEncode;
			}
			http.urlGet(url, new HandshakeStringCallBack(context, false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					doCommand(data);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Shows state 2, whose retry click calls requestService again, and releases
					// the guard so that retry can run.
					super.onFailure(t, errorNo, strMsg);
					stateView.setState(2);
					ToastUtil.toast(getActivity(), strMsg);
					isRequsting = false;
					my_replies_listview.onRefreshComplete();
				}
			});

		}

	}

	@Override
	public void doCommand(String data) {
		// A null or empty body only ends the refresh and releases the guard, leaving the list and
		// the state view unchanged.
		if (data != null && !data.equals("")) {
			try {
				myTopicesRepliesEntity = JsonParseUtil.myTopicesReplies(data);
				// This return still runs the finally block, so the guard is released.
				if (myTopicesRepliesEntity.getData() == null) {
					stateView.setState(4);
					return;
				}
				// An empty later page means the end was reached. page is not advanced, so the next
				// pull-up asks for the same page again.
				if (page != 1 && myTopicesRepliesEntity.getCode() == 1
						&& myTopicesRepliesEntity.getData().getList().size() == 0) {
					Toast.makeText(context, "你没有更多数据了", Toast.LENGTH_SHORT)
							.show();
					notContent.setVisibility(RelativeLayout.GONE);
					return;
				} else if (page == 1 && myTopicesRepliesEntity.getCode() == 1
						&& myTopicesRepliesEntity.getData().getList().size() == 0) {
					// An empty first page shows the no-content view in place of rows.
					stateView.setState(4);
					notContent.setVisibility(RelativeLayout.VISIBLE);
					return;
				}
				notContent.setVisibility(RelativeLayout.GONE);
				// Page 1 gets a fresh adapter, dropping earlier rows. Later pages append to the
				// existing adapter, which exists because page only passes 1 after a first page has
				// succeeded.
				if (page == 1) {
					my_Replies_Adapter = new MyTopicesRepliesListAdapter(
							getActivity(), myTopicesRepliesEntity,
							my_replies_listview);
					my_replies_listview.setAdapter(my_Replies_Adapter);
				} else {
					my_Replies_Adapter.addData(myTopicesRepliesEntity);
				}
				stateView.setState(4);
				page++;
			} catch (Exception e) {
				ToastUtil.printErr(e);
				stateView.setState(2);
				ToastUtil.toast(getActivity(), "TopicList解析失败了哦");
			} finally {
				isRequsting = false;
				my_replies_listview.onRefreshComplete();
			}
		} else {
			isRequsting = false;
			my_replies_listview.onRefreshComplete();
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.a_my_topices_replies_fragment, null);
		return view;
	}

	/**
	 * Visible only after an empty first page; hidden whenever rows arrive or a later page comes
	 * back empty.
	 */
	@BindView(id = R.id.a_my_topics_iv_userinfo_text)
	private RelativeLayout notContent;

}
