/*
 * Shows a paged, pull-to-refresh list for one question label, with the title and label id taken
 * from the launching bundle. requestService fetches page `page` with 10 rows, and doCommand either
 * builds a new adapter (page 1) or appends to the current one, then advances page. Pulling down
 * resets to page 1, pulling up loads the next page, and tapping the failure view resets to page 1
 * with the loading state shown.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskSearchClassifyListEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.AskSearchClassifyListAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

/**
 * 三级问答分类列表页
 *
 */
public class AskSearchClassifyListActivity extends MyActivity{
	@BindView(id = R.id.llstate)
	private LinearLayout lState;		//加载失败，显示页面
	private StateView stateView;		//提示空页面
	@BindView(id = R.id.ask_search_classify_activity_iv_question,click = true)
	private ImageView ivAskSearchQuestion;		//提问按钮
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;		//标题
	@BindView(id = R.id.common_head_rl_back_in_head,click = true)
	private RelativeLayout rlBack;     //返回
	@BindView(id = R.id.ask_search_classify_activity_lv)
	private PullToRefreshListView lvSearchClassify;	//搜索得到的三级列表
	/**
	 * When true, requestService first puts stateView into state 1; both pull gestures clear it, so
	 * a pull shows only the list's own indicator.
	 */
	private boolean isNeedRefresh = true;
	/**
	 * The next page to request. It grows only after a page loads successfully, so after the first
	 * load it is 2, a pull-up asks for page 2 and then moves it to 3.
	 */
	private int page = 1;	//开始页
	private int size = 10;	//每页10行
	/**
	 * Read from "labelId" in getBundle; Bundle.getInt returns 0 when the key is absent.
	 */
	private int label = 0;
	private String titleStr; 	//标题
	private AskSearchClassifyListAdapter adapter;	//三级列表适配器
	private AskSearchClassifyListEntity entity;
	
	@Override
	public void getBundle(Bundle bundle) {
		titleStr = bundle.getString("title");
		label = bundle.getInt("labelId");
	}

	@Override
	public void init() {
		tvTitle.setText(titleStr);
		stateView = new StateView(this);
		lState.addView(stateView.getView());
		lvSearchClassify.setMode(PullToRefreshBase.Mode.BOTH);
		setLestener();
		requestService();
	}
	
	private void setLestener() {
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			
			@Override
			public void OnClickListenerLose() {
				//加载失败 
				page = 1;
				isNeedRefresh = true;
				requestService();
			}
		});
		lvSearchClassify.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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
	}
	
	@Override
	public void requestService() {
		if(isNeedRefresh){
			stateView.setState(1);
		}
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet("http://open.api.example/app/ask/label/list?label="+label+"&page=" + page + "&size=" + size , new HandshakeStringCallBack(this, false){
			@Override
			public void onHandshakeSuccess(String t, int code, String msg) {
				// A positive code hands the body to doCommand; any other code only shows msg. Both
				// paths then set stateView to state 4.
				if(code > 0){
					doCommand(t);
				}else{
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
				stateView.setState(4);
			};

			@Override
			public void onSuccess(String t) {
				// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
				super.onSuccess(t);
				lvSearchClassify.onRefreshComplete();
			}
			
		  	@Override
			public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
			  	// On a network failure stateView goes to state 2 and lState is shown; its retry
			  	// listener restarts from page 1 with isNeedRefresh true.
			  	super.onFailure(t, errorNo, strMsg);
			  	stateView.setState(2);
		  		lState.setVisibility(View.VISIBLE);
		  		lvSearchClassify.onRefreshComplete();
			}
		});
	}
	
	@Override
	public void doCommand(String data) {
		// A null body does nothing. The parsed entity's own code is checked again, and a missing
		// data field is treated like an error, which shows its msg and leaves page unchanged.
		if(data != null){
			Gson gson = new Gson();
			entity = gson.fromJson(data, AskSearchClassifyListEntity.class);
			if(entity.getCode() > 0 && entity.getData() != null){
				// Page 1 gets a fresh adapter, so a pull-down replaces the old rows instead of
				// adding to them.
				if(page == 1){
					adapter  =new AskSearchClassifyListAdapter(this, entity);
					lvSearchClassify.setAdapter(adapter);
				}else{
					adapter.addData(entity);
				}
				page ++;
			}else{
				 Toast.makeText(getApplicationContext(), entity.getMsg(), Toast.LENGTH_SHORT).show();
			}
			lvSearchClassify.onRefreshComplete();
		}
	}

	@Override
	public void onTouchBack() {
		finish();
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Among the click-bound views, this override reacts only to rlBack; any other click is
		// left to the superclass.
		if(v == rlBack){
			onTouchBack();
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_search_classify_list_activity);
	}
	
}
