/*
 * Shows a paged list of live broadcasts from a remote endpoint in a pull-to-refresh list and opens
 * the video player for the tapped entry. Pulling down sets page to 1, pulling up increments it,
 * and both then call requestService, whose handshake success hands the JSON to doCommand.
 * doCommand parses a LiveListModel and either replaces the adapter and mData (page 1) or appends
 * to both, so mData stays row-for-row with the list for click handling. A StateView overlay shows
 * the request state and reruns requestService from its lose-click callback.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.qiniu.LiveListModel;
import com.calratra.expect.activity.qiniu.PLVideoViewActivity;
import com.calratra.expect.activity.qiniu.SWCameraStreamingActivity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.view.StateView;

import java.util.List;

import org.kymjs.aframe.utils.StringUtils;

/**
 * The fragment is built through newInstance with a plain constructor, and the lint check on that
 * pattern is suppressed here.
 */
@SuppressLint("ValidFragment")
public class PingceFragment extends Fragment {
    /**
     * Set through setData or setDataNew, including from newInstance.
     */
    private int period;
    /**
     * pop窗口
     */
    PopupWindow mMenu;
    /**
     * 状态
     */
    private LinearLayout lState;
    private StateView stateView;
    RelativeLayout mAll;

    public void setData(int period) {
        this.period = period;
    }

    public void setDataNew(int period) {
        this.period = period;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are dropped and the container
        // later decides the size.
        View view = inflater.inflate(R.layout.live_fragment, null);
        view.setBackgroundColor(Color.WHITE);
        initView(view);
        return view;
    }

    PullToRefreshListView listView;
    /**
     * pop
     */
    View pop;
    RelativeLayout rl_pop;
    /**
     * 孕中
     */
    TextView huaiyun;
    /**
     * 备孕
     */
    TextView beiyun;
    /**
     * 宝宝
     */
    TextView baby;
    AccountStatus account;
    RelativeLayout mLyNoResult;
    String mSerarchTxt;
    TextView mTextView;
    TextView txt_choose;
    View view1;

