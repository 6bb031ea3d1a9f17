/*
 * Lists the task cards for one day, with the day read from the "time" intent extra. init builds
 * the state view, the back button and one reusable card per task type, then calls requestService,
 * which fetches that day's tasks and passes the response text to doCommand. doCommand parses it
 * with Gson, clears the container and adds cards in two passes: first the tasks whose exec and
 * impl counts differ, then those where the counts match. Most card callbacks move a card to the
 * bottom by removing and re-adding it. A broadcast with action "activity_bunum" feeds live step
 * counts to the step card.
 */
package com.calratra.expect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.service.StepCounterService;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.MyTextView;
import com.calratra.expect.util.view.StateView;
import com.calratra.expect.util.view.TodayCheck;
import com.calratra.expect.util.view.TodayDreakWater;
import com.calratra.expect.util.view.TodayEatFolateView;
import com.calratra.expect.util.view.TodayFeedBackView;
import com.calratra.expect.util.view.TodayInvestigationView;
import com.calratra.expect.util.view.TodayListenMusic;
import com.calratra.expect.util.view.TodayStep;
import com.calratra.expect.util.view.TodayWeight;
import com.calratra.expect.util.view.TodayYimiao;
import com.calratra.expect.util.view.Todayheight;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;

/**
 * 查看所有任务
 */
public class TodayAllTaskActivity extends MyActivity {
    /**
     * Only the values 1 (before a request), 4 (on a result) and 2 (on failure) are passed to
     * setState here.
     */
    private StateView stateView;
    private LinearLayout llSate;
    private TodayWeight weight = null;// 体重测量
    private TodayYimiao yimiao = null;// 预防注射
    private Todayheight height = null;// 发育
    private TodayListenMusic listenMusic = null;// 听音乐
    private TodayCheck check = null; // 产检
    private TodayEatFolateView eatFolateView = null;//叶酸
    private TodayFeedBackView feedBackView = null;//反馈
    private TodayStep mTodayStep = null;//步数
    private TodayInvestigationView investigationView = null;//调查
    /**
     * Holds the last parsed response; a parse that throws leaves the earlier value in place, and
     * doCommand goes on with it.
     */
    private TodayMainEntity entity;
    private LinearLayout llEveryDayTask;
    /**
     * These per-type entries persist between doCommand calls and are never reset to null, so a
     * type absent from a new response keeps its earlier entry.
     */
    private TodayMainEntity.TodayTaskEntitiy folateEntity = null;
    private TodayMainEntity.TodayTaskEntitiy yimiaoEntity = null;
    private TodayMainEntity.TodayTaskEntitiy fayueEntity = null;
    private TodayMainEntity.TodayTaskEntitiy waterEntity = null;
    private TodayMainEntity.TodayTaskEntitiy weightEntity = null;
    private TodayMainEntity.TodayTaskEntitiy antenatalEntity = null;
    private TodayMainEntity.TodayTaskEntitiy musicEntity = null;
    private TodayMainEntity.TodayTaskEntitiy StepEntity = null;
    private RelativeLayout back;
    private MyActivity context;
    private TodayDreakWater dreakWater = null;
    /**
     * Appended unencoded to the request query; a missing extra becomes "time=null".
     */
    private String time ;
    /**
     * Defaults to false when the extra is missing and is passed to every card's setter.
     */
    private boolean isToday;
    private AccountStatus accountStatus = null;

    @Override
    public void getBundle(Bundle bundle) {
        // Read from the activity's intent rather than from the bundle parameter.
        time = getIntent().getStringExtra("time");
        isToday = getIntent().getBooleanExtra("isToday", false);
    }


