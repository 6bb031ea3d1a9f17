/*
 * Shows the waiting screen after a consultation question is submitted and moves on to the chat
 * screen when the doctor's reply command arrives through the EMChatManager event listener.
 * getBundle stores the server time, the busy threshold and the question details, and init runs
 * after it. init compares the time since createTime with BUSY_TIME: it either shows the busy
 * notice at once or schedules MyRunable for the time that is left. onEvent changes no views
 * itself; it posts to handler, which switches the notice or stores the reply in message and calls
 * reUpdateUi. reUpdateUi parses the expert info and, after a delay, goChatPage opens
 * ChunYuImActivity and closes this screen.
 */
package com.calratra.expect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskExpertChatQuestionEntitiy;
import com.calratra.expect.bean.AskExpertInfoEntity;
import com.calratra.expect.util.adapter.ImMessageAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;

public class CopyOfChunYuSubmitResultActivity extends MyActivity  implements EMEventListener {
    private final static int DOCTOR_BUSY=100;
    private final static int DOCTOR_REPLY=101;
    private long currentTime;
    private String createTime;
    private String showTime;
    private int consultid;
    private static int BUSY_TIME;
    private String questionDescription;
    private ArrayList<String> images;
    private AskExpertChatQuestionEntitiy askExpertChatQuestionEntitiy ;
    private MyRunable runable;
    private ImageLoader imageLoader;
    @BindView(id= R.id.list_view)
    private ListView listView;
    private String myHeadUrl="";
    private ImMessageAdapter adapter;
    @BindView(id = R.id.btn_to_searcch)
    private Button askBtn;
    @BindView(id = R.id.ask_quick_submit_back)
    private RelativeLayout rlBack;
    private AccountStatus accountStatus;
    private String userid;
    @BindView(id=R.id.doctor_busy_ll)private LinearLayout busy;
    @BindView(id=R.id.tv_notices)private TextView tv_notice;
    public void getBundle(Bundle bundle) {
        // The bundle value is in seconds; multiplying by 1000 puts it in milliseconds, the unit
        // Date.getTime() uses in init.
        currentTime=bundle.getLong("currentTime")*1000;
        // This field is static, so every instance shares it and the most recent getBundle call
        // sets the value.
        BUSY_TIME = bundle.getInt("noplySecond") *1000;
        createTime = bundle.getString("createTime");
        showTime = bundle.getString("show_time");
        consultid = bundle.getInt("consultid");
        questionDescription = bundle.getString("content");
        images = bundle.getStringArrayList("image");
    }
    public void init() {
        //首先判断医生是否响应
        if(!TextUtils.isEmpty(createTime)){
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                // If createTime does not match the pattern, the exception is printed and neither
                // notice is applied, so the layout's default state stays on screen.
                date = format1.parse(createTime);
                long timeStamp = date.getTime() ;
                //当前时间与问诊时间间隔大于BUSY_TIME,说明医生目前很忙
                if(currentTime-timeStamp>BUSY_TIME){
                    showBusyUi();
                }else{
                    //医生正在问诊，目前还不忙
                    showUnBusyUi();
                    runable = new MyRunable();
                    // The delay is the time remaining until BUSY_TIME is reached; in the example
                    // above it is 300000 ms, after which MyRunable shows the busy notice.
                    handler.postDelayed(runable, BUSY_TIME-(currentTime-timeStamp));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }}
        // rlBack is bound to the same id, and the listener set on it below replaces this one, so a
        // tap on the back area finishes the activity through that anonymous listener.
        ask_quick_submit_back = (RelativeLayout)findViewById(R.id.ask_quick_submit_back);
        ask_quick_submit_back.setOnClickListener(this);
        boolean b =EMChatManager.getInstance().isConnected();
        // Logs in to the chat server only when the account is logged in and the chat connection is
        // down.
        if(AccountStatus.getAccountStatusInstance().isSucceed()&&!b){
            AccountStatus.getAccountStatusInstance().loginIm();
        }
        askExpertChatQuestionEntitiy=new AskExpertChatQuestionEntitiy();
        imageLoader = MyImageLoader.getInstance(CopyOfChunYuSubmitResultActivity.this);
        accountStatus = AccountStatus.getAccountStatusInstance();
        if(accountStatus.isSucceed()){
            userid = accountStatus.getEnterEntity().getUserId();
            myHeadUrl = accountStatus.getEnterEntity().getAvatarUrl();}
        // The adapter receives the user's own avatar, the question text, the images and the
        // display time, so the list shows the submitted question.
        adapter= new ImMessageAdapter(getApplicationContext(), imageLoader, myHeadUrl, questionDescription, images, showTime);
        listView.setAdapter(adapter);
        askBtn.setOnClickListener(this);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 等待超时后切换到医生忙碌界面
     */
    private class MyRunable implements Runnable{
        @Override
        public void run() {
            showBusyUi();
        }
    }

    private void showBusyUi(){
        busy.setVisibility(View.VISIBLE);
        tv_notice.setText("医生当前正在忙碌中，看看大家怎么说吧");
    }
    private void showUnBusyUi(){
        busy.setVisibility(View.GONE);
        tv_notice.setText("医生正在接诊中，预计30分钟内回复");

    }
    private RelativeLayout ask_quick_submit_back;

    /**
     * The handler is created with the activity, so it runs on the looper of the thread that builds
     * it; onEvent goes through it before any view is changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == DOCTOR_REPLY) {
                // 在这里可以进行UI操作
                message = (EMMessage) msg.obj;
                reUpdateUi();
            }else if(msg.what == DOCTOR_BUSY){
                showBusyUi();

            }
        }
    };
    /**
     * 网络恢复时重新注册消息监听
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // Registers this activity for chat events again once a network is active.
                    EMChatManager.getInstance().registerEventListener(CopyOfChunYuSubmitResultActivity.this);
                }
            }
        }
    };
    /**
     * 注册网络广播监听者
     */
    private void registerNetBroadcastReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

    }



