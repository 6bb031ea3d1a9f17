/*
 * Shows the user's list of expert consultations and opens a tapped one. requestService posts the
 * user id to the doctor list endpoint, and doCommand parses the reply with Gson into a
 * ConversationListBean, feeds its list to an AskExpertChatAdapter and switches between the list
 * and an empty-state background. The list is fetched again, through requestService each time, when
 * ConversionStateManager reports a change, when the StateView retry is tapped, when the activity
 * restarts, and when EMChatManager delivers a new message or a matching command message. Tapping
 * an item's operate control asks the status endpoint about that consultation, and
 * doChatDetailCommand then opens either the waiting screen or the chat screen. onDestroy removes
 * the two listeners that init registers.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.ConversationListBean;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.manager.ChunYuNotLinkUnreadMsgManager;
import com.calratra.expect.manager.ConversionStateManager;
import com.calratra.expect.util.adapter.AskExpertChatAdapter;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;

/**
 * 专家聊天历史 用环信
 */
public class AskExpertChatActivity extends MyActivity implements ConversionStateManager.ConversionStateListener, StateView.OnClickListenerState, AskExpertChatAdapter.OnItemOperateListener, EMEventListener {

    @BindView(id = R.id.common_head_tv_title_in_head)
    private TextView tvTitle;

    @BindView(id = R.id.lstate)
    private LinearLayout lState;

    @BindView(id = R.id.common_head_iv_help_in_head)
    private ImageView ivHelp;

    @BindView(click = true, id = R.id.common_head_rl_back_in_head)
    private RelativeLayout rlBack;

    @BindView(click = true, id = R.id.common_head_iv_share)
    private ImageView ivShare;
    private InputMethodManager inputMethodManager;
    private RelativeLayout btn_back;
    private Context context;

    private ListView listView;

    private RelativeLayout messageBg; // 无数据的时候 显示

    private ImageLoader imageLoader;
    private KJHttpDes httpDes;
    private StateView stateView;
    /**
     * Set only in init, and only when the account is logged in; otherwise it stays null, and
     * requestConversationState still sends it as the userid parameter.
     */
    private String userid;
    private AskExpertChatAdapter adapter;
    /**
     * Holds the most recently parsed list response. Adapter positions index into its list, and
     * doChatDetailCommand reads the tapped item from it.
     */
    private ConversationListBean bean;
    private Gson gson;

    private AccountStatus accountStatus = null;
    private boolean hidden;

    /**
     * Starts true, so only the first request puts the StateView into state 1. Every later refresh
     * path (initTag, onRestart) clears it first, so reloads skip that state.
     */
    private boolean isNeedRefresh = true;
    /**
     * The last EMMessage taken from an SDK event; onEvent reads its body when it handles command
     * events.
     */
    EMMessage message = null;
    /**
     * Moves SDK events onto the activity's thread. A Handler built without a looper binds to the
     * thread that constructs it, which is the activity's thread here. requestService and the view
     * changes it triggers therefore run there, not on the thread that delivered the event.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestService();
            }
        }
    };

    @Override
    public void getBundle(Bundle extras) {

    }

    /**
     * The list and the empty background are shown one at a time, and these two helpers are the
     * only code that toggles them.
     */
    private void showNoDataState() {
        listView.setVisibility(View.GONE);
        messageBg.setVisibility(View.VISIBLE);
    }

