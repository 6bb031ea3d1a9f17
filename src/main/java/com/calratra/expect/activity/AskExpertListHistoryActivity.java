/*
 * Shows the signed-in user's full history of consulted experts as a pull-to-refresh list, ten
 * entries per page, fetched as JSON over HTTP and parsed with Gson. recentpage is the shared
 * cursor: pulling down resets it to 1 so doCommand replaces the adapter, and pulling up keeps it
 * so the next page is appended. doCommand advances it only after a non-empty page. A StateView in
 * lState shows state 1 on the first load and on retry, state 2 on errors and state 4 once data is
 * handled; both the success and failure callbacks stop the pull indicator.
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
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskRecentlyExpertEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.AskRecentlyExpertAdpater;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

public class AskExpertListHistoryActivity extends MyActivity {

    /**
     * Next page to request. A value of 1 means the adapter is rebuilt, and higher values append to
     * it.
     */
    private int recentpage = 1;

    @BindView(click = true, id = R.id.common_head_rl_back_in_head)
    private RelativeLayout rlBack;// 返回

    @BindView(id = R.id.common_head_tv_title_in_head)
    private TextView tvTitle;// 标题

    private AskRecentlyExpertEntity recentlyEntity; // 曾经咨询实体

    @BindView(id = R.id.ask_expert_list_history_activity_lv)
    private PullToRefreshListView lvExpertList;// 曾经专家列表

    private AskRecentlyExpertAdpater recentlyAdpater; // 曾经专家列表适配器

    /**
     * Page size sent with each request.
     */
    private int size = 10;

    private StateView stateView;

    /**
     * True only before the first request and after a retry tap. requestService clears it, so pull
     * gestures do not switch the state view to state 1.
     */
    private boolean isNeedRefresh = true;

    @BindView(id = R.id.lstate)
    private LinearLayout lState;

    private AccountStatus accountStatus;

    /**
     * Left empty when the account is not signed in. The request sends it as the userid parameter
     * either way, with no empty check as in the list screen.
     */
    private String userIdStr = "";

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void init() {
        accountStatus = AccountStatus.getAccountStatusInstance();
        if (accountStatus.isSucceed()) {
            userIdStr = accountStatus.getEnterEntity().getUserId();
        }
        tvTitle.setText("选专家咨询");
        stateView = new StateView(this);
        lState.addView(stateView.getView());
        // BOTH enables pull-down and pull-up, which map to the two callbacks registered in
        // setLestener.
        lvExpertList.setMode(PullToRefreshBase.Mode.BOTH);
        stateView.setState(1);
        requestService();
        setLestener();
    }

    private void setLestener() {
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

            @Override
            public void OnClickListenerLose() {
                recentpage = 1;
                isNeedRefresh = true;
                requestService();
            }
        });

        lvExpertList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Goes back to page 1 so the reply replaces the list rather than adding to it.
                recentpage = 1;
                isNeedRefresh = false;
                requestService();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // recentpage is not changed here, because it already points at the page after the
                // last non-empty one.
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
        // Cleared after each request, so only init and the retry tap show state 1.
        isNeedRefresh = false;
        KJHttpDes http = new KJHttpDes(this);
        // 曾经专家
        http.urlGet("http://open.api.example/app/health/list/latest" + "?page=" + recentpage + "&size=" + size
                        + "&userid=" + userIdStr, new HandshakeStringCallBack(this, false) {
                    public void onHandshakeSuccess(String data, int code, String msg) {
                        if (code > 0) {
                            doCommand(data);
                            stateView.setState(4);
                        } else {
                            Toast.makeText(getApplicationContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                            stateView.setState(2);
                        }
                    }

                    // super.onSuccess runs first, then the pull indicator is stopped for every
                    // successful HTTP response, whatever its code.
                    @Override
                    public void onSuccess(String t) {
                        // An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
                        super.onSuccess(t);
                        lvExpertList.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        stateView.setState(2);
                        // Stops the pull indicator after a failed request, so the list does not
                        // stay in its refreshing state.
                        lvExpertList.onRefreshComplete();
                        lState.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void doCommand(String data) {
        if (data != null) {
            Gson gson = new Gson();
            recentlyEntity = gson.fromJson(data, AskRecentlyExpertEntity.class);
            // A reply without data counts as nothing to show: state 4 is set, the state container
            // is hidden and recentpage is unchanged. Stopping the indicator is left to onSuccess
            // in this branch.
            if (recentlyEntity.getData() == null) {
                stateView.setState(4);
                lState.setVisibility(View.GONE);
            } else {
                if (recentlyEntity.getCode() > 0 && recentlyEntity.getData() != null) {
                    if (recentlyEntity.getData().getList() != null) {
                        if (recentlyEntity.getData().getList().size() != 0) {
                            if (recentpage == 1) {
                                recentlyAdpater = new AskRecentlyExpertAdpater(
                                        this, recentlyEntity);
                                lvExpertList.setAdapter(recentlyAdpater);
                            } else {
                                recentlyAdpater.addData(recentlyEntity);
                            }
                            // Advanced only for a non-empty page. Example: if page 1 returns 10
                            // rows, recentpage becomes 2; if page 2 is then empty, the
                            // no-more-data toast shows and recentpage stays 2, so the next pull-up
                            // asks for page 2 again.
                            recentpage++;
                        } else {
                            Toast.makeText(getApplicationContext(), "没有更多数据了",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "没有更多数据了",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "没有更多数据了",
                            Toast.LENGTH_SHORT).show();
                }
                // Called for every outcome inside the data branch, including each of the three
                // no-more-data cases.
                lvExpertList.onRefreshComplete();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v == rlBack) {
            this.onTouchBack();
        }
    }

    @Override
    public void onTouchBack() {
        this.finish();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.ask_expert_list_history_activity);
    }

}