    @Override
    public void requestService() {
    }

    private void doCommendResult(String json){

    }

    @Override
    protected void onResume() {
        super.onResume();
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.pushActivity(this);
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener( this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void doCommand(String data) {

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.chun_yu_submit_state);
    }

    /**
     * 新消息回调
     */
    public void onEvent(EMNotifierEvent event) {

        EMMessage eventMessage = null;
        if(event.getData() instanceof EMMessage){
            // Keeps this event's message. It travels with the reply message to the UI handler,
            // which hands it to reUpdateUi.
            eventMessage = (EMMessage) event.getData();
        }
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
            {

                break;
            }

            case EventNewCMDMessage: // 透传消息
            {
                isYeceipts = true;
                // The action string decides the outcome: "expectSubQuectionResult" leads to the
                // chat screen, "expectDoctorNoReply" shows the busy notice, and any other action
                // is ignored.
                CmdMessageBody cmdMsgBody = (CmdMessageBody) eventMessage.getBody();
                String action = cmdMsgBody.action;
                if(action.equals("expectSubQuectionResult")){
                    handler.obtainMessage(DOCTOR_REPLY, eventMessage).sendToTarget();
                }else if(action.equals("expectDoctorNoReply")){
                    handler.sendEmptyMessage(DOCTOR_BUSY);
                }

                break;
            }
            case EventOfflineMessage: {
                break;
            }
            default:
                break;
        }
    }

    private boolean isYeceipts = false; //是否回执
    EMMessage message = null;
    private   AskExpertInfoEntity.Data entity = null;
    private   String url  = null;
    @Override
    protected void onStart() {
        super.onStart();
    }
    private void reUpdateUi(){
        try{
            Gson gson = new Gson();
            // Only the "expertinfo" attribute is used further on; it is mapped by Gson, and the
            // "[model]" marker in its image address is replaced with "m".
            JSONObject json= message.getJSONObjectAttribute("consultinfo");
            JSONObject jsonexpert=message.getJSONObjectAttribute("expertinfo");
            entity = gson.fromJson(jsonexpert.toString(), AskExpertInfoEntity.Data.class);
            url = entity.getImage().replace("[model]", "m");
            }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);

        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goChatPage(entity, url);
            }
        }, 500);
    }

    /**
     * 跳转到聊天界面
     */
    private void goChatPage(AskExpertInfoEntity.Data entity, String url){
        // The question is passed twice, once as a serializable entity and again as the separate
        // "content" and "image" extras, along with the expert and consultation ids.
        askExpertChatQuestionEntitiy.setDescription(questionDescription);
        askExpertChatQuestionEntitiy.setImages(images);
        Bundle bundle= new Bundle();
        bundle.putSerializable("question",  askExpertChatQuestionEntitiy);
        startActivity(new Intent(this, ChunYuImActivity.class)
                .putExtras(bundle)
                .putExtra("userId",entity.getExpert_id())
                .putExtra("toNickName", entity.getName())
                .putExtra("toAvatar", url)
                .putExtra("consultid",consultid)
                .putExtra("fromWhere", "sumbitActivity")
                .putStringArrayListExtra("image",images)
                .putExtra("content", askExpertChatQuestionEntitiy.getDescription()));
        // Closes the instances of this class tracked by KJActivityManager as well as this one.
        KJActivityManager.create().finishActivity(CopyOfChunYuSubmitResultActivity.class);
        finish();
    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //首先remove掉还未执行的runable
        if(runable !=null){
            handler.removeCallbacks(runable);

        }
        // This pairs with the registration in onResume; the listener stays registered while the
        // activity is stopped.
        EMChatManager.getInstance().unregisterEventListener(this);
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);
    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ask_quick_submit_back:
                CopyOfChunYuSubmitResultActivity.this.finish();
                break;
            // The search button opens AskSearchActivity without closing this screen.
            case R.id.btn_to_searcch:
                intentDoActivity(this, AskSearchActivity.class);
                break;
            default:

                break;
        }
    }
}
