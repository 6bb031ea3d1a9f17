/*
 * Backs the featured-topics page: a pull-to-refresh list loaded from the server 20 items per page,
 * with a StateView overlay for loading and failure. Pull-down reloads from page 0 and replaces the
 * list, while pull-up fetches the next page and appends it. Tapping the StateView retries with the
 * loading state shown. isRequsting blocks overlapping requests and is cleared on both the failure
 * and success paths, and isRequested records that a load has succeeded.
 */
package com.calratra.expect.util.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.F_ChoicenessEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.F_ChoicenessAdapter;

import java.util.List;

/**
 * 精华滑动页面
 */
public class F_ChoicenessView extends F_GroupView {
	private MyActivity context;
	private View choiceness;
	private PullToRefreshListView lvInChoiceness;
	private StateView stateView;
	private F_ChoicenessAdapter choicenessAdapter;
	private List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities;
	private ListView actualListView;
	private LinearLayout llState;

	private boolean isRequsting;
	/**
	 * Index of the next page to fetch; it advances only when a response returns items.
	 */
	private int page = 0;
	private boolean isRequested;// 标志是否请求成功
	private boolean isNeedRefresh=true;// 标志请求时是否显示加载中状态
	public F_ChoicenessView(MyActivity context,
			List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities) {
		this.context = context;
		this.choicenessTopicEntities = choicenessTopicEntities;
		init();
	}

	@Override
	public void init() {
		choiceness = View.inflate(context,R.layout.f_group_adapter_choiceness, null);
		lvInChoiceness = (PullToRefreshListView) choiceness.findViewById(R.id.f_group_adapter_choiceness_lv);
		llState = (LinearLayout) choiceness.findViewById(R.id.f_group_adapter_choiceness_ll_state);
		// Mode.BOTH enables both the pull-down and the pull-up gestures handled in setListener.
		lvInChoiceness.setMode(Mode.BOTH);
		actualListView = lvInChoiceness.getRefreshableView();
		choicenessAdapter = new F_ChoicenessAdapter(context,choicenessTopicEntities);
		lvInChoiceness.setAdapter(choicenessAdapter);
		stateView = new StateView(context);
		llState.addView(stateView.getView());
		setListener();
	}

	private void setListener() {

		lvInChoiceness.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting page makes doCommand replace the adapter data instead of appending to
				// it.
				page = 0;
				// Gesture refreshes skip the StateView loading state.
				isNeedRefresh = false;
				requestService();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isNeedRefresh = false;
				requestService();
			}
		});

		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				isNeedRefresh = true;
				requestService();
			}
		});
	}

	@Override
	public void setMessage(Object data) {

	}

	@Override
	public void requestService() {
		// Drops the call while a request is in flight, for example a pull-up during a pull-down
		// reload.
		if (isRequsting) {
			return;
		} else {
			isRequsting = true;
		}
		if(isNeedRefresh){
			stateView.setState(1);// 请求数据,显示正在加载
		}

		// start is page * 20, so page 2 asks for items 40 to 59.
		String url = "http://open.api.example/app/bbs/apprec?source=android&digest=1&start="+page * 20+"&limit=20";
		KJHttpDes http = new KJHttpDes(context);
		http.urlGet(url, new HandshakeStringCallBack(context, false) {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure ends the pull animation and unlocks requestService, the same as the
				// finally block in doCommand.
				lvInChoiceness.onRefreshComplete();
				stateView.setState(2);
				isRequsting = false;
			}

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}

		});
	}

	@Override
	public void doCommand(String data) {
		try {
			choicenessTopicEntities = JsonParseUtil.parseChoicenessTopic(data);
			// An empty page leaves page unchanged, shows a no-more-items toast and still counts as
			// a successful load.
			if(choicenessTopicEntities.size()!=0){
				if(page==0){
					choicenessAdapter.setData(choicenessTopicEntities);
				}else{
					choicenessAdapter.addData(choicenessTopicEntities);
				}
				page++;
			}else{
				Toast.makeText(context, "已经没有了哦！", Toast.LENGTH_SHORT).show();
			}
			stateView.setState(4);
			setCheckRequest(true);
		} catch (Exception e) {
			ToastUtil.printErr(e);
			stateView.setState(2);
		} finally {
			// Runs on success and on parse failure alike, ending the pull animation and unlocking
			// requestService.
			lvInChoiceness.onRefreshComplete();
			isRequsting = false;
		}

	}

	@Override
	public View getView() {
		return choiceness;
	}

	@Override
	public boolean isCheckRequest() {
		return isRequested;
	}

	@Override
	public void setCheckRequest(boolean isCheck) {
		isRequested = isCheck;
	}

}