    @Override
    public void init() {
        accountStatus = AccountStatus.getAccountStatusInstance();
        context = this;
        llSate = (LinearLayout) findViewById(R.id.lstate);
        stateView = new StateView(context);
        llSate.addView(stateView.getView());
        llEveryDayTask =(LinearLayout) findViewById(R.id.ll_every_day_task);
        // A tap on the failure state repeats the same request.
        stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

            @Override
            public void OnClickListenerLose() {
                requestService();
            }
        });

        back = (RelativeLayout) findViewById(R.id.quick_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        eatFolateView = new TodayEatFolateView(context);
        eatFolateView.setEatFolateCallBack(new TodayEatFolateView.TodayEatFolateCallBack() {

            @Override
            public void eatFolateFinish() {
                // removeView then addView moves the card to the end of the container; if the card
                // is not attached, removeView does nothing and the card is simply appended.
                llEveryDayTask.removeView(eatFolateView);
                llEveryDayTask.addView(eatFolateView);
            }
        });
        weight = new TodayWeight(context);
        weight.setCallBack(new TodayWeight.TodayweightCallBack() {

            @Override
            public void weightFinish() {
                llEveryDayTask.removeView(weight);
                llEveryDayTask.addView(weight);
            }
        });
        height = new Todayheight(context);
        height.setCallBack(new Todayheight.TodayHeightCallBack() {

            @Override
            public void heightFinish() {
                llEveryDayTask.removeView(height);
                llEveryDayTask.addView(height);
            }
        });
        yimiao = new TodayYimiao(context);
        yimiao.setCallBack(new TodayYimiao.TodayyimiaotCallBack() {
            @Override
            public void yimiaoFinish() {
                llEveryDayTask.removeView(yimiao);
                llEveryDayTask.addView(yimiao);
            }

        });

        dreakWater = new TodayDreakWater(context);
        dreakWater.setDreakWaterCallBack(new TodayDreakWater.TodayDreakWaterCallBack() {
            @Override
            public void dreakWaterfinish() {
                llEveryDayTask.removeView(dreakWater);
                llEveryDayTask.addView(dreakWater);

            }
        });
        // The antenatal card gets no finish callback, so it keeps its position once added.
        check = new TodayCheck(context);
        investigationView = new TodayInvestigationView(context);
        investigationView.setInvestigationCallBack(new TodayInvestigationView.TodayInvestigationCallBack() {
            @Override
            public void investigationFinish() {
                llEveryDayTask.removeView(investigationView);
                llEveryDayTask.addView(investigationView);

            }
        });
        mTodayStep = new TodayStep(context);
        mTodayStep.setCallBack(new TodayStep.TodayStepCallBack() {

            @Override
            public void stepFinish() {
                llEveryDayTask.removeView(mTodayStep);
                llEveryDayTask.addView(mTodayStep);
            }
        });
        // The music card also gets no callback and is added only in the first pass of doCommand.
        listenMusic = new TodayListenMusic(context);
        // Requested before the receiver is registered, so step broadcasts sent before that point
        // are not received.
        requestService();
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("activity_bunum");
        //注册广播
        context.registerReceiver(broadcastReceiver, myIntentFilter);


    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String TAG_ACTION = intent.getAction();
           if (TAG_ACTION.equals("activity_bunum")) {
                // Falls back to 0 when the extra is absent.
                int num = intent.getIntExtra("num", 0);

                // Step counts reach the card only while the service's static FLAG is set and PAUSE
                // is not.
                if (StepCounterService.FLAG && !StepCounterService.PAUSE) {
                    mTodayStep.setData(num, true);
                }

            }

        }
    };

    @Override
    public void requestService() {
        stateView.setState(1);
        KJHttpDes http = new KJHttpDes(context);

        // For example, a time extra of "2" yields a query ending "?time=2".
        String url = "http://open.api.babycare.example/app/app/task/today?time=" + time;

        http.urlGet(url, new HandshakeStringCallBack(context,true) {
            @Override
            public void onHandshakeSuccess(String strResult,int type,String strMsg) {
                // When the result is null or empty, neither branch runs, so the state view stays
                // at 1 and no cards change.
                if (strResult != null && !strResult.equals("")) {
                    if (strResult != null && !strResult.equals("")) {
                        stateView.setState(4);
                        doCommand(strResult);
                    } else {
                        stateView.setState(2);
                        Toast.makeText(context, "数据请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                stateView.setState(2);
                // The superclass still gets the failure after the toast and state change.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void doCommand(String command) {
        Gson gson = new Gson();
        try {
            // A malformed response is swallowed here; the null checks that follow cover a body
            // without data.
            entity = gson.fromJson(command, TodayMainEntity.class);
        } catch (Exception e) {
        }
        if (entity == null) return;
        if (entity.getData() == null) return;
        TodayMainEntity.TodayMainDataEntity dataEntity = entity.getData();
        if (dataEntity == null) return;
        // The container is cleared only once data is present; with data but an empty task list it
        // stays empty and the method returns before feedback or survey cards are built.
        llEveryDayTask.removeAllViews();
        if (dataEntity == null) return;
        if (dataEntity.getTask() == null || dataEntity.getTask().size() <= 0)
            return;

        ArrayList<TodayMainEntity.TodayTaskEntitiy> getTask = dataEntity.getTask();
        // Each entry is matched on its code; unknown codes are ignored, and if a code repeats, the
        // later entry wins.
        for (int i = 0; i < getTask.size(); i++) {
            TodayMainEntity.TodayTaskEntitiy itemEntity = getTask.get(i);
            if (itemEntity.getCode().equals("folate")) {//叶酸
                folateEntity = itemEntity;
            } else if (itemEntity.getCode().equals("water")) {//喝水
                waterEntity = itemEntity;
            } else if (itemEntity.getCode().equals("antenatal")) {//产检
                antenatalEntity = itemEntity;
            } else if (itemEntity.getCode().equals("music")) {//音乐
                musicEntity = itemEntity;
            } else if (itemEntity.getCode().equals("mom_weight")) {//体重
                weightEntity = itemEntity;
            } else if (itemEntity.getCode().equals("baby_stature")) {//发育
                fayueEntity = itemEntity;
            } else if (itemEntity.getCode().equals("vaccine")) {//疫苗
                yimiaoEntity = itemEntity;
            } else if (itemEntity.getCode().equals("walk")) {//步数
                StepEntity = itemEntity;
            }
        }
        // First pass: a task whose counts differ is added here, for example exec 1 and impl 3;
        // exec 3 and impl 3 waits for the second pass.
        if (StepEntity != null && StepEntity.getExec_times() != StepEntity.getImpl_times()) {
            mTodayStep.setEntity(StepEntity,isToday);
            llEveryDayTask.addView(mTodayStep);
        }
        if (musicEntity != null && musicEntity.getExec_times() != musicEntity.getImpl_times()) {
            llEveryDayTask.addView(listenMusic);
            listenMusic.setTitle(musicEntity.getDetail_name());

        }

        // A fresh feedback card is built on each call, and only the first feedback item is shown.
        if (dataEntity.getFeedback() != null && dataEntity.getFeedback().size() > 0) {
            feedBackView = new TodayFeedBackView(context);
            feedBackView.setOnFeedBackItemClickLinstener(new TodayFeedBackView.OnFeedBackItemClickLinstener() {
                @Override
                public void onFeedBackIemClick() {
                    llEveryDayTask.removeView(feedBackView);
                    feedBackView.setSucessUi();
                    llEveryDayTask.addView(feedBackView);
                }
            });
            feedBackView.setEntity(dataEntity.getFeedback().get(0), isToday);
            llEveryDayTask.addView(feedBackView);

        }

        if (antenatalEntity != null && antenatalEntity.getExec_times() != antenatalEntity.getImpl_times()) {
            check.setData(antenatalEntity, isToday);
            llEveryDayTask.addView(check);
        }

        if (weightEntity != null && weightEntity.getExec_times() != weightEntity.getImpl_times()) {
            weight.setEntity(weightEntity,isToday);
            llEveryDayTask.addView(weight);
        }

        if (folateEntity != null && folateEntity.getExec_times() != folateEntity.getImpl_times()) {
            eatFolateView.setData(folateEntity,isToday);
            llEveryDayTask.addView(eatFolateView);

        }
        if (waterEntity != null && waterEntity.getExec_times() != waterEntity.getImpl_times()) {
            dreakWater.setEntity(waterEntity,isToday);
            llEveryDayTask.addView(dreakWater);
        }

        if (fayueEntity != null && fayueEntity.getExec_times() != fayueEntity.getImpl_times()) {
            height.setEntity(fayueEntity, isToday);
            llEveryDayTask.addView(height);
        }

        if (yimiaoEntity != null && yimiaoEntity.getExec_times() != yimiaoEntity.getImpl_times()) {
            yimiao.setEntity(yimiaoEntity,isToday);
            llEveryDayTask.addView(yimiao);
        }
        // Only the first survey entry counts; an unsubmitted one is added in the first pass, a
        // submitted one in the second.
        if (dataEntity.getPoll_search() != null && dataEntity.getPoll_search().size() > 0) {
            TodayMainEntity.TodayPollSearchEntity entity = dataEntity.getPoll_search().get(0);
            if (!entity.isSubmit()) {
                investigationView.setEntity(entity, isToday);
                llEveryDayTask.addView(investigationView);
            }
        }
        //第二遍(已完成)
        if (StepEntity != null && StepEntity.getExec_times() == StepEntity.getImpl_times()) {
            mTodayStep.setEntity(StepEntity,isToday);
        }

        // Antenatal, folate, water and a submitted survey are added in this pass, after every
        // first-pass card, so they sit below the tasks whose counts differ.
        if (antenatalEntity != null && antenatalEntity.getExec_times() == antenatalEntity.getImpl_times()) {
            check.setData(antenatalEntity, isToday);
            llEveryDayTask.addView(check);
        }

        if (weightEntity != null && weightEntity.getExec_times() == weightEntity.getImpl_times()) {
            weight.setEntity(weightEntity,isToday);
        }

        if (folateEntity != null && folateEntity.getExec_times() == folateEntity.getImpl_times()) {
            eatFolateView.setData(folateEntity,isToday);
            llEveryDayTask.addView(eatFolateView);
        }
        if (waterEntity != null && waterEntity.getExec_times() == waterEntity.getImpl_times()) {
            dreakWater.setEntity(waterEntity,isToday);
            llEveryDayTask.addView(dreakWater);
        }

        if (fayueEntity != null && fayueEntity.getExec_times() == fayueEntity.getImpl_times()) {
            height.setEntity(fayueEntity, isToday);
        }

        if (yimiaoEntity != null && yimiaoEntity.getExec_times() == yimiaoEntity.getImpl_times()) {
            yimiao.setEntity(yimiaoEntity,isToday);
        }

        if (dataEntity.getPoll_search() != null && dataEntity.getPoll_search().size() > 0) {
            TodayMainEntity.TodayPollSearchEntity entity = dataEntity.getPoll_search().get(0);
            if (entity.isSubmit()) {
                investigationView.setEntity(entity, isToday);
                llEveryDayTask.addView(investigationView);
            }
        }

    }

    @Override
    public void setRootView() {
        // Called by the MyActivity base to set the layout that init later searches for its views.
        setContentView(R.layout.today_all_task);
    }

    /**
     * Posts the remind's health_pushid and ugid; ugid is turned into text by concatenation with an
     * empty string.
     */
    private void requestCommitRemindTask(TodayMainEntity.Remind remind, final MyTextView textView) {
        KJHttpDes http = new KJHttpDes(context);
        String url = "http://open.api.babycare.example/app/app/153/remind?";
        KJStringParams params = new KJStringParams();
        params.put("health_pushid", remind.getHealth_pushid());
        params.put("ugid", remind.getUgid() + "");

        http.post(url, params, new HandshakeStringCallBack(context,true) {
            @Override
            public void onHandshakeSuccess(String strResult,int type,String strMsg) {
                if (strResult != null && !strResult.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        int code = jsonObject.getInt("code");
                        // Only a code of 1 marks the text view checked and changes its background;
                        // any other code shows the failure toast and leaves the view unchanged.
                        if (code == 1) {
                            ToastUtil.toast(context,"恭喜，完成了任务");
                            textView.setBackgroundResource(R.drawable.index_tixinggouxuan);
                            textView.setChecked(true);
                        } else {
                            ToastUtil.toast(context,"数据请求失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure handling is left entirely to the superclass.
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    public void onTouchBack() {
        // The base handling runs first, then the activity closes.
        super.onTouchBack();
        finish();
    }
}
