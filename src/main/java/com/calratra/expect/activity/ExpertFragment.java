/*
 * Displays a paged, pull-to-refresh list fetched over HTTP: expert lectures when id is 0, forum
 * entries for any other id. initView binds the views, sizes a back-to-top button, configures the
 * list, issues the first request and installs listeners; pulling down resets page to 1 and pulling
 * up advances it, each calling requestService. requestService builds the URL from id, page and the
 * stored "app_period" and passes a successful body to doCommand, which parses it and either
 * replaces the adapter (page 1) or appends to it. The page counter and the adapter are shared
 * between these steps, and a failed request rolls the counter back.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calratra.expect.R;
import com.calratra.expect.bean.ExpertMainModel;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.utils.StringUtils;

/**
 * The id lives in a field and, for a fragment made by newInstance, in the arguments bundle, from
 * which a fragment recreated by the system restores it.
 */
@SuppressLint("ValidFragment")
public class ExpertFragment extends Fragment {

    View mView;
    /**
     * 0 selects the lecture endpoint and ExpertMainModel parsing; any other value selects the
     * forum endpoint and HotspotModel.
     */
    private int id = 0;
    private ImageView mIndex;
    String mSerarchTxt;
    TextView mTextView;

    /**
     * Only the field changes; the arguments keep whatever newInstance stored, and that value wins
     * when the fragment is recreated.
     */
    public void setData(int id) {
        this.id = id;
    }

    /**
     * Same effect as setData.
     */
    public void setDataNew(int id) {
        this.id = id;
    }

