/*
 * Shows recommended questions in a list that pages in both directions. Requests depend on a baby
 * birthday derived from the stored confinement date, with 10 items per page. A pull-down resets to
 * page 1 and rebuilds the adapter, and a pull-up appends the next page. A StateView shows loading,
 * failure or empty states, and tapping the failure state retries. The isRequsting flag blocks
 * overlapping requests until a response is parsed or a request fails. The question button opens
 * the submit screen when the user is logged in, and the login screen otherwise.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskClassSecondLeverlEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.adapter.AskRecommendAdpater;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

@SuppressWarnings("unused")
public class AskRecommendActivity extends MyActivity{
	
	/**
	 * Holds the most recently parsed page, which either seeds a new adapter or is appended to the
	 * current one.
	 */
	private AskClassSecondLeverlEntity recommendListEnitiys;// 二级目录的储存实体类
	private AskRecommendAdpater adapter;

	private String titleStr;

	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;
	@BindView(id = R.id.ask_num)
	private TextView tvText = null;
	@BindView(id = R.id.question)
	private ImageView question = null;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.recommendlistview)
	private PullToRefreshListView mListView = null;
	@BindView(click = true, id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;
	@BindView(id = R.id.llstate)
	private LinearLayout llState;
	/**
	 * Created in init rather than bound, because its view is added into llState there.
	 */
	private StateView stateView;
	@BindView(id = R.id.title)
	private RelativeLayout reTitle = null;
	/**
	 * The next page to request; it starts at 1 and goes up by one after each page is parsed with
	 * data.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * True only for the first load and for retries, so pull gestures do not cover the list with
	 * the loading state.
	 */
	private boolean isNeedRefresh = true;
	/**
	 * Set before a request is sent and cleared only in doCommand or onFailure, so calls made in
	 * between do nothing.
	 */
	private boolean isRequsting;// 是否正在请求
	private AccountStatus accountStatus;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.ask_recommend);
	}

	@Override
	public void getBundle(Bundle bundle) {
		titleStr = bundle.getString("title");
	}

	@Override
	public void init() {

		accountStatus = AccountStatus.getAccountStatusInstance();
		ivHelp.setVisibility(View.GONE);
		tvTitle.setText(titleStr);
		stateView = new StateView(this);

		llState.addView(stateView.getView());
		// 请求网络，正在加载。。。
		stateView.setState(1);
		// Must come after stateView is created, because setLinstener registers the retry listener
		// on it.
		setLinstener();
		requestService();
		// Mode.BOTH enables both pull-down refresh and pull-up loading.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	@Override
	public void requestService() {
		if (!isRequsting) {
			if (isNeedRefresh) {
				// 正在加载
				stateView.setState(1);
			}
			isRequsting = true;
			KJHttpDes http = new KJHttpDes(this);
			// For example, page 2 with size 10 appends "&page=2&size=10" after the birthday
			// parameter.
			String birthday = PregnanceDateFormatUtil.getConfinementDate(this);
			http.urlGet("http://open.api.calratra.com/"
					+ "app/expert/ask/goodquestion?babyBirthday=" + birthday
					+ "&page=" + page + "&size=" + size + "&source=app",
					new HandshakeStringCallBack(this, false) {

						@Override
						public void onHandshakeSuccess(String data, int code,
								String msg) {
							// The response code is not checked here; doCommand decides between the
							// empty state and list data.
							doCommand(data);
							llState.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							question.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// 网络失败状态
							stateView.setState(2);
							llState.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							isRequsting = false;
							mListView.onRefreshComplete();
						}

					});
		}
	}

	public void setLinstener() {
		
		question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 跳转到提问页面
				boolean status = accountStatus.isSucceed();
				// The same account status obtained in init is used to choose between submitting a
				// question and logging in.
				if (status) {
					intentDoActivity(AskRecommendActivity.this, AskSubmitQuickActivity.class);
				} else {
					// 如果未登录，就跳转到登录页面
					intentDoActivity(AskRecommendActivity.this, A_Enter.class);
				}
			}
		});
		
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				isNeedRefresh = true;
				requestService();
			}
		});
		//上下拉功能
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 1 makes doCommand build a fresh adapter instead of appending.
				page = 1;
				isNeedRefresh = false;
				requestService();
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is left as is, since it was already advanced after the previous
				// success.
				isNeedRefresh = false;
				requestService();
			}
		});
		//返回事件
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onTouchBack();
			}
		});
	}

	@Override
	public void onTouchBack() {
		finish();
	}

	@Override
	public void doCommand(String data) {
		if (data != null) {
			Gson gson = new Gson();
			recommendListEnitiys = gson.fromJson(data,
					AskClassSecondLeverlEntity.class);
			
			// When there is no data, state 4 is set and the refresh indicator stops, while page
			// stays unchanged.
			if(recommendListEnitiys.getData() == null){
				// 无数据状态
				stateView.setState(4);
				llState.setVisibility(View.GONE);
				isRequsting = false;
				mListView.onRefreshComplete();
			}else {
				// 强制第一页
				if (page == 1) {
					// The first page replaces the adapter and later pages are appended; after the
					// first response page becomes 2, so the next pull-up fetches page 2.
					adapter = new AskRecommendAdpater(this, recommendListEnitiys);
					mListView.setAdapter(adapter);
				} else {
					adapter.addData(recommendListEnitiys);
				}
				page++;
				isRequsting = false;
				mListView.onRefreshComplete();	
			}
		}
	}
}