    private void showHasDataState() {
        messageBg.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void init() {
        // userid is captured once here. requestService reads the account again on every call
        // instead of using this field.
        accountStatus = AccountStatus.getAccountStatusInstance();
        if (accountStatus.isSucceed()) {
            userid = accountStatus.getEnterEntity().getUserId();
        }
        // Paired with removeListener in onDestroy. Each notification reaches
        // onConversionStateChange, which refreshes without the loading state.
        ConversionStateManager.getInstance().addListener(this);
        accountStatus = AccountStatus.getAccountStatusInstance();
        gson = new Gson();
        httpDes = new KJHttpDes(this);
        context = this;
        imageLoader = MyImageLoader.getInstance(this);
        ivHelp.setVisibility(View.GONE);
        tvTitle.setText("咨询消息");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.expert_chat_list);
        messageBg = (RelativeLayout) findViewById(R.id.message_bg);

        setlistener();
        stateView = new StateView(this);
        stateView.setOnLoseClickListener(this);
        // The StateView's view goes into the lState container, and its retry tap comes back
        // through OnClickListenerLose.
        lState.addView(stateView.getView());
        // The first load runs while isNeedRefresh is still true, so it is the one that shows state
        // 1.
        requestService();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("-------------", position + "");
            }
        });

        // Four event types are registered, but onEvent refreshes only on new messages and on
        // command messages. Offline-message and conversation-list-changed events fall to its
        // default branch.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged, EMNotifierEvent.Event.EventNewCMDMessage});

    }

    private void setlistener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTouchBack();
            }
        });
    }

    @Override
    public void requestService() {
        if (isNeedRefresh) {
            stateView.setState(1);
        }
        KJStringParams ksParams = new KJStringParams();
        // The user id is added only for a logged-in account. Every list request sends consultid as
        // the literal 0.
        if (accountStatus.isSucceed()) {
            ksParams.put("userid", accountStatus.getEnterEntity().getUserId());
        }
        ksParams.put("consultid", "0");
        httpDes.post("http://open.api.example/app/health/doctor/lists?", ksParams, new HandshakeStringCallBack(aty, false) {
            @Override
            public void onHandshakeSuccess(String strResult, int actionId, String msg) {
                // A handshake with actionId of zero or less leaves both the StateView and the list
                // unchanged.
                if (actionId > 0) {
                    stateView.setState(4);
                    doCommand(strResult);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                stateView.setState(2);
            }
        });
    }

    @Override
    public void doCommand(String result) {
        // Each response replaces bean, even when it yields no list.
        bean = gson.fromJson(result, ConversationListBean.class);
        // There are three outcomes. A non-empty list shows the list; the adapter is created on the
        // first such list, and later lists go to setNewData. An empty list, or a missing bean or
        // data, shows the empty background. Data with a null list changes nothing on screen.
        if (bean != null && bean.getData() != null) {
            if (bean.getData().getList() != null) {
                if (bean.getData().getList().size() > 0) {
                    if (null == adapter) {
                        showHasDataState();
                        adapter = new AskExpertChatAdapter(context, bean.getData().getList(), imageLoader);
                        adapter.setOnItemOperateListener(this);
                        listView.setAdapter(adapter);
                    } else {
                        showHasDataState();
                        adapter.setNewData(bean.getData().getList());
                    }
                } else {
                    showNoDataState();
                }
            }
        } else {
            showNoDataState();
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.ask_expert_chat_history_activity);
    }

    @Override
    public void onTouchBack() {
        super.onTouchBack();
        finish();
    }

    void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not the hidden state and
        // some view has focus, because the window token comes from that focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initTag() {
        // Called before every refresh that isn't the first load, so those reloads never set state
        // 1.
        isNeedRefresh = false;
    }

    @Override
    public void onConversionStateChange() {
        initTag();
        requestService();
    }

    @Override
    public void OnClickListenerLose() {
        initTag();
        requestService();
    }

    /**
     * which is the row position reported by the adapter; v is the row view, which
     * doChatDetailCommand later uses to hide the unread badge.
     */
    @Override
    public void OnItemOperate(int which, View v) {
        requestConversationState(which, v);
    }

    // 请求状态
    private void requestConversationState(int which, View v) {
        KJStringParams params = new KJStringParams();
        params.put("userid", userid);
        // consultid is read from the bean current at tap time, using the adapter position.
        params.put("consultid", bean.getData().getList().get(which).getConsultid());
        // Captures the list this tap refers to. If a refresh replaces bean while the status
        // request is pending, the callback briefly restores this captured bean, so
        // doChatDetailCommand indexes position which in the same list the row came from. The
        // finally block then puts the newer bean back, even if that call throws.
        final ConversationListBean requestBean = bean;
        httpDes.post("http://open.api.example/app/health/doctor/status?", params, new HandshakeStringCallBack(this, false) {
            @Override
            public void onHandshakeSuccess(String strResult, int actionId, String msg) {
                // A null or empty body is ignored and shows the user nothing.
                if (strResult != null && !strResult.equals("")) {
                    ConversationListBean current = bean;
                    bean = requestBean;
                    try {
                        doChatDetailCommand(strResult, which, v);
                    } finally {
                        bean = current;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Toast.makeText(AskExpertChatActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 处理状态并跳转
    protected void doChatDetailCommand(String strResult, int position, View v) {
        try {
            ArrayList<String> imagesUrls = new ArrayList<String>();

            String TO_NICK_NAME = "";
            String TO_AVATAR = "";
            String title = "";
            String clinic = "";
            String expert_id = "";
            JSONObject json = new JSONObject(strResult);
            // currtime and no_reply_time from this reply are used only by the waiting screen.
            long currentTime = json.optLong("currtime");
            JSONObject jsonObject = json.optJSONObject("data");
            JSONObject expert = jsonObject.optJSONObject("expert");
            // The expert fields keep their empty-string defaults when the reply has no expert
            // object, and they are used only in the status 2 branch.
            if (expert != null) {
                TO_NICK_NAME = expert.optString("name");
                TO_AVATAR = expert.optString("image");
                title = expert.optString("title");
                clinic = expert.optString("clinic");
                expert_id = expert.optString("expert_id");
            }

            JSONArray array = jsonObject.optJSONArray("image");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    imagesUrls.add(array.getString(i));
                }
            }
            int noplySecond = jsonObject.optInt("no_reply_time");
            // The status arrives as a string and is parsed to an int before the branch below.
            int status = Integer.parseInt(jsonObject.optString("status"));

            // Status 0 or 1 opens the waiting screen with the item's content, images and times;
            // any other status opens the chat screen. For example, status "2" opens the chat with
            // the expert details from this reply, while status "3" opens the chat with the details
            // from the list item.
            if (status == 1 || status == 0) {
                Intent intent = new Intent(context, CopyOfChunYuSubmitResultActivity.class);// 等待回复页面
                intent.putExtra("content", bean.getData().getList().get(position).getContent());
                intent.putStringArrayListExtra("image", imagesUrls);
                intent.putExtra("content", bean.getData().getList().get(position).getContent());
                intent.putExtra("show_time", bean.getData().getList().get(position).getShow_time());
                // The target screen takes consultid as an int, so the list item's string id is
                // parsed here.
                intent.putExtra("consultid", Integer.parseInt(bean.getData().getList().get(position).getConsultid()));
                intent.putExtra("createTime", bean.getData().getList().get(position).getCreate_time());
                intent.putExtra("noplySecond", noplySecond);
                intent.putExtra("currentTime", currentTime);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ChunYuImActivity.class);
                intent.putStringArrayListExtra("image", imagesUrls);
                intent.putExtra("consultid", Integer.parseInt(bean.getData().getList().get(position).getConsultid()));
                intent.putExtra("chatType", 0);
                intent.putExtra("fromWhere", "chatListActivity");
                intent.putExtra("content", bean.getData().getList().get(position).getContent());
                if (status == 2) {
                    // 清除本地该条及未读数量
                    if (v.getTag() != null) {
                        // The badge is hidden, and the stored unread entry removed from
                        // ChunYuNotLinkUnreadMsgManager, only when the row view carries a tag.
                        v.findViewById(R.id.unread_msg_number).setVisibility(View.INVISIBLE);
                        ChunYuNotLinkUnreadMsgManager.getInstance(this).removeEntity(bean.getData().getList().get(position));
                    }
                    // isNotLink is set only for status 2; the other chat statuses leave the extra
                    // out.
                    intent.putExtra("isNotLink", true);

                    intent.putExtra("toNickName", TO_NICK_NAME);
                    intent.putExtra("toAvatar", TO_AVATAR);
                    intent.putExtra("title", title);
                    intent.putExtra("clinic", clinic);
                    intent.putExtra("userId", expert_id);
                } else {
                    intent.putExtra("toNickName", bean.getData().getList().get(position).getName());
                    intent.putExtra("toAvatar", bean.getData().getList().get(position).getImage());
                    intent.putExtra("title", bean.getData().getList().get(position).getTitle());
                    intent.putExtra("clinic", bean.getData().getList().get(position).getClinic());
                    intent.putExtra("userId", bean.getData().getList().get(position).getExpert_id());
                }
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Every resume, including the first after init, sends a broadcast with this action.
        Intent intent = new Intent("com.calratra.except.message_click");
        context.sendBroadcast(intent);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen refreshes the list without the loading state.
        isNeedRefresh = false;
        requestService();
    }

    @Override
    protected void onDestroy() {
        // Removes the two listeners that init registered, so neither one calls back into the
        // destroyed activity.
        ConversionStateManager.getInstance().removeListener(this);
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // message is overwritten only when the event data is an EMMessage. For EventNewCMDMessage,
        // its body is cast to CmdMessageBody.
        if (event.getData() instanceof EMMessage) {
            message = (EMMessage) event.getData();
        }
        switch (event.getEvent()) {
            case EventNewMessage:
                handler.sendEmptyMessage(1);
                break;
            case EventNewCMDMessage:
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                // Only the expectDoctorReply command action triggers a refresh; the switch ignores
                // every other action.
                if (cmdMsgBody.action.equals("expectDoctorReply")) {
                    handler.sendEmptyMessage(1);
                }
                break;
            default:
                break;
        }
    }
}
