/*
 * Loads a paged list from the schedulingList endpoint and shows it in a pull-to-refresh list, with
 * a StateView placed in lState for loading and failure display. init builds the StateView, enables
 * pulling at both ends, wires the listeners and sends the first request. requestService fetches
 * the current page, and isRequsting keeps requests from overlapping. On success, doCommand parses
 * the reply and either builds a new adapter for page 1 or appends to the existing one, then
 * advances page. Pulling down reloads from page 1, and pulling up fetches the next page.
 */
package com.calratra.expect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskExpertListEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.adapter.AskExpertAdpater;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

/**
 * 问专家
 */
public class AskExpectFragment extends CommonFragment {
    @BindView(id=R.id.listview)
    private PullToRefreshListView listView=null;
    
    @BindView(id=R.id.question_btn)
    private ImageView questionBtn;
    
    private AskExpertAdpater mAdpater;
    
    @BindView(id=R.id.lstate)
    private LinearLayout lState;
    
    private StateView stateView;
    
    /**
     * Next page number to request. It starts at 1 and only doCommand advances it, after a non-null
     * list has been loaded.
     */
    private int page=1;
    
    private boolean isRequsting; //判断是请求数据，如果请求数据了，就不能重复请求
    
    private AskExpertListEntities.AskExpertList askExpertListEnitiys;
    
    /**
     * Starts true and is only ever set to false, by the two pull handlers. Once it is false,
     * requestService stops setting the state view back to state 1 before each request.
     */
    private boolean isNeedRefresh=true;
    /*
     * 初始化UI
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#init()
     */
    @Override
    public void init() {
        stateView=new StateView(getActivity());
        lState.addView(stateView.getView());
        stateView.setState(1);
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page;
        // setLinstener handles both.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setLinstener();
        requestService();
    }

    /* 
     * 请求问专家
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#requestService()
     */
    @Override
    public void requestService() {
        if (!isRequsting) {
            if (isNeedRefresh) {
                stateView.setState(1);
            }
            isRequsting=true;
            KJHttpDes http=new KJHttpDes(getActivity());
            // The page value at the moment of the call is put into the query, so it decides which
            // page is fetched.
            http.urlGet("http://open.api.askapp.example/app/ask/schedulingList?page="+page, new HandshakeStringCallBack() {
                
                @Override
                public void onHandshakeSuccess(String t, int strMsgNo, String strMsg) {
                    doCommand(t);
                    // These run after doCommand returns, including its early return on a null
                    // list, so lState is hidden and the list is shown in either case.
                    lState.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On failure page is left unchanged, so a retry from the state view or a pull
                    // asks for the same page again. The guard is released so that the retry can
                    // run.
                    stateView.setState(2);
                    lState.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    isRequsting = false;
                    listView.onRefreshComplete();
                }
            });
        }
    }

    /*
     * 获取数据
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#getBundle(android.os.Bundle)
     */
    @Override
    public void getBundle(Bundle bundle) {
        
    }

    /*
     * 解析数据
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#doCommand(java.lang.String)
     */
    @Override
    public void doCommand(String data) {
        if (data!=null) {
            askExpertListEnitiys=JsonParseUtil.askExpert(data);
            // A null list leaves page and the adapter as they were, but it still releases the
            // guard and the pull indicator.
            if (askExpertListEnitiys.getAskExpertListEntities() == null) {
                stateView.setState(4);
                lState.setVisibility(View.GONE);
                isRequsting=false;
                listView.onRefreshComplete();
                return;
            }
            // Page 1 replaces the adapter, which drops rows from any earlier load; later pages are
            // appended. For example, after the first load page is 2, so a pull-up fetches page=2
            // and addData extends the list.
            if (page==1) {
                mAdpater=new AskExpertAdpater((MyActivity)getActivity(), askExpertListEnitiys);
                listView.setAdapter(mAdpater);
            }else {
                mAdpater.addData(askExpertListEnitiys);
            }
            page++;
            isRequsting=false;
            listView.onRefreshComplete();
        }
    }

    /*
     * 设置视图
     * (non-Javadoc)
     * @see com.calratra.expect.fragment.CommonFragment#inflaterView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.ask_expect_fragment, null);
        return view;
    }
    
    /**
     * 设置监听器
     */
    public void setLinstener(){
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
            
            @Override
            public void OnClickListenerLose() {
                requestService();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Resetting page before the request makes doCommand rebuild the adapter instead of
                // appending. If a request is already running, requestService ignores this call.
                page=1;
                isNeedRefresh=false;
                requestService();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // page already points past the last loaded page, so it does not need changing
                // here.
                isNeedRefresh=false;
                requestService();
            }
        });
    }
    
}
