/*
 * Shows a screen for choosing an expert to consult: an optional list of experts the signed-in user
 * consulted before, and a list of all experts. Each list is fetched as JSON over HTTP and parsed
 * with Gson into a list adapter. Loading is chained. init reads the user id, and requestRecently
 * fetches the recent list when an id exists; only a successful recent response goes on to
 * requestService for the full list. With no id, the recent section is hidden and the full list is
 * requested at once. A StateView placed in lState shows the loading state, and its retry callback
 * restarts the chain from page 1.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.AskExpertEntity;
import com.calratra.expect.bean.AskRecentlyExpertEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.AskAllExpertAdapter;
import com.calratra.expect.util.adapter.AskRecentlyExpertAdpater;
import com.calratra.expect.util.view.StateView;

import org.kymjs.aframe.ui.BindView;

public class AskExpertListActivity extends MyActivity {

    /**
     * Page number sent for the all-experts list. doCommand bumps it after each response with a
     * positive code, and page 1 means the adapter is rebuilt rather than appended to.
     */
    private int page = 1;

    /**
     * Page for the recent list. It is sent with each request, but nothing here changes it, so
     * every call asks for page 1.
     */
    private int recentpage = 1;

    @BindView(click = true, id = R.id.common_head_rl_back_in_head)
    private RelativeLayout rlBack;// 返回

    @BindView(id = R.id.common_head_tv_title_in_head)
    private TextView tvTitle;// 标题

    private AskExpertEntity allExpertEntity;// 获取专家列表实体

    private AskRecentlyExpertEntity recentlyEntity; // 曾经咨询实体

    private AskAllExpertAdapter allExpertAdapter; // 专家列表适配器

    private AskRecentlyExpertAdpater recentlyAdpater; // 曾经专家列表适配器

    /**
     * Only ever set to true in this activity, so each request below first sets the state view to
     * state 1.
     */
    private boolean isNeedRefresh = true;

    private StateView stateView;

    @BindView(id = R.id.lstate)
    private LinearLayout lState;

    @BindView(id = R.id.ask_expert_recently_ll)
    private LinearLayout llRecently;// 曾经咨询专家LinearLayout

    @BindView(id = R.id.ask_expert_recently_consulting_lv)
    private MyListView lvRecentlyExpert; // 曾经咨询专家列表

    @BindView(id = R.id.ask_expert_all_expert_lv)
    private MyListView lvAllExpert;// 全部专家列表

    @BindView(id = R.id.ask_expert_recently_tv)
    private TextView tVexpertlist;// 曾经咨询专家标题TextView

    @BindView(click = true, id = R.id.ask_all_expert_more_tv)
    private TextView tvMoreAllExpert;// 全部专家更多

    @BindView(click = true, id = R.id.ask_expert_more_tv)
    private TextView tvMoreExpert;// 曾经专家更多

    @BindView(id = R.id.question_btn)
    private ImageView questionBtn;// 提问按钮

    private AccountStatus accountStatus; // 用户登陆信息单例实体

    /**
     * Number of recent experts requested per page. It matches the threshold of 5 used in
     * doRecentlyData to show the more link.
     */
    private int size = 5;

    /**
     * Page size sent with the all-experts request.
     */
    private int length = 5;

    /**
     * Stays empty when the account is not signed in. requestRecently checks it for empty to skip
     * the recent list.
     */
    private String userIdStr = "";

    @Override
    public void init() {
        accountStatus = AccountStatus.getAccountStatusInstance();
        if (accountStatus.isSucceed()) {
            userIdStr = accountStatus.getEnterEntity().getUserId();
        }
        tvTitle.setText("选专家咨询");
        stateView = new StateView(this);
        lState.addView(stateView.getView());
        stateView.setState(1);
        // Starts the load chain. requestService is reached through requestRecently rather than
        // called directly here.
        requestRecently();
        setLinstener();
    }

    @Override
    public void requestService() {
        if (isNeedRefresh) {
            stateView.setState(1);
        }
        KJHttpDes http = new KJHttpDes(this);
        // 全部专家
        http.urlGet("http://open.api.example/app/health/expert/list?page="
                + page + "&length=" + length, new HandshakeStringCallBack(this,
                false) {
            public void onHandshakeSuccess(String data, int code, String msg) {
                if (code > 0) {
                    doCommand(data);
                } else {
                    Toast.makeText(getApplicationContext(), msg,
                            Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so state 4 is set even when the server returns a
                // non-positive code and only a toast is shown.
                stateView.setState(4);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                stateView.setState(2);
                lState.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 解析全部专家列表
     */
    @Override
    public void doCommand(String data) {
        if (data != null) {
            Gson gson = new Gson();
            allExpertEntity = gson.fromJson(data, AskExpertEntity.class);

            // The code is read again from the parsed body. A null data string does nothing at all
            // and leaves page unchanged.
            if (allExpertEntity.getCode() > 0) {
                if (allExpertEntity.getData() != null
                        && allExpertEntity.getData().size() != 0) {
                    lvAllExpert.setVisibility(View.VISIBLE);
                    if (page == 1) {
                        allExpertAdapter = new AskAllExpertAdapter(this,
                                allExpertEntity);
                        lvAllExpert.setAdapter(allExpertAdapter);
                    } else {
                        allExpertAdapter.addData(allExpertEntity);
                    }
                }
                // Incremented even when the returned list is empty, so a later call asks for the
                // next page. Example: the first successful load with page 1 creates the adapter
                // and leaves page at 2.
                page++;

            } else {
                Toast.makeText(getApplicationContext(),
                        allExpertEntity.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 获取曾经咨询专家列表
     */
    public void requestRecently() {
        if (isNeedRefresh) {
            stateView.setState(1);
        }
        // An empty id means no signed-in user, so the recent section is hidden and only the
        // all-experts list is loaded.
        if (userIdStr.equals("")) {
            llRecently.setVisibility(View.GONE);
            requestService();
        } else {
            KJHttpDes http = new KJHttpDes(this);
            // 曾经专家
            http.urlGet("http://open.api.example/app/health/list/latest"
                    + "?page=" + recentpage + "&size=" + size + "&userid="
                    + userIdStr, new HandshakeStringCallBack(this, false) {
                public void onHandshakeSuccess(String data, int code, String msg) {
                    if (code > 0) {
                        doRecentlyData(data);
                        // The all-experts request is made only after the recent list succeeds. On
                        // a non-positive code or a failure, the chain stops at state 2 and the
                        // all-experts list is not fetched.
                        requestService();
                    } else {
                        Toast.makeText(getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
                        stateView.setState(2);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    stateView.setState(2);
                    lState.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Hides the recent section whenever the body is null, the code is not positive, or the data or
     * its list is null or empty. Otherwise it builds a fresh adapter each time, replacing any
     * earlier one.
     */
    private void doRecentlyData(String data) {
        if (data == null) {
            llRecently.setVisibility(View.GONE);
        } else {
            Gson gson = new Gson();
            recentlyEntity = gson.fromJson(data,
                    AskRecentlyExpertEntity.class);
            if (recentlyEntity.getCode() > 0
                    && recentlyEntity.getData() != null) {
                if (recentlyEntity.getData().getList() != null) {
                    if (recentlyEntity.getData().getList().size() != 0) {
                        llRecently.setVisibility(View.VISIBLE);
                        recentlyAdpater = new AskRecentlyExpertAdpater(this,
                                recentlyEntity);
                        lvRecentlyExpert.setAdapter(recentlyAdpater);
                        // count arrives as a string and is parsed as a decimal integer. Example:
                        // "7" gives 7, which is at least 5, so the more link shows; "3" hides it.
                        if (Integer.parseInt(recentlyEntity
                                .getData().getCount()) >= 5) { // 曾经咨询专家至少5条时显示更多
                            tvMoreExpert.setVisibility(View.VISIBLE);
                        } else {
                            tvMoreExpert.setVisibility(View.GONE);
                        }
                    } else {
                        llRecently.setVisibility(View.GONE);
                    }
                } else {
                    llRecently.setVisibility(View.GONE);
                }
            } else {
                llRecently.setVisibility(View.GONE);
            }
        }

    }

    public void setLinstener() {
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

            @Override
            public void OnClickListenerLose() {
                // Resetting page makes the next doCommand create a new adapter instead of
                // appending to the old one.
                page = 1;
                isNeedRefresh = true;
                requestRecently();
            }
        });
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.ask_expert_list_activity);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Clicks are matched by view identity against the fields bound with click = true.
        if (v == rlBack) {
            this.onTouchBack();
        } else if (v == tvMoreExpert) {
            intentDoActivity(this, AskExpertListHistoryActivity.class);
        } else if (v == tvMoreAllExpert) {
            intentDoActivity(this, AskExpertAllListActivity.class);
        }
    }

    @Override
    public void onTouchBack() {
        this.finish();
    }
}
