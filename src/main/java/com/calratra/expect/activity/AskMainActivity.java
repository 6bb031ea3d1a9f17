package com.calratra.expect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.appwidget.RoundImageView;
import com.calratra.expect.bean.AskForAd;
import com.calratra.expect.bean.ExpertColumnListEntity;
import com.calratra.expect.bean.LatestTopicEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.dp.CMDMessageDB;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.im.IMMessageType;
import com.calratra.expect.manager.OffLineRedPointManager;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.ExpertColumnListAdapter;
import com.calratra.expect.util.view.ViewPagerLayoutNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 问专家首页面
 *
 */

public class AskMainActivity extends MyActivity implements EMEventListener,
        OffLineRedPointManager.OfflintRedPointListener {

    private ArrayList<String> list;
    private ExpertColumnListAdapter adapter;

    @BindView(id = R.id.ask_main_btn_left, click = false)
    private ImageView ivAskMainLeft;

    @BindView(id = R.id.ask_main_btn_right, click = false)
    private ImageView ivAskMainRight;

    @BindView(id = R.id.ask_main_search_btn, click = false)
    private LinearLayout llSearchBtn;

    @BindView(id = R.id.core_qustion_week, click = false)
    private TextView tvCoreQustionWeek;

    @BindView(id = R.id.core_qustion_fist_btn, click = false)
    private RoundImageView tvCoreQustionFistBtn;

    @BindView(id = R.id.core_qustion_second_btn, click = false)
    private RoundImageView tvCoreQustionSecondBtn;

    @BindView(id = R.id.core_qustion_third_btn, click = false)
    private TextView tvCoreQustionThirdBtn;

    @BindView(id = R.id.core_qustion_fourth_btn, click = false)
    private TextView tvCoreQustionFourthBtn;

    @BindView(id = R.id.core_qustion_fifth_btn, click = false)
    private TextView tvCoreQustionFifthBtn;

    @BindView(id = R.id.fast_advisory_btn, click = false)
    private RelativeLayout rlFastAdvisoryBtn;

    @BindView(id = R.id.choose_expert_btn, click = false)
    private RelativeLayout rlChooseExpertBtn;

    @BindView(id = R.id.ask_main_expert_listview, click = false)
    private MyListView lvExpertList;

    @BindView(id = R.id.ask_main_scroll_view, click = false)
    private ScrollView slView;

    LinearLayout first_rl;

    @BindView(id = R.id.ask_main_message, click = true)
    private ImageView ivMessage;
    @BindView(id = R.id.ask_main_message_point, click = false)
    private ImageView ivMessagePoint;

    private AccountStatus accountStatus;
    private MyReceiver receiver;
    CMDMessageDB messageDB;

    @Override
    public void getBundle(Bundle bundle) {

    }

    private ViewPagerLayoutNew mViewPagerLayout;

    @Override
    public void init() {
        isTwoExit(true);
        first_rl = (LinearLayout) findViewById(R.id.first_rl);
        mViewPagerLayout = (ViewPagerLayoutNew) findViewById(R.id.ll_ads);
        LinearLayout.LayoutParams lpnew = (LinearLayout.LayoutParams) mViewPagerLayout.getLayoutParams();
        DisplayMetrics dm = aty.getResources().getDisplayMetrics();
        int SCREEN_WIDTH = dm.widthPixels;
        lpnew.height = SCREEN_WIDTH / 3;
        mViewPagerLayout.setLayoutParams(lpnew);
        first_rl.setBackgroundColor(Color.WHITE);
        // 注册广播
        registBrodcastRecivicer();
        // 红点
        OffLineRedPointManager.getInstance().addListener(this);
        accountStatus = AccountStatus.getAccountStatusInstance();
        // 本地存储
        messageDB = new CMDMessageDB(aty);
        int width = (DensityUtils.getScreenW(this) - DensityUtils.dip2px(this,
                30)) / 2;
        int hight = width * 135 / 330;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                width, hight);
        params1.rightMargin = 10;
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                width, hight);
        params2.leftMargin = 10;
        tvCoreQustionFistBtn.setLayoutParams(params1);
        tvCoreQustionSecondBtn.setLayoutParams(params2);
        // 请求宝宝状态
        String gestational_date = PregnanceDateFormatUtil
                .getConfinementDate(this);
        int weeks[] = null;
        if (gestational_date != null && !gestational_date.equals("")) {
            weeks = PregnanceFormatUtil.getBabyStateFormToday(gestational_date);
        }
        if (weeks != null) {
            week = weeks[0] + (weeks[1] > 0 ? 1 : 0);
        }
        if (!StringUtils.isEmpty(SharePrefUtil.getString(aty, "app_period","")) && SharePrefUtil.getString(aty, "app_period","").equals("0")) {
            week += 40;
        }
        if (gestational_date != null && !gestational_date.equals("")) {
            if (gestational_date.equals(PregnanceDateFormatUtil.getNewTime())) {
                week = 41;
            }
        }
        if (week == 0 || week < 0) {
            week = 1;
        }
        if (week >= 88) {
            week = 88;
        }
        requestService();
        requestLatestTopicService();
        requestServiceForAda();
        setlistener();
    }

    private void requestLatestTopicService() {
        String url = "http://open.api.app-company.example/app/health/topic/latesttopic" + "?week=" + week;
        HttpConfig config = new HttpConfig();
        config.setUseCache(true);
        KJHttpDes khttp = new KJHttpDes(this, config);
        khttp.urlGet(url, new HandshakeStringCallBack(this, false) {
            @Override
            public void onHandshakeSuccess(String data, int status, String msg) {
                if (status > 0) {
                    doCommandLates(data);
                } else {
                    ToastUtil.toast(AskMainActivity.this, msg);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private int week = 1;

    protected void doCommandLates(String data) {
        if (data != null) {
            Gson gson = new Gson();
            LatestTopicEntity latesTopic = gson.fromJson(data,
                    LatestTopicEntity.class);
            if (latesTopic.getCode() > 0) {
                if (latesTopic.getData() != null) {
                    if (week > 40) {
                        tvCoreQustionWeek.setText("育儿" + (week - 40) + "周核心问题");
                    } else {
                        tvCoreQustionWeek.setText("孕" + week + "周核心问题");
                    }
                    tvCoreQustionFistBtn.setVisibility(View.VISIBLE);
                    tvCoreQustionSecondBtn.setVisibility(View.VISIBLE);
                    tvCoreQustionThirdBtn.setVisibility(View.VISIBLE);
                    tvCoreQustionFourthBtn.setVisibility(View.VISIBLE);
                    tvCoreQustionFifthBtn.setVisibility(View.VISIBLE);
                    ArrayList<LatestTopicEntity.Item> data1 = latesTopic
                            .getData();
                    for (int i = 0; i < data1.size(); i++) {
                        if (data1.get(i).getImage() != null) {
                            if (i == 0) {
                                MyImageLoader.getInstance(aty).displayImage(
                                        data1.get(i).getImage_banner(),
                                        tvCoreQustionFistBtn);
                                fistCoreUrl = data1.get(i).getTopicDetailUrl();
                            }
                            if (i == 1) {
                                MyImageLoader.getInstance(aty).displayImage(
                                        data1.get(i).getImage_banner(),
                                        tvCoreQustionSecondBtn);
                                secondCoreUrl = data1.get(i).getTopicDetailUrl();
                            }
                        }
                        if (data1.get(i).getTitle() != null) {
                            if (i == 2) {
                                tvCoreQustionThirdBtn.setText(data1.get(i)
                                        .getTitle());
                                thirdCoreUrl = data1.get(i).getTopicDetailUrl();
                            }
                            if (i == 3) {
                                tvCoreQustionFourthBtn.setText(data1.get(i)
                                        .getTitle());
                                fourthCoreUrl = data1.get(i).getTopicDetailUrl();
                            }
                            if (i == 4) {
                                tvCoreQustionFifthBtn.setText(data1.get(i)
                                        .getTitle());
                                fifthCoreUrl = data1.get(i).getTopicDetailUrl();
                            }
                        }
                    }

                }
            } else {
                ToastUtil.toast(this, latesTopic.getMsg());
            }
            slView.scrollTo(0, 0);
        }
    }

    private void setlistener() {
        ivAskMainRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "zhuanjia");
                MobclickAgent.onEvent(aty, "hexinwent_qhhxwt", map);

                if (week < 88) {
                    week = week + 1;
                    requestLatestTopicService();
                }

            }
        });
        ivAskMainLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "zhuanjia");
                MobclickAgent.onEvent(aty, "hexinwent_qhhxwt", map);
                if (week > 1) {
                    week = week - 1;
                    requestLatestTopicService();
                }
            }
        });

        llSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "zhuanjia");
                MobclickAgent.onEvent(aty, "sousuo", map);
                intentDoActivity(AskMainActivity.this, AskSearchActivity.class);

            }
        });
        rlFastAdvisoryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "zhuanjia");
                MobclickAgent.onEvent(aty, "kuaisuzixun", map);
                if (accountStatus.isSucceed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://3g.app-company.example/ask/apps/quickquestion");
                    bundle.putBoolean("isHtmlTitle", true);
                    bundle.putBoolean("isNeedHelp", false);
                    bundle.putBoolean("isNeedHead", true);
                    intentDoActivity(aty, C_WebView.class, false, bundle);
                } else {
                    Intent intent = new Intent(getBaseContext(), A_Enter.class);
                    startActivityForResult(intent, 100);
                }
            }
        });
        rlChooseExpertBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "zhuanjia");
                MobclickAgent.onEvent(aty, "zhuanjiakaijiang", map);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://apps.app-company.example/expert/expert/consult.html");
                bundle.putString("title", "专家开讲");
                bundle.putBoolean("isHtmlTitle", false);
                bundle.putBoolean("isNeedHelp", false);
                bundle.putBoolean("isNeedHead", true);
                intentDoActivity(AskMainActivity.this, C_WebView.class, false,
                        bundle);
            }
        });
        tvCoreQustionFistBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(fistCoreUrl)) {
                    GoCore(fistCoreUrl);
                }
            }
        });
        tvCoreQustionSecondBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(secondCoreUrl)) {
                    GoCore(secondCoreUrl);
                }
            }
        });
        tvCoreQustionThirdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(thirdCoreUrl)) {
                    GoCore(thirdCoreUrl);
                }
            }
        });
        tvCoreQustionFourthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(fourthCoreUrl)) {
                    GoCore(fourthCoreUrl);
                }
            }
        });
        tvCoreQustionFifthBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(fifthCoreUrl)) {
                    GoCore(fifthCoreUrl);
                }
            }
        });

    }

    private String fistCoreUrl;
    private String secondCoreUrl;
    private String thirdCoreUrl;
    private String fourthCoreUrl;
    private String fifthCoreUrl;

    private void GoCore(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "zhuanjia");
        MobclickAgent.onEvent(aty, "hexinwent_jrxqy", map);
        Bundle bundle = new Bundle();

        bundle.putString("url", url);
        if (week < 40) {
            bundle.putString("title", "孕周核心问题");
        } else {
            bundle.putString("title", "育儿核心问题");
        }
        bundle.putBoolean("isShare", true);
        bundle.putBoolean("isNeedHead", true);
        bundle.putBoolean("isHtmlTitle", true);
        bundle.putBoolean("isArtical", true);
        bundle.putBoolean("isNeedBook", true);
        bundle.putBoolean("isShareCollect", false);
        intentDoActivity(AskMainActivity.this, C_WebView.class, false, bundle);
    }

    @Override
    public void requestService() {

        String url = "http://open.api.app-company.example/app/health/expert/getcolumnlist?" + "&size=10" + "&page=" + 1;
        HttpConfig config = new HttpConfig();
        config.setUseCache(true);
        KJHttpDes khttp = new KJHttpDes(this, config);
        khttp.urlGet(url, new HandshakeStringCallBack(this, false) {
            @Override
            public void onHandshakeSuccess(String data, int status, String msg) {
                if (status > 0) {
                    doCommand(data);
                } else {
                    ToastUtil.toast(AskMainActivity.this, msg);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 获取顶部轮播广告
     */
    public void requestServiceForAda() {

        String url = "http://open.api.app-company.example/app/cms/loading/getadvertise" + "?type=" + 3;
        HttpConfig config = new HttpConfig();
        config.setUseCache(true);
        KJHttpDes khttp = new KJHttpDes(this, config);
        khttp.urlGet(url, new HandshakeStringCallBack(this, false) {
            @Override
            public void onHandshakeSuccess(String data, int status, String msg) {
                if (status > 0) {
                    Gson gson = new Gson();
                    final AskForAd adModel = gson.fromJson(data, AskForAd.class);

                    if (adModel.getData() != null
                            && adModel.getData().size() > 0) {
                        mViewPagerLayout.setVisibility(View.VISIBLE);
                        List<String> infos = new ArrayList<String>();
                        for (int i = 0; i < adModel.getData().size(); i++) {
                            infos.add(adModel.getData().get(i).getImage_path());
                        }
                        mViewPagerLayout.setImageResources(infos,
                                new ViewPagerLayoutNew.ImageCycleViewListenerNew() {
                                    @Override
                                    public void onImageClick(int position, View imageView) {
                                        UrlLink.linkFunction(
                                                aty,
                                                adModel.getData()
                                                        .get(position)
                                                        .getFunction_name(),
                                                adModel.getData()
                                                        .get(position)
                                                        .getFunction_value(),
                                                "");
                                    }

                                    @Override
                                    public void displayImage(String imageURL,
                                                             RoundImageView imageView) {
                                        MyImageLoader.getInstance(aty)
                                                .displayImage(imageURL,
                                                        imageView);
                                    }
                                });
                    } else {
                        mViewPagerLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.toast(AskMainActivity.this, msg);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void doCommand(String data) {
        if (data != null) {
            Gson gson = new Gson();
            ExpertColumnListEntity columnListEntity = gson.fromJson(data,
                    ExpertColumnListEntity.class);
            if (columnListEntity.getCode() > 0) {
                if (columnListEntity.getData() != null) {
                    adapter = new ExpertColumnListAdapter(this,
                            columnListEntity);
                    lvExpertList.setAdapter(adapter);
                    handler.sendEmptyMessage(788);
                }
            } else {
                ToastUtil.toast(this, columnListEntity.getMsg());
            }
            slView.scrollTo(0, 0);
        }
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        handler.sendEmptyMessage(788);
        EMChatManager.getInstance().registerEventListener(this);
        if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
            List convertsations = EMChatManager.getInstance()
                    .getConversationsUnread();
            if (!IMMessageType.isUserIdReadUn(new String[]{"expert_"},
                    convertsations)) {
                ivMessagePoint.setVisibility(View.GONE);
            }
        } else {
            ivMessagePoint.setVisibility(View.GONE);
        }
        if (accountStatus.isSucceed()) {
            messageDB.isHasMessage(accountStatus.getEnterEntity().getUserId());
        }
        super.onResume();
    }

    EMMessage message = null;

    @Override
    public void onEvent(EMNotifierEvent event) {
        if (event.getData() instanceof EMMessage) {
            message = (EMMessage) event.getData();
        }
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (event.getData() instanceof EMMessage) {
                            EMMessage message = (EMMessage) event.getData();
                            // 消息类型
                            IMMessageType.isMessageType(new String[]{
                                    "expert_"}, message);
                        }
                    }
                });
                break;
            case EventNewCMDMessage:
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                if (cmdMsgBody.action.equals("expectDoctorReply")) {
                    handler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.ask_main_activity);

    }

    @Override
    protected void onDestroy() {
        OffLineRedPointManager.getInstance().removeListener(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onOffline() {
        ivMessagePoint.setVisibility(View.GONE);
    }

    /** 注册消息点击广播 **/
    private void registBrodcastRecivicer() {
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calratra.except.message_click");
        registerReceiver(receiver, intentFilter);
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (EMChatManager.getInstance().getUnreadMsgsCount() > 0) {
                List converations = EMChatManager.getInstance()
                        .getConversationsUnread();
                if (!IMMessageType.isUserIdReadUn(new String[]{"expert_"},
                        converations)) {
                    ivMessagePoint.setVisibility(View.GONE);
                }
            } else {
                ivMessagePoint.setVisibility(View.GONE);
            }
            if (accountStatus.isSucceed()) {
                messageDB.isHasMessage(accountStatus.getEnterEntity()
                        .getUserId());
            }
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 788) {
                slView.scrollTo(0, 0);
            }
        }
    };

}
