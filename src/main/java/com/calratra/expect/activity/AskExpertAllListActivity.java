/*
 * Lists experts page by page in a pull-to-refresh list that can be pulled from either end.
 * requestService fetches the page held in the shared page counter, with a fixed length of 10.
 * doCommand builds a fresh adapter for page 1 or appends to the existing one for later pages, then
 * advances the counter. Pull-down and retry reset page to 1 so the list is rebuilt, while pull-up
 * keeps the counter so the next page is appended. isNeedRefresh decides whether the loading state
 * is shown: only the retry path sets it back to true, so pulls load without it.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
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
import com.calratra.expect.bean.AskExpertEntity;
import com.calratra.expect.bean.ThenReplyEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.AskAllExpertAdapter;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

public class AskExpertAllListActivity extends MyActivity {
    /**
     * Always the next page to request; doCommand increments it after each response with a positive
     * code.
     */
    private int page = 1; //页面请求数据页号
    private int length = 10;//请求的数据数量
    @BindView(click = true, id = R.id.common_head_rl_back_in_head)
    private RelativeLayout rlBack;
    @BindView(id = R.id.common_head_tv_title_in_head)
    private TextView tvTitle;
    @BindView(id = R.id.ask_expert_all_list_lv)
    private PullToRefreshListView lvExpertAll;
    private AskExpertEntity allExpertEntity;
    private StateView stateView;
    @BindView(id = R.id.lstate)
    private LinearLayout lState;
    private boolean isNeedRefresh = true;
    private String expertId = "";
    private AskAllExpertAdapter allExpertAdapter;
    private ThenReplyEntity thenReplyEntity;

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void init() {
        tvTitle.setText("选专家咨询");

        stateView = new StateView(this);
        lState.addView(stateView.getView());
        // Mode.BOTH enables both pull-down, which reloads from page 1, and pull-up, which loads
        // the next page.
        lvExpertAll.setMode(PullToRefreshBase.Mode.BOTH);
        requestService();
        setLinstener();

    }

    public void setLinstener() {
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
            @Override
            public void OnClickListenerLose() {
                // Retry starts over from page 1 and shows the loading state again.
                page = 1;
                isNeedRefresh = true;
                requestService();

            }
        });
        lvExpertAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Resetting to 1 makes doCommand replace the adapter instead of appending.
                page = 1;

                isNeedRefresh = false;
                requestService();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is left as doCommand advanced it, so this asks for the following page; e.g.
                // after pages 1 and 2 have loaded, page is 3.
                isNeedRefresh = false;
                requestService();
            }
        });

    }

    @Override
    public void requestService() {
        if (isNeedRefresh) {
            stateView.setState(1);
        }
        KJHttpDes http = new KJHttpDes(this);
        http.urlGet("http://api.example/app/health/expert/list?page=" + page + "&length=" + length, new HandshakeStringCallBack(this, false) {

            @Override
            public void onHandshakeSuccess(String t, int code, String msg) {
                if (code > 0) {

                    doCommand(t);
                } else {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
                // State 4 is set after both the positive and the non-positive branch, so a
                // server-side error code never reaches the retry state 2.
                stateView.setState(4);
            }

            @Override
            public void onSuccess(String t) {
                // An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
                super.onSuccess(t);
                lvExpertAll.onRefreshComplete();
            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                stateView.setState(2);
                // lState is made visible so the failure view, with its retry click, is shown.
                lState.setVisibility(View.VISIBLE);
                lvExpertAll.onRefreshComplete();
            }
        });
    }

    @Override
    public void doCommand(String t) {
        if (t == null) {
            return;
        }
        Gson gson = new Gson();
        allExpertEntity = gson.fromJson(t, AskExpertEntity.class);
        // A non-positive code toasts the server message and leaves page unchanged, so the next
        // pull asks for the same page again.
        if (allExpertEntity.getCode() > 0) {
            if (allExpertEntity.getData() != null) {
                if (allExpertEntity.getData().size() != 0) {
                    // page == 1 means a fresh load, so a new adapter replaces any earlier one;
                    // later pages go through addData on the existing adapter.
                    if (page == 1) {
                        allExpertAdapter = new AskAllExpertAdapter(AskExpertAllListActivity.this, allExpertEntity);
                        lvExpertAll.setAdapter(allExpertAdapter);
                    } else {
                        allExpertAdapter.addData(allExpertEntity);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
            // page advances whenever the code is positive, even when data is null or empty, so a
            // further pull-up asks for the page after that.
            page++;
        } else {
            Toast.makeText(getApplicationContext(), allExpertEntity.getMsg(), Toast.LENGTH_SHORT).show();
        }
        // Stops the pull animation after any parsed reply, whether data was added or not.
        lvExpertAll.onRefreshComplete();

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v == rlBack) {
            onTouchBack();
        }
    }

    @Override
    public void onTouchBack() {
        // Unlike AskClassifyActivity, the superclass onTouchBack is not called here; the activity
        // just finishes.
        finish();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.ask_expert_all_list_activity);
    }

}
