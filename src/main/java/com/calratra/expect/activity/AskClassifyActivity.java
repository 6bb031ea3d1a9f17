/*
 * Shows the second-level categories under one first-level question category, as pages of a
 * ViewPager. init needs the title and first-level id that getBundle reads from the extras. It sets
 * up the header and loading view, then calls requestService. A successful reply goes through
 * doCommand, which turns the JSON into one fragment entry per page. The isRequsting flag is shared
 * by requestService and its callbacks, so a retry click cannot start a second request while one is
 * pending. The first-level id is copied into every page entry, so each page's fragment knows its
 * parent category.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskClassFirstLevelEntity;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.adapter.CommonFragmentAdapter;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;

import org.kymjs.aframe.ui.BindView;

/**
 * 问题一级分类对应的二级分类页面
 */
public class AskClassifyActivity extends MyActivity {
    @BindView(id = R.id.classify_content_fragment)
    private ViewPager vpFragment = null;//问题类型的ViewPager
    @BindView(id = R.id.common_head_tv_title_in_head)
    private TextView tvHeader = null;//头部标题
    @BindView(click = true, id = R.id.common_head_rl_back_in_head)
    private RelativeLayout rlBack = null;//头布局的返回按钮

    @BindView(id = R.id.lstate)
    private LinearLayout lState;
    @BindView(id = R.id.state)
    private LinearLayout llState = null;
    private StateView stateView;//加载状态

    @BindView(id = R.id.common_head_rl_help_in_head)
    private RelativeLayout rlHelp = null;//头部右侧按钮

    /**
     * Holds the last parsed server reply, replaced on each call to doCommand with non-null text.
     */
    private AskClassFirstLevelEntity fristEntity;//请求数据的实体类


    private CommonFragmentAdapter adapter = null;//问题类型的适配器

    private int initPosition = 0;

    private boolean isNeedRefresh = true;//是否显示刷新界面

    /**
     * Read from the "num" extra, then used both in the request URL and on every page's Data entry.
     */
    public int firstId;//一级分类的id
    private String title;//头部要显示的标题
    private boolean isRequsting;//判断是否正在请求

    @Override
    public void getBundle(Bundle bundle) {
        title = bundle.getString("title");//头部要显示的标题
        firstId = bundle.getInt("num");//一级分类的id

    }

    @Override
    public void init() {

        tvHeader.setText(title);//设置标题

        rlHelp.setVisibility(View.GONE);//隐藏头部右侧按钮

        stateView = new StateView(this);//请求数据时的加载状态
        llState.addView(stateView.getView());
        stateView.setState(1);//加载数据

        requestService();//请求服务器
        setListener();
    }

    private void setListener() {
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
            @Override
            public void OnClickListenerLose() {//加载失败后点击重新请求
                requestService();
            }
        });

    }

    @Override
    public void requestService() {
        // While a request is pending, a retry is dropped; both callbacks clear the flag so a later
        // retry can run.
        if (!isRequsting) {
            if (isNeedRefresh) {
                stateView.setState(1);
            }
            isRequsting = true;
            KJHttpDes http = new KJHttpDes(this);
            http.urlGet("http://api.example/app/expert/ask/getlevel?firstLevel=" + firstId,
                    new HandshakeStringCallBack(this, false) {
                @Override
                public void onHandshakeSuccess(String t, int code, String msg) {
                    isRequsting = false;
                    // A positive code means the server accepted the call and doCommand builds the
                    // pages. Otherwise the server message is toasted and the state view goes to 2,
                    // the same state onFailure sets, where a tap retries through setListener.
                    if (code > 0) {
                        doCommand(t);
                        stateView.setState(4);

                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        stateView.setState(2);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    stateView.setState(2);
                    isRequsting = false;
                }
            });
        }

    }

    @Override
    public void doCommand(String t) {
        if (t == null) {
            return;
        }
        Gson gson = new Gson();
        fristEntity = gson.fromJson(t, AskClassFirstLevelEntity.class);//获取一级分类所有数据
        // Only code 1 builds pages; any other code leaves the pager as it was, even though
        // requestService still moves the state view to 4.
        if (fristEntity.getCode() == 1) {

            ArrayList<CommonFragmentEntity> entities = new ArrayList<>();//传递ViewPager的实体类集合
            // Example: if data holds three second-level items, entities ends with four pages.
            // Index 0 is this "全部" page with id -1, and the other three follow in server order.
            CommonFragmentEntity entityAll = new CommonFragmentEntity();//第一页是全部，数据为firstId
            entityAll.setTitle("全部");
            entityAll.setCatid(6);

            AskClassFirstLevelEntity.Data dataAll = new AskClassFirstLevelEntity.Data();
            dataAll.setId(-1);
            dataAll.setName("全部");
            dataAll.setFirstId(firstId);

            entityAll.setMsg(dataAll);
            entities.add(entityAll);
            //添加一级分类的二级分类和firstId
            for (int i = 0; i < fristEntity.getData().size(); i++) {
                AskClassFirstLevelEntity.Data catid = fristEntity.getData().get(i);
                CommonFragmentEntity entity = new CommonFragmentEntity();

                entity.setTitle(catid.getName());
                entity.setCatid(6);
                // The server item itself is changed to carry firstId before it is handed to the
                // page entry.
                catid.setFirstId(firstId);

                entity.setMsg(catid);

                entities.add(entity);
            }
            // A new adapter is built on every successful reload, so a retry replaces all pages
            // instead of appending to them.
            adapter = new CommonFragmentAdapter(getFragmentManager(), entities);

            vpFragment.setAdapter(adapter);

            // initPosition is 0 unless changed elsewhere, so the pager opens on the "全部" page.
            vpFragment.setCurrentItem(initPosition);

        }

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.ask_classify);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        //返回界面
        if (v == rlBack) {
            onTouchBack();
        }
    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();
        finish();

    }


}
