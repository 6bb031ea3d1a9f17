/*
 * Shows a paged list of hot forum threads in a pull-to-refresh list, with a button for posting a
 * new topic. init sets up the StateView, finds the views, wires listeners and sends the first
 * request. requestService fetches 20 threads at a time from the offset in page. On success
 * doCommand parses the reply and either replaces the adapter or appends to it. The isRequsting
 * flag is shared by both paths so only one request runs at a time.
 */
package com.calratra.expect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.F_TopicNew;
import com.calratra.expect.bean.HotPostsListEntites;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.BbsHotAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.BindView;

public class BbsHotPostsFragment extends CommonFragment {

	@BindView(id=R.id.bbs_hot_lstate)
	private LinearLayout llState;
	private StateView stateView;
	private PullToRefreshListView listview;
	/**
	 * Set when a request starts and cleared in doCommand or onFailure; while it is set,
	 * requestService ignores further calls, so overlapping gestures send a single request.
	 */
	private boolean isRequsting;
	/**
	 * Start offset sent to the server, not a page index: it grows by 20 (the request limit) after
	 * each reply with data and resets to 0 on pull-down. Example: the first load asks for start=0,
	 * page becomes 20, and the next pull-up asks for start=20.
	 */
	private int page = 0;
	private BbsHotAdapter bbsHotAdapter;
	private ImageView mPost;
	/**
	 * True only until the first pull gesture; once false, requestService no longer switches the
	 * StateView to state 1, so later loads rely on the list's own pull indicator.
	 */
	private boolean isNeedRefresh = true;
	private AccountStatus accountStatus;
	
	
	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void init() {
		stateView = new StateView(getActivity());
		accountStatus = AccountStatus.getAccountStatusInstance();
		llState.addView(stateView.getView());
		stateView.setState(1);
		
		// view is assigned by inflaterView, so these lookups need inflation to have happened
		// before init.
		listview = (PullToRefreshListView)view.findViewById(R.id.bbs_hot_listview);
		mPost = (ImageView)view.findViewById(R.id.quanzi_fatienew);
		
		setLinstener();
		requestService(); 
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		
	}

	private void setLinstener() {
		// 失败后重新加载
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
		
		// 下拉刷新
		  listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// 在这里执行下拉刷新
					page = 0;
					isNeedRefresh = false;
					requestService();
					
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// 在这里执行上拉加载更多
					isNeedRefresh = false;
					requestService();
				}
			});
		  
		  mPost.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "fatie");
					 //判断sssion是否存在
			        if (accountStatus.isSucceed()) {
			        	Bundle b = new Bundle();
						b.putString("fid", "");
						((MyActivity)getActivity()).intentDoActivity(getActivity(), F_TopicNew.class, false, b);
			        } else {
						((MyActivity)getActivity()).intentDoActivity(getActivity(), A_Enter.class);
			        }
				}
			});
	}

	// 请求数据
	@Override
	public void requestService() {
		if(!isRequsting){
			if(isNeedRefresh){
				stateView.setState(1);
			}
			isRequsting = true;
			HttpConfig config = new HttpConfig();
			config.setUseCache(true);
			KJHttpDes http = new KJHttpDes(getActivity(), config);
			
			final String url = "http://api.example/app/bbs/hot_thread?img_flag=1&source=android&order=0&start="+page+"&limit=20";
			
			http.urlGet(url,new HandshakeStringCallBack(getActivity(),false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					// doCommand clears isRequsting itself, so this branch doesn't need to.
					doCommand(data);
					llState.setVisibility(View.GONE);
				    listview.setVisibility(View.VISIBLE);
				}
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					stateView.setState(2);
					llState.setVisibility(View.VISIBLE);
				    listview.setVisibility(View.GONE);
					isRequsting = false;
				}
			});
		}
	
	}

	@Override
	public void doCommand(String data) {
		Gson gson = new Gson();
		HotPostsListEntites hotPostsListEntites = gson.fromJson(data,HotPostsListEntites.class);
		// A positive code with null data changes nothing: page stays put and the next request
		// repeats the same start offset.
		if(hotPostsListEntites.getCode()>0){
			if(hotPostsListEntites.getData()!=null){
				// page 0 means a first load or a pull-down, so a new adapter replaces the old list
				// instead of appending to it.
				if(page==0){
					bbsHotAdapter = new BbsHotAdapter((MyActivity)getActivity(),hotPostsListEntites);
					listview.setAdapter(bbsHotAdapter);
					bbsHotAdapter.setData(hotPostsListEntites);
				}else{
					if(hotPostsListEntites.getData().getHotPostsEntities().size()==0){
						Toast.makeText(getActivity(), "已经是最新的了哦", Toast.LENGTH_SHORT).show();
					}
					bbsHotAdapter.addData(hotPostsListEntites);
				}
				page +=20;
			}
		}else{
			ToastUtil.toast((MyActivity)getActivity(), hotPostsListEntites.getMsg());
		}
		isRequsting = false;
		// Ends the pull indicator started by either gesture, whatever the reply held.
		listview.onRefreshComplete();
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		view = inflater.inflate(R.layout.bbs_hotposts_fragment, null);
		return view;
	}}