    public void initView(View view) {
        // All later list calls go through this pull-to-refresh wrapper; the inner ListView is
        // reached with getRefreshableView.
        listView = (PullToRefreshListView) view
                .findViewById(R.id.ask_search_list_lv_search11);
        mAll = (RelativeLayout) view.findViewById(R.id.all);
        // Each new view starts from the first page, whatever page a previous view reached.
        page = 1;
        // 创建状态model
        lState = (LinearLayout) view.findViewById(R.id.lstate);
        // BOTH turns on pull-down (reload) and pull-up (next page); each fires one of the two
        // callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        // (false, true) selects only the bottom loading layout, so these labels show while loading
        // more, not on the top pull-down.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("我木有底线.加载中");// 刚下拉时，显示的提示
        endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        endLabels.setRefreshingLabel("我木有底线.加载中");// 刷新时
        // Sends the first-page request as soon as the view is built.
        requestService();
        account = AccountStatus.getAccountStatusInstance();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestService();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request, so the URL built in requestService asks for
                // the next page. For example, after page 1 has loaded, one pull-up requests
                // page=2.
                page++;
                
                requestService();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Playback needs a signed-in account; otherwise the row opens A_Enter instead.
                if(account.isSucceed()){

                // The pull-to-refresh list counts its header as row 0, so the first live item
                // arrives as position 1 and maps to mData index 0.
                int positions = position - 1;
                Log.e("++++++++", new StringBuilder(String.valueOf(mData
                        .size())).toString());
                // Status "1" plays the live stream URL with liveStreaming 1; status "0" plays the
                // replay URL with liveStreaming 0; any other status does nothing.
                if (mData.get(positions).getStatus().equals("1")) {
              startActivity(new Intent(getActivity(),
              PLVideoViewActivity.class).putExtra("videoPath",mData.get(positions).getPlay_url())//播放地址
              .putExtra("liveStreaming", 1).putExtra("mediaCodec", 0)									
                	  .putExtra("userid", mData.get(positions).getUserid())			
                      .putExtra("roomid", mData.get(positions).getRoomid())		
                      .putExtra("frontcover", mData.get(positions).getFrontcover())	
                      .putExtra("chatroom_id", mData.get(positions).getChatroom_id()));											
                	}else if (mData.get(positions).getStatus().equals("0")) {
                		// A finished broadcast without a replay URL only shows a toast, and no
                		// player is opened.
                		if(!StringUtils.isEmpty(mData.get(positions).getHistory_url())){
                			startActivity(new Intent(getActivity(),
                                    PLVideoViewActivity.class).putExtra("videoPath", mData.get(positions).getHistory_url())
                                    .putExtra("liveStreaming", 0).putExtra("mediaCodec", 0)
                                    .putExtra("frontcover", mData.get(positions).getFrontcover())
                                    .putExtra("userid", mData.get(positions).getUserid())																				
                                    .putExtra("roomid", mData.get(positions).getRoomid()));
						}else {
							Toast.makeText(getActivity(), "回放地址为空", Toast.LENGTH_SHORT).show();
						}
                    
					}
                }else{
                    startActivity(new Intent(getActivity(), A_Enter.class));
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        // The state overlay is created here, and its lose-click callback retries the same request
        // with the current page.
        stateView = new StateView(getActivity());
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

            @Override
            public void OnClickListenerLose() {
                requestService();
            }

        });
        lState.addView(stateView.getView());
        // Keeps the state overlay drawn above the list inside the shared root layout.
        mAll.bringChildToFront(lState);
    }
    LiveListAdapter mLiveListAdapter;
    LiveListModel mLiveListModel;
    int page = 1;

    /**
     * The page number goes straight into the query, so callers set page before calling. Success
     * parses and clears the overlay; failure stops the refresh spinner and sets state 2.
     */
    public void requestService() {
        KJHttpDes http = new KJHttpDes(getActivity());
        String url = "http://open.api.service.example/app/live/fetchlist?&page=" + page;
        http.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {

            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {
                doCommand(data);
                // Runs after doCommand, so the overlay state changes only once the list has been
                // updated.
                stateView.setState(4);
                stateView.cancel();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Without this the pull spinner would keep turning after a failed request.
                listView.onRefreshComplete();
                stateView.setState(2);
            }

        });
    }
    /**
     * Same entries as the adapter shows; the click handler indexes into it.
     */
    List<LiveListModel.LiveDec> mData;

   

    /**
     * Empty or null data returns without changing anything. Otherwise the JSON is parsed, and the
     * page number decides whether the list is replaced or extended.
     */
    void doCommand(String data) {
        if (!StringUtils.isEmpty(data)) {
            listView.onRefreshComplete();

            Gson gson = new Gson();

            mLiveListModel = gson.fromJson(data, LiveListModel.class);
            if (mLiveListModel.getData() == null
                    || mLiveListModel.getData().size() <= 0) {
                // An empty first page hides the list. An empty later page keeps the rows and
                // changes the bottom labels to show that the end was reached.
                if (page==1) {
                    listView.setVisibility(View.GONE);
                }else{
                    ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
                    endLabels.setPullLabel("被你发现底线了");// 刚下拉时，显示的提示
                    endLabels.setReleaseLabel("被你发现底线了");// 下来达到一定距离时，显示的提示
                    endLabels.setRefreshingLabel("被你发现底线了");// 刷新时

                }
            } else {
                // Shows the list again in case an earlier empty first page hid it.
                listView.setVisibility(View.VISIBLE);
                if (page == 1) {
                    // The first page builds a fresh adapter and points mData at the same parsed
                    // list, which drops any older rows.
                    mLiveListAdapter = new LiveListAdapter(getActivity(), mLiveListModel.getData(),listView);
                    listView.setAdapter(mLiveListAdapter);
                    mData = mLiveListModel.getData();
                } else {
                    // Later pages are appended to both the adapter and mData so the click indexes
                    // stay in line.
                    mLiveListAdapter.addData(mLiveListModel.getData());
                    mData.addAll(mLiveListModel.getData());
                }
            }
        }
    }
    /**
     * Stores id as period through setData and attaches an empty arguments Bundle.
     */
    public static PingceFragment newInstance(int id) {

        PingceFragment f = new PingceFragment();
        f.setData(id);
        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    /**
     * 显示pop窗口
     */
    void show(View v) {
        mMenu = new PopupWindow(pop, SWCameraStreamingActivity.dip2px(
                getActivity(), 70), SWCameraStreamingActivity.dip2px(getActivity(),
                50), true);
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        mMenu.setOutsideTouchable(true);
        mMenu.showAsDropDown(v);

    }
}