    ExpertMainModel mExpertMainModel;
    HotspotModel mHotspotModel;
    PullToRefreshListView listView;
    ExpertListAdapter mExpertListAdapter;
    RelativeLayout mAll, mLyNoResult;
    /**
     * Page number of the latest request, starting at 1; reset to 1 by initView and by a pull-down.
     */
    int page = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a recreated fragment reads the arguments; on first creation the field set through
        // newInstance or setData is used, and a missing key keeps the field value.
        if (savedInstanceState != null && getArguments() != null) {
            id = getArguments().getInt("id", id);
        }
        View view = inflater.inflate(R.layout.expert_fragment, null);
        // Opaque white (alpha byte ff) behind the list.
        view.setBackgroundColor(0xffffffff);
        initView(view);
        return view;
    }

    public void initView(View view) {

        mLyNoResult = (RelativeLayout) view.findViewById(R.id.ly_no_result);
        mAll = (RelativeLayout) view.findViewById(R.id.all);
        listView = (PullToRefreshListView) view.findViewById(R.id.ask_search_list_lv_search11);
        page = 1;
        mIndex = (ImageView) view.findViewById(R.id.index);
        lState = (LinearLayout) view.findViewById(R.id.lstate);

        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams)mIndex.getLayoutParams();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // A square of one seventh of the screen width; a 1080-pixel-wide screen gives 154 pixels,
        // the fraction dropped by integer division.
        mLayoutParams.width = screenWidth/7;
        mLayoutParams.height = screenWidth/7;
        mIndex.setLayoutParams(mLayoutParams);

        // The no-result layout comes forward first; lState is brought forward at the end of
        // initView, so the state view ends up on top of it.
        mAll.bringChildToFront(mLyNoResult);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // An empty BitmapDrawable draws nothing, so list rows show no selection highlight.
        listView.getRefreshableView().setSelector(new BitmapDrawable());
        // These are the footer (pull-up) labels; doCommand replaces them with end-of-list text
        // when a later page comes back empty, and only initView sets them back.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("我木有底线.加载中");
        endLabels.setReleaseLabel("放开刷新...");
        endLabels.setRefreshingLabel("我木有底线.加载中");
        // page is 1 here, so the first request loads the first page.
        requestService();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestService();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request; onFailure moves it back if the request
                // fails.
                page = page + 1;
                requestService();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The button appears once the first visible position is 3 or more and hides again
                // at 2 or less.
                if (view.getFirstVisiblePosition() > 2) {
                    mIndex.setVisibility(View.VISIBLE);
                } else {
                    mIndex.setVisibility(View.GONE);
                }

            }
        });
        mIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to position 1 puts the first visible position under the threshold, so
                // the next scroll callback hides the button.
                listView.getRefreshableView().setSelection(1);
            }
        });
        stateView = new StateView(getActivity());
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

            @Override
            public void OnClickListenerLose() {
                // Retries with the current page value.
                requestService();
            }
        });
        lState.addView(stateView.getView());
        mAll.bringChildToFront(lState);

    }

    private LinearLayout lState;
    private StateView stateView;

    public void requestService() {
        KJHttpDes mKjHttpDes = new KJHttpDes(getActivity());
        String app_period = SharePrefUtil.getString(getActivity(), "app_period", "");
        String url = "";
        // For the lecture list catalogid is fixed at 0 and app_period is appended only when the
        // stored value is non-empty; the forum list sends just the page.
        if (id == 0) {

            if(!StringUtils.isEmpty(app_period)){
                url = "http://open.api.app-host.example/app/v1/expert/lecture?source=android&catalogid=0&page=" + page + "&app_period=" + app_period;
            }else{
                url = "http://open.api.app-host.example/app/v1/expert/lecture?source=android&catalogid=0&page=" + page;
            }

        } else {
            url = "http://open.api.app-host.example/app/v1/expert/forum?&page=" + page;

        }
        mKjHttpDes.urlGet(url, new HandshakeStringCallBack(getActivity(), false) {

            @Override
            public void onHandshakeSuccess(String t, int resultCode,
                                           String resultMsg) {
                // State 4 is set after doCommand on every successful reply, including an empty
                // list, which doCommand shows through the no-result layout instead.
                doCommand(t);
                stateView.setState(4);
                stateView.cancel();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // doCommand is not reached on failure, so the pull indicator is ended here.
                listView.onRefreshComplete();
                // Example: a failed page 3 leaves page 2, so the next pull-up asks for page 3
                // again; page 1 is never lowered.
                if (page > 1) {
                    page = page - 1;
                }

                stateView.setState(2);
            }
        });
    }

    void doCommand(String data) {

        // The pull indicator is completed for every body, empty or not.
        listView.onRefreshComplete();
        // An empty body only ends the pull indicator; the list and page stay as they were.
        if (!StringUtils.isEmpty(data)) {
            Gson mGson = new Gson();

            if (id == 0) {

                mExpertMainModel = mGson.fromJson(data, ExpertMainModel.class);
                if (mExpertMainModel.getData().getLectures().getData() != null
                        && mExpertMainModel.getData().getLectures().getData()
                        .size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    mLyNoResult.setVisibility(View.GONE);
                    // Page 1 builds a fresh adapter, replacing the earlier rows; later pages
                    // append to the adapter created for page 1.
                    if (page == 1) {
                        mExpertListAdapter = new ExpertListAdapter(getActivity(),
                                mExpertMainModel.getData().getLectures()
                                        .getData(), listView);
                        listView.setAdapter(mExpertListAdapter);

                    } else {
                        mExpertListAdapter.addData(mExpertMainModel.getData()
                                .getLectures().getData());
                    }
                } else {
                    // An empty page 1 swaps the list for the no-result layout; an empty later page
                    // only changes the footer labels, and page is not rolled back, so the next
                    // pull-up asks for the page after it.
                    if (page == 1) {
                        listView.setVisibility(View.GONE);
                        mLyNoResult.setVisibility(View.VISIBLE);
                    } else {
                        ILoadingLayout endLabels = listView
                                .getLoadingLayoutProxy(false, true);
                        endLabels.setPullLabel("被你发现底线了");
                        endLabels.setReleaseLabel("被你发现底线了");
                        endLabels.setRefreshingLabel("被你发现底线了");
                    }
                }
            } else {
                mHotspotModel = mGson.fromJson(data, HotspotModel.class);
                if (mHotspotModel.getData().getData() != null && mHotspotModel.getData().getData().size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    mLyNoResult.setVisibility(View.GONE);
                    if (page == 1) {
                        // The forum list passes an extra argument 1 both when creating the adapter
                        // and when appending.
                        mExpertListAdapter = new ExpertListAdapter(getActivity(), mHotspotModel.getData().getData(), listView, 1);
                        listView.setAdapter(mExpertListAdapter);

                    } else {
                        mExpertListAdapter.addData(mHotspotModel.getData()
                                .getData(), 1);
                    }
                } else {
                    if (page == 1) {
                        listView.setVisibility(View.GONE);
                        mLyNoResult.setVisibility(View.VISIBLE);
                    } else {
                        ILoadingLayout endLabels = listView
                                .getLoadingLayoutProxy(false, true);
                        endLabels.setPullLabel("被你发现底线了");
                        endLabels.setReleaseLabel("被你发现底线了");
                        endLabels.setRefreshingLabel("被你发现底线了");
                    }
                }
            }

        }

    }

    public static ExpertFragment newInstance(int id) {

        ExpertFragment fragment = new ExpertFragment();
        fragment.setData(id);
        // The field and the arguments hold the same id at creation time.
        Bundle args = new Bundle();

        // The bundle carries the id so a recreated fragment can restore it.
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

}
