/*
 * Shows a paged list of live and replayed streams that the user can pull to reload or extend, and
 * tap to open a player. initView wires up the pull-to-refresh list, its listeners and a state view
 * that can retry, then starts the first request. requestService fetches the page held in the
 * shared field page, and doCommand parses the JSON reply into LiveListModel. For page 1 it
 * replaces the adapter; for later pages it appends. The fragment keeps its own mData list in step
 * with the adapter's, so a tapped row can be looked up by index. A tap checks the login state from
 * AccountStatus, then picks a player activity from the row's status and screen direction.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.qiniu.CopyOfPLVideoViewActivity;
import com.calratra.expect.activity.qiniu.LiveListModel;
import com.calratra.expect.activity.qiniu.PLVideoViewActivity;
import com.calratra.expect.activity.qiniu.SWCameraStreamingActivity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.view.StateView;

import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

@SuppressLint("ValidFragment")
public class LiveFragment  extends Fragment {
	    PullToRefreshListView listView;
	    LiveListAdapter mLiveListAdapter;
	    LiveListModel mLiveListModel;
	    /**
	     * 1-based page number sent to the server; pull-down resets it to 1 and pull-up advances
	     * it, and doCommand branches on whether it equals 1.
	     */
	    int page=1;
	    /**
	     * Set when the last request failed, so the next pull-up retries the same page instead of
	     * skipping it.
	     */
	    boolean mPageFailed;
	    private int period;
	    RelativeLayout mLyNoResult;
	    TextView mTextView;
	    String mSerarchTxt;
		PopupWindow mMenu;
		View pop;
		RelativeLayout rl_pop;
		TextView baby;
		TextView beiyun;
		TextView huaiyun;
		TextView txt_choose;
		RelativeLayout mAll;
		View view1;
		/**
		 * Rows in display order: the model's page 1 list, extended by each later page; the click
		 * handler indexes into it.
		 */
		List<LiveListModel.LiveDec> mData;
		private LinearLayout lState;
		private StateView stateView;
		AccountStatus account;
		public void setData(int period){
			this.period=period;
		}
		public void setDataNew(int period) {
			this.period=period;
			}
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
			
			View view = inflater.inflate(R.layout.live_fragment, null);
			view.setBackgroundColor(Color.WHITE);
			initView(view);
			return view;
		}
		public void initView(View view) {
			listView = (PullToRefreshListView) view.findViewById(R.id.ask_search_list_lv_search11);
			mAll=(RelativeLayout) view.findViewById(R.id.all);
			page=1;
			lState=(LinearLayout) view.findViewById(R.id.lstate);
			// BOTH turns on pull-down to reload page 1 and pull-up to fetch the next page.
			listView.setMode(Mode.BOTH);
			// An empty BitmapDrawable as the selector draws nothing, so rows show no pressed
			// highlight.
			listView.getRefreshableView().setSelector(new BitmapDrawable());
			// The (false, true) proxy targets only the bottom loading layout, whose labels
			// doCommand replaces once a later page comes back empty.
			ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel("我木有底线.加载中");
			endLabels.setReleaseLabel("放开刷新...");
			endLabels.setRefreshingLabel("我木有底线.加载中");
			// The first fetch starts before the listeners are attached; its reply arrives through
			// the callback set up in requestService.
			requestService();
			account=AccountStatus.getAccountStatusInstance();
			listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Going back to page 1 makes doCommand build a fresh adapter and mData instead
					// of appending.
					page=1;
					requestService();			
					}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Example: page 2 fails, so mPageFailed is true; the next pull-up keeps
						// page at 2 and asks for it again, and page moves to 3 only after that
						// request succeeds.
						if(!mPageFailed){
							page++;
						}
					     requestService();
					
				} 
			});
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					//arg0是你点击的listView  arg1是你点击的item的view对象 arg2是点击的位置
					if(account.isSucceed()) {
						// The position counts the pull-to-refresh header row, so position 1 maps
						// to mData index 0.
						int i=arg2-1;
					    Log.e("++++++++", mData.size()+"");
					    // Status "1" plays play_url with liveStreaming 1 and also passes the chat
					    // room id; screen_direction picks the player class, and any value other
					    // than "vertical" or "horizontal" opens nothing.
					    if(mData.get(i).getStatus().equals("1")){
						  if(mData.get(i).getScreen_direction().equals("vertical")){
						    startActivity(new Intent(getActivity(), PLVideoViewActivity.class)
						         .putExtra("videoPath", mData.get(i).getPlay_url())    //直播流路径
						         .putExtra("liveStreaming", 1)     //是否开启直播优化
						         .putExtra("mediaCodec", 0)   //是否开启硬解
						         .putExtra("userid", mData.get(i).getUserid())
						         .putExtra("roomid", mData.get(i).getRoomid())
						         .putExtra("frontcover", mData.get(i).getFrontcover())
						         .putExtra("chatroom_id", mData.get(i).getChatroom_id()));
						     }else if(mData.get(i).getScreen_direction().equals("horizontal")){
						    startActivity(new Intent(getActivity(), CopyOfPLVideoViewActivity.class)
							         .putExtra("videoPath", mData.get(i).getPlay_url())    //直播流路径
							         .putExtra("liveStreaming", 1)     //是否开启直播优化
							         .putExtra("mediaCodec", 0)   //是否开启硬解
							         .putExtra("userid", mData.get(i).getUserid())
							         .putExtra("roomid", mData.get(i).getRoomid())
							         .putExtra("frontcover", mData.get(i).getFrontcover())
							         .putExtra("chatroom_id", mData.get(i).getChatroom_id()));
						     }

					    }else if(mData.get(i).getStatus().equals("0")) {
						    //回放地址有吗
						  if(!StringUtils.isEmpty(mData.get(i).getHistory_url())){
						    // Status "0" plays history_url with liveStreaming 0 and no chat room
						    // id; a status other than "0" or "1" does nothing on tap.
						    if(mData.get(i).getScreen_direction().equals("vertical")){
						     startActivity(new Intent(getActivity(), PLVideoViewActivity.class)
						         .putExtra("videoPath", mData.get(i).getHistory_url())    //回放流路径
						         .putExtra("liveStreaming", 0)     //是否开启直播优化
						         .putExtra("mediaCodec", 0)   //是否开启硬解
						          .putExtra("frontcover", mData.get(i).getFrontcover())
						         .putExtra("userid", mData.get(i).getUserid())
						         .putExtra("roomid", mData.get(i).getRoomid()));
						     }else if(mData.get(i).getScreen_direction().equals("horizontal")){
						      startActivity(new Intent(getActivity(), CopyOfPLVideoViewActivity.class)
							         .putExtra("videoPath", mData.get(i).getHistory_url())    //回放流路径
							         .putExtra("liveStreaming", 0)     //是否开启直播优化
							         .putExtra("mediaCodec", 0)   //是否开启硬解
							         .putExtra("frontcover", mData.get(i).getFrontcover())
							         .putExtra("userid", mData.get(i).getUserid())
							         .putExtra("roomid", mData.get(i).getRoomid()));
						     }
								     
						    }else {
		                   	  Toast.makeText(getActivity(), "回放地址为空", Toast.LENGTH_SHORT).show();
						 }
					   }
					}else
					{
						//未登录进登录
						startActivity(new Intent(getActivity(), A_Enter.class));
					}
				}
			});
			listView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {		
				}
				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2,int arg3) {
				}  
			   }); 
			
			// The state view is added to lState, which is raised above the other children of mAll
			// so it overlays the list; tapping it reruns requestService with the current page.
			stateView = new StateView(getActivity());
			stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
				@Override
				public void OnClickListenerLose() {
					requestService();	
				}
			});
			lState.addView(stateView.getView());
			mAll.bringChildToFront(lState);
		
		}
		
		/**
		 * Builds the URL from the current page and fetches it asynchronously. Success clears
		 * mPageFailed, passes the body to doCommand and sets state 4; failure sets mPageFailed,
		 * stops the refresh indicator and sets state 2.
		 */
		public void requestService() {
			KJHttpDes http = new KJHttpDes(getActivity());
			String url="http://api.example/app/live/fetchlist?&page="+page;
			http.urlGet(url,new HandshakeStringCallBack(getActivity(),false) {
						@Override
						public void onHandshakeSuccess(String data, int errcode,
								String strMsg) {
							mPageFailed=false;
							doCommand(data);
							stateView.setState(4);
							stateView.cancel();
						
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							mPageFailed=true;
							listView.onRefreshComplete();
							stateView.setState(2);
						}

					});

		}

		/**
		 * Stops the refresh indicator first, so it ends even when the body is empty. A non-empty
		 * data list on page 1 creates a new adapter and makes mData the model's list. On a later
		 * page, the same rows are appended to both the adapter and mData, which keeps click
		 * indexes aligned with rows.
		 */
		void doCommand(String data){
			listView.onRefreshComplete();
			if(!StringUtils.isEmpty(data)){
			    Gson gson=new Gson();
			    mLiveListModel = gson.fromJson(data, LiveListModel.class);
			    if(mLiveListModel.getData()!=null&&mLiveListModel.getData().size()>0){
				   listView.setVisibility(View.VISIBLE);
				   if(page==1){
				     mLiveListAdapter = new LiveListAdapter(getActivity(), mLiveListModel.getData(),listView);
				     listView.setAdapter(mLiveListAdapter);
				     mData=mLiveListModel.getData();
				    }else{
					 mLiveListAdapter.addData(mLiveListModel.getData());
					 mData.addAll(mLiveListModel.getData());
					 }
			       }else{
					// An empty reply on page 1 hides the list; on a later page it only relabels
					// the bottom loader to show the end was reached.
					if(page==1){
						listView.setVisibility(View.GONE);
					 }else{
						ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
						endLabels.setPullLabel("被你发现底线了");
						endLabels.setReleaseLabel("被你发现底线了");
						endLabels.setRefreshingLabel("被你发现底线了");
					 }
				}
			}
		}
		
		
		/**
		 * Stores id as period through setData; the arguments bundle stays empty, so period lives
		 * only in the field.
		 */
		public static LiveFragment newInstance(int id) {
			LiveFragment mScoreAllFragment = new LiveFragment();
			mScoreAllFragment.setData(id);
			Bundle args = new Bundle();
			mScoreAllFragment.setArguments(args);
			return mScoreAllFragment;
		}


		/**
		 * Shows pop as a focusable popup under v, 70 by 50 dp, converted to pixels by
		 * SWCameraStreamingActivity.dip2px; pop must already hold a view when this runs.
		 */
		void show(View v) {
			mMenu = new PopupWindow(pop, SWCameraStreamingActivity.dip2px(getActivity(), 70), SWCameraStreamingActivity.dip2px(
					getActivity(), 50), true);
			// Older Android versions need a background drawable before outside touches or the back
			// key dismiss a PopupWindow.
			mMenu.setBackgroundDrawable(new BitmapDrawable());
			// 设置在哪里响应触摸事件都会消失
			mMenu.setOutsideTouchable(true);
			mMenu.showAsDropDown(v); // 显示在v组件的下面

		}
	
	}
