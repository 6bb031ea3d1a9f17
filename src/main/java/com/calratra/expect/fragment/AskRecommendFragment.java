/*
 * Shows recommended questions for the user's due date in a pull-to-refresh list, with a button for
 * asking a new question and a header that hides while scrolling. requestService builds the query
 * from the confinement date and the current page. doCommand parses the reply and advances page,
 * after which onHandshakeSuccess shows the list and today's solved count. isRequsting blocks
 * overlapping requests and is cleared only in doCommand and onFailure, as no onSuccess override is
 * given. The scroll listener compares the first visible row with the last recorded one to decide
 * whether to hide or reveal the header bar.
 */
package com.calratra.expect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.AskSubmitActivity;
import com.calratra.expect.bean.AskRecommendListEntities;
import com.calratra.expect.common.AnimationCommon;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.adapter.AskRecommendAdpater;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

/**
 * @des 提问推荐
 * @packgename com.calratra.expect.fragment
 * 
 */
public class AskRecommendFragment extends CommonFragment {

	@BindView(id = R.id.ask_num)
	private TextView tvText = null;

	@BindView(id = R.id.question)
	private ImageView question = null;

	@BindView(id = R.id.recommendlistview)
	private PullToRefreshListView mListView = null;

	@BindView(id = R.id.title)
	private RelativeLayout reTitle = null;

	/***推荐列表数据**/
	private AskRecommendListEntities recommendListEnitiys;
	/*** 页数 **/
	private int page = 1;
	/***是否刷新**/
	private boolean isNeedRefresh = true;
	/*** recommendListEnitiys渲染Adapter **/
	private AskRecommendAdpater adapter;

	/**
	 * True only during a finger drag; idle and fling both reset it to false.
	 */
	private boolean scrollFlag = false;// 标记是否滑动
	/**
	 * First visible row recorded at the last onScroll call in which that row changed.
	 */
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置

	@BindView(id = R.id.llstate)
	private LinearLayout llState;
	private StateView stateView;// 状态控件(请求数据)

	private boolean isRequsting;
	private AccountStatus accountStatus;// 账户信息管理

	@Override
	public void init() {
		// Supplies the login state that the question button checks on each click.
		accountStatus = AccountStatus.getAccountStatusInstance();
		stateView = new StateView(getActivity());// 设置状态控件
		llState.addView(stateView.getView());
		stateView.setState(1);
		setLinstener();// 设置点击事件
		requestService();// 发送请求--根据网络状况请求数据
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void requestService() {
		if (!isRequsting) {
			if (isNeedRefresh) {
				stateView.setState(1);
			}
			isRequsting = true;
			KJHttpDes http = new KJHttpDes(getActivity());
			// The due date is read anew on every request rather than kept in a field.
			String birth = PregnanceDateFormatUtil
					.getConfinementDate((MyActivity) getActivity());
			// Page size is fixed at 10 in the query; ft and source are constant values.
			String url = "http://openapi.momapp.example/"
					+ "app/ask/essence/getessencebybirth?" + "birthday="
					+ birth + "&page=" + page + "&pagesize=10" + "&ft=2&"
					+ "source=app";
			http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {
				@Override
				public void onHandshakeSuccess(String data, int code,
						String msg) {
					// doCommand must run first because the count below reads recommendListEnitiys,
					// which doCommand assigns from this reply.
					doCommand(data);
					llState.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					question.setVisibility(View.VISIBLE);
					// getInc supplies the number shown as solved today, e.g. 12 gives
					// "今日已解决12个问题".
					tvText.setText("今日已解决" + recommendListEnitiys.getInc()
							+ "个问题");
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Failure swaps the list for the state area so that the retry target is
					// visible.
					stateView.setState(2);// 如果没有网络就点击重新刷新
					llState.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					isRequsting = false;
					mListView.onRefreshComplete();
				}
			});

		};
	}

	/**
	 * 设置话题点击事件
	 */
	public void setLinstener() {
		// Only an account for which isSucceed() is true opens the question form; otherwise the
		// user is sent to A_Enter through the activity's intentDoActivity.
		question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accountStatus.isSucceed()) {
					startActivity(new Intent(getActivity(),
							AskSubmitActivity.class));
				} else {
					((MyActivity) getActivity()).intentDoActivity(
							getActivity(), A_Enter.class);
				}
			}
		});
		// 点击重新加载
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				// No flags change here: onFailure has already cleared isRequsting, and
				// isNeedRefresh keeps whatever the last pull set, so after a pull the loading
				// state is not redrawn.
				requestService();
			}
		});

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page 1 restarts the listing from the first page; doCommand then moves
						// page on to 2.
						page = 1;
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

		// 滑动时隐藏或显示顶部标题栏
		ListView listView = mListView.getRefreshableView();
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {// ListView滑动监听事件

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 设置不在滑动
							scrollFlag = false;
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指在屏幕上推动滑动
							scrollFlag = true;// 设置正在滑动
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 手指离开屏幕，并且产生惯性滑动
							scrollFlag = false;
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// A larger first visible row means the content moved up, so the header
						// hides with animation 2; e.g. last 3 and now 5 hides it and records 5.
						if (firstVisibleItem > lastVisibleItemPosition) {// 上滑
							int visable = reTitle.getVisibility();
							if (visable != View.GONE) {
								reTitle.setAnimation(AnimationCommon
										.getHeadVisibilityAnimation(2));
								reTitle.setVisibility(View.GONE);
							}
						} else if (firstVisibleItem < lastVisibleItemPosition) {// 下滑
							int visable = reTitle.getVisibility();
							if (visable != View.VISIBLE) {
								reTitle.setAnimation(AnimationCommon
										.getHeadVisibilityAnimation(1));
								reTitle.setVisibility(View.VISIBLE);
							}
						} else {
							// Equal positions return early, so lastVisibleItemPosition changes
							// only when the first visible row moves.
							return;
						}

						lastVisibleItemPosition = firstVisibleItem;
					}
				});
	}

	/**
	 * 处理请求到的数据
	 * 
	 * @param data
	 *            返回的数据
	 */
	@Override
	public void doCommand(String data) {
		if (data != null) {
			recommendListEnitiys = JsonParseUtil.askRecommend(data);
			// A null list shows state 4 and hides the state area. Here page is left as it was,
			// while isRequsting clears and the refresh indicator stops.
			if (recommendListEnitiys.getAskRecommendListEntities() == null) {
				stateView.setState(4);// 没有数据
				llState.setVisibility(View.GONE);
				isRequsting = false;
				mListView.onRefreshComplete();
			} else {
				// The page advances only when the list is present; the flag also clears and the
				// indicator stops.
				page++;
				isRequsting = false;
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.ask_recommend, null);
		return view;
	}

}
