/*
 * Plays one video stream, taken from the "videoPath" intent extra, under an overlay with a
 * scrolling message list, a like counter and a viewer counter. The "liveStreaming" extra selects
 * the mode: with 1 it joins a chat room, sends viewer entry and exit requests, relays chat and
 * command messages into the counters and mute state, and sends pending like taps to the server
 * every five seconds. Any other value selects replay mode, with a seek bar and a one-second tick
 * that shows stored room messages once playback reaches their delay. Timer and chat callbacks
 * never touch views directly; they post numbered messages to `handler`, which does the UI work on
 * the main thread. Player errors go through mOnErrorListener, which either schedules a reconnect
 * on mHandler or closes the screen.
 */
package com.calratra.expect.activity.qiniu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.google.gson.Gson;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ConfirmDialog;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.CircleImageView;
import com.calratra.expect.util.view.PeriscopeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.utils.StringUtils;

/**
 * Viewer screen that is both the click listener for its own buttons and the chat event listener;
 * network calls go through KJHttpDes with HandshakeStringCallBack subclasses whose success methods
 * update fields and views.
 */
public class CopyOfPLVideoViewActivity extends VideoPlayerBaseActivity implements View.OnClickListener, EMEventListener {
    /**
     * The only message code mHandler acts on; sendReconnectMessage posts it after a 500 ms delay.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    private static final String TAG = CopyOfPLVideoViewActivity.class.getSimpleName();
    private ImageView img_num;
    AccountStatus account;
    FetalEducationLiveMusicAdapter adapter;
    private ImageView animationImg;
    private String chatroom_id;
    RelativeLayout content;
    EMConversation conversation;
    TextView currut_time;
    private ImageView hide;
    private ImageView hide_hui;
    HuiFangModel huiFangModel;
    private LinearLayout huifang;
    private ImageView ima_up;
    private TextView introduce;
    /**
     * Known like total, counting both real and virtual likes; request_Info sets it, and successful
     * like uploads and "like_count" command messages raise it. Pending taps are kept apart in
     * userClickCount and userClickCountTemp.
     */
    private int likeCount;
    /**
     * Room and anchor details parsed by request_Info or requestService; null until one of them
     * succeeds, and both share handlers return early while it is null.
     */
    SWCameraStreamingActivity.ModelLive listModel;
    private EditText live_input;
    private Button live_send;
    private ImageView mCloseLive;
    private CircleImageView mImg;
    ListView mListView;
    private View mLoadingView;
    private MediaController mMediaController;
    private PopupWindow mMenu;
    private String mTitle;
    private PLVideoTextureView mVideoView;
    private ImageView mZan;
    EMMessage message;
    private TextView name;
    private TextView people_num;
    PeriscopeLayout periscopeLayout;
    private ImageView pinglun;
    private ImageView play;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private RelativeLayout rl_input;
    private RelativeLayout rl_top;
    private String roomid;
    SeekBar seekBar;
    private ImageView share;
    private ImageView share_hui;
    TextView sum_time;
    /**
     * Created only in replay mode, where it posts handler code 12 once a second; it stays null in
     * live mode, which is why onDestroy checks it before cancelling.
     */
    private Timer timer1;
    private TimerTask timerTask;
    private LinearLayout tool;
    String userName;
    private String userid;
    private RelativeLayout viewAndzan;
    private TextView view_num;
    /**
     * Lines shown by the message list adapter; lines are added on the main thread (handler codes 1
     * and 12, and the send button), so the adapter and the list never change on different threads.
     */
    List<String> list = new ArrayList<String>();
    /**
     * Used only in live mode, for the five-second like upload; onDestroy cancels it in both modes.
     */
    private Timer timer = new Timer();
    /**
     * Shared by the live `hide` button and the replay `hide_hui` button, so both toggle the same
     * overlay state.
     */
    private boolean isHide = false;
    /**
     * Last virtual like count seen, from request_Info or a command message; the command handler
     * subtracts the old value and adds the new one so that likeCount keeps exactly one virtual
     * part.
     */
    private int virtual_like_count = 0;
    /**
     * Taps not yet sent to the server; updateLike moves them into userClickCountTemp while a
     * request is in flight, and every displayed total adds both counters to likeCount.
     */
    private int userClickCount = 0;
    String uid = null;
    private int userClickCountTemp = 0;
    /**
     * Gates the send button; set from the "gag" field of the entry response and from "gag" command
     * messages.
     */
    private boolean isCanInput = true;
    /**
     * Main-thread dispatcher keyed by msg.what: 1 appends a chat line, 2 uploads pending likes, 3
     * and 4 set the like label, 5 sets the viewer label, 10 and 11 show mute and unmute notices,
     * and 12 is the replay tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                list.add((String) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                updateLike();
            } else if (msg.what == 3) {
                // Codes 3, 4 and 5 clamp negative counts to "0"; each reads a value from its own
                // bundle key.
                if (msg.getData().getInt("likeCount") < 0) {
                    view_num.setText("0");
                } else {
                    view_num.setText(msg.getData().getInt("likeCount") + "");
                }
            } else if (msg.what == 4) {
                if (msg.getData().getInt("likeCount1") < 0) {
                    view_num.setText("0");
                } else {
                    view_num.setText(msg.getData().getInt("likeCount1") + "");
                }
            } else if (msg.what == 5) {
                if (msg.getData().getInt("likeCount2") < 0) {
                    people_num.setText("0");
                } else {
                    people_num.setText(msg.getData().getInt("likeCount2") + "");
                }
            } else if (msg.what == 10) {
                // After the notice, a chat room text message with type "Gag" is sent, so other
                // viewers' onEvent shows its text without a name prefix.
                Toast.makeText(aty, "你已被管理员禁言", Toast.LENGTH_SHORT).show();
                EMConversation conversation = EMChatManager.getInstance().getConversation(chatroom_id);
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.ChatRoom);
                TextMessageBody txtBody = new TextMessageBody(userName + "被禁言了");
                message.addBody(txtBody);
                message.setReceipt(chatroom_id);
                message.setAttribute("userName", userName);
                message.setAttribute("type", "Gag");
                conversation.addMessage(message);
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            } else if (msg.what == 11) {
                Toast.makeText(aty, "你已被管理员解禁", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 12) {
                // The seek bar works in whole seconds while the player reports milliseconds, for
                // example 65432 ms gives progress 65; the label shows the formatted position
                // followed by "/" so that it reads against sum_time.
                seekBar.setProgress((int) mVideoView.getCurrentPosition() / 1000);
                currut_time.setText(MediaController.generateTime(mVideoView.getCurrentPosition()) + "/");
                if (huiFangModel != null && huiFangModel.getData() != null) {
                    // A stored message is shown once its delay in seconds is reached and its code
                    // is still 0; setting code to 1 stops it being added again, even after seeking
                    // backwards. At second 30, every still-pending message with delay up to 30 is
                    // added in this one pass.
                    for (int i = 0; i < huiFangModel.getData().size(); i++) {
                        if (mVideoView.getCurrentPosition() / 1000 >= huiFangModel.getData().get(i).getDelayed() &&
                                huiFangModel.getData().get(i).getCode() == 0) {
                            huiFangModel.getData().get(i).setCode(1);
                            list.add(huiFangModel.getData().get(i).getPayload().getExt().getToNickName() + ":  " +
                                    huiFangModel.getData().get(i).getPayload().getBodies().get(0).getMsg());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };
    /**
     * Last tip toast; showToastTips cancels it before showing the next one so that tips replace
     * one another rather than queue.
     */
    private Toast mToast = null;
    private String mVideoPath = null;
    /**
     * Cycled through 0 to 4 by onClickSwitchScreen; it starts at 1 while onCreate sets the view to
     * 2, so the first tap computes (1 + 1) % 5 = 2.
     */
    private int mDisplayAspectRatio = 1;
    /**
     * True until onResume runs and again after onPause; while true, tips are dropped and a pending
     * reconnect closes the screen instead of retrying.
     */
    private boolean mIsActivityPaused = true;

    private SmartImageView mCoverView = null;
    /**
     * 1 means live, any other value means replay; onCreate overwrites this default from the intent
     * before setOptions reads it.
     */
    private int mIsLiveStreaming = 1;

    /**
     * Builds the player options; onCreate calls it with the intent's codec value, and the error
     * listener calls it again with 0 (software decoding) before reconnecting after a hardware
     * decode failure.
     */
    private void setOptions(int codecType) {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        // Both the open timeout and the frame read timeout are 10 * 1000 = 10000 ms; running out
        // produces the prepare and read-frame timeout errors handled in mOnErrorListener.
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // 128 * 1024 = 131072 bytes of input are probed to detect the stream format.
        options.setInteger("probesize", 128 * 1024);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", mIsLiveStreaming);
        // Delay optimization is only requested for live streams; replays get the buffering
        // defaults.
        if (mIsLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }

        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", codecType);

        // whether start play automatically after prepared
        options.setInteger("start-on-prepared", 0);

        // Because start-on-prepared is 0, playback begins only through the start call in onResume
        // or the play button.
        mVideoView.setAVOptions(options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.copyactivity_pl_video_view);
        img_num = (ImageView) findViewById(R.id.img_num);
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mCoverView = (SmartImageView) findViewById(R.id.CoverView);
        // The "frontcover" image URL fills the cover view, which the player shows until video
        // frames are rendered.
        mCoverView.setImageUrl(getIntent().getStringExtra("frontcover"));
        mVideoView.setCoverView(mCoverView);
        mLoadingView = findViewById(R.id.LoadingView);
        huifang = (LinearLayout) findViewById(R.id.huifang);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);

        // The loading view starts visible and is handed to the player as its buffering indicator;
        // sendReconnectMessage makes it visible again.
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);
        mVideoPath = getIntent().getStringExtra("videoPath");

        // Missing extras fall back to live mode (1) and software decoding (0).
        mIsLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        // Options are set before setVideoPath so that the first open uses them.
        setOptions(codec);

        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setVideoPath(mVideoPath);
        // The view starts in display mode 2, while mDisplayAspectRatio still holds 1.
        mVideoView.setDisplayAspectRatio(2);

        // Replay mode shows the replay control bar and a different counter icon; initView repeats
        // the bar choice for both modes.
        if (mIsLiveStreaming != 1) {
            huifang.setVisibility(View.VISIBLE);
            img_num.setImageResource(R.drawable.yanjing30);
        } else {
            img_num.setImageResource(R.drawable.renshu_zhibo);
        }

        // Runs after the player is set up, because initView adds its own prepared and seek
        // listeners and reads mIsLiveStreaming.
        initView();
        Log.e("++++++++++++++++++++++++", "create");
    }

    /**
     * Binds the views, reads the room ids, picks the live or replay layout, and starts the network
     * requests, chat registration and timers for the chosen mode.
     */
    private void initView() {
        pinglun = (ImageView) findViewById(R.id.pinglun);
        tool = (LinearLayout) findViewById(R.id.tool);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        viewAndzan = (RelativeLayout) findViewById(R.id.viewAndzan);
        rl_input.setBackgroundColor(0xffffffff);
        live_input = (EditText) findViewById(R.id.live_input);
        content = (RelativeLayout) findViewById(R.id.content);
        mCloseLive = (ImageView) findViewById(R.id.img_close_live);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; CONNECTIVITY_ACTION is a sticky
        // broadcast, so the receiver also gets the current network state right after registration.
        registerReceiver(connectionReceiver, intentFilter);
        name = (TextView) findViewById(R.id.name);
        introduce = (TextView) findViewById(R.id.introduce);
        people_num = (TextView) findViewById(R.id.people_num);
        view_num = (TextView) findViewById(R.id.view_num);
        mImg = (CircleImageView) findViewById(R.id.mImg);
        live_send = (Button) findViewById(R.id.live_send);
        live_send.setOnClickListener(this);
        hide = (ImageView) findViewById(R.id.hide);
        mZan = (ImageView) findViewById(R.id.zan);
        share = (ImageView) findViewById(R.id.share);
        ima_up = (ImageView) findViewById(R.id.ima_up);
        animationImg = (ImageView) findViewById(R.id.animation);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        rl3 = (RelativeLayout) findViewById(R.id.rl3);
        rl4 = (RelativeLayout) findViewById(R.id.rl4);
        rl5 = (RelativeLayout) findViewById(R.id.rl5);
        play = (ImageView) findViewById(R.id.play);
        share_hui = (ImageView) findViewById(R.id.share_hui);
        hide_hui = (ImageView) findViewById(R.id.hide_hui);

        hide.setOnClickListener(this);
        mZan.setOnClickListener(this);
        share.setOnClickListener(this);
        pinglun.setOnClickListener(this);
        mCloseLive.setOnClickListener(this);
        account = AccountStatus.getAccountStatusInstance();
        // The "userid" extra is sent as "liveuserid"; "roomid" keys every server request, and
        // "chatroom_id" names the chat room and conversation.
        userid = getIntent().getStringExtra("userid");
        roomid = getIntent().getStringExtra("roomid");
        chatroom_id = getIntent().getStringExtra("chatroom_id");
        EnterEntity enterEntity = account.getEnterEntity();

        seekBar = (SeekBar) findViewById(R.id.play_progress);
        currut_time = (TextView) findViewById(R.id.currut_time);
        sum_time = (TextView) findViewById(R.id.sum_time);

        // Once prepared, the seek bar maximum is the duration in whole seconds, for example 125000
        // ms gives max 125, which matches the seconds used by tick code 12 and
        // onStopTrackingTouch.
        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final PLMediaPlayer mp) {
                sum_time.setText(MediaController.generateTime(mp.getDuration()).toString());
                seekBar.setMax((int) mp.getDuration() / 1000);
            }
        });
        // Replaces the seek listener set in onCreate with another one that does nothing.
        mVideoView.setOnSeekCompleteListener(new PLMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(PLMediaPlayer mp) {
            }
        });
        // Toggles the replay player and swaps the icon to match the state it just entered.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    play.setImageResource(R.drawable.bofang);
                } else {
                    mVideoView.start();
                    play.setImageResource(R.drawable.zhanting);
                }
            }
        });
        // Builds the same share entity as the `share` case in onClick, for the replay toolbar.
        share_hui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listModel == null || listModel.getData() == null) {
                    return;
                }
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setContent("【摇篮孕育-直播课堂】聚焦备孕、月子、产后三大时期，容纳早教、营养、健康、辣妈四大分类，为用户提供“一个核心，多元发散”的面对面互动。");
                shareEntity.setTitle(listModel.getData().getTitle());
                shareEntity.setUrl("http://m.live.example/jk/live/" + roomid + ".html");
                shareEntity.setImgUrl(listModel.getData().getFrontcover());
                shareEntity.setCopyUrl("http://m.live.example/jk/live/" + roomid + ".html");
                shareEntity.setCatid("normal");
                shareEntity.setCollect(false);
                C_MoreAlert c_MoreAlert = new C_MoreAlert(CopyOfPLVideoViewActivity.this, shareEntity, mController,
                        false);
                c_MoreAlert.show();
            }
        });

        // Same overlay toggle as the `hide` case in onClick, with the replay button's icon.
        hide_hui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHide) {
                    hide_hui.setImageResource(R.drawable.guanbiyanjing);
                    rl_top.setVisibility(View.GONE);
                    viewAndzan.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    isHide = true;
                } else {
                    hide_hui.setImageResource(R.drawable.yanjing_zhibo);
                    rl_top.setVisibility(View.VISIBLE);
                    viewAndzan.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    isHide = false;
                }
            }
        });

        // Without a logged-in account, uid and userName stay null; the requests then send the text
        // "null", since uid + "" turns null into "null".
        if (enterEntity != null) {
            uid = enterEntity.getUserId();
            userName = enterEntity.getNickName();
        }

        // Prompt text for both the close button and the back key dialog.
        if (mIsLiveStreaming == 1) {
            mTitle = "是否关闭当前直播";
        } else {
            mTitle = "是否退出";
        }

        mListView = (ListView) findViewById(R.id.listview);
        // Keeps the message list drawn above the sibling views in the content layout.
        content.bringChildToFront(mListView);
        adapter = new FetalEducationLiveMusicAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断滚动到底部
                if (view.getFirstVisiblePosition() < list.size() - 6) {
                    // The jump button appears while the first visible row is more than six rows
                    // above the end of the list; for example, with 20 lines and first visible row
                    // 10, 10 < 14 shows it.
                    ima_up.setVisibility(View.VISIBLE);
                } else {
                    ima_up.setVisibility(View.GONE);
                }
            }
        });
        ima_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selecting the position equal to the list size scrolls to the newest line.
                mListView.setSelection(list.size());
            }
        });

        // A live viewer is registered through the entry request; a replay only reports a view
        // count.
        if (mIsLiveStreaming == 1) {
            requestFansEnter();
        } else {
            requestFansviewcount();
        }

        // Replay mode uses INVISIBLE for rl1 to rl5, so they keep their layout space while hidden.
        if (mIsLiveStreaming != 1) {
            mListView.setVisibility(View.VISIBLE);
            rl1.setVisibility(View.INVISIBLE);
            rl2.setVisibility(View.INVISIBLE);
            rl3.setVisibility(View.INVISIBLE);
            rl4.setVisibility(View.INVISIBLE);
            rl5.setVisibility(View.INVISIBLE);
            huifang.setVisibility(View.VISIBLE);

        } else {
            huifang.setVisibility(View.GONE);
            tool.setVisibility(View.VISIBLE);
        }

        // Runs in both modes to fill the anchor header and the counters.
        request_Info();

        if (mIsLiveStreaming == 1) {
            // Only live mode joins the chat room and registers for events; onDestroy unregisters
            // and leaves in both modes.
            EMChatManager.getInstance().joinChatRoom(chatroom_id, new EMValueCallBack<EMChatRoom>() {

                @Override
                public void onSuccess(EMChatRoom arg0) {
                    ToastUtil.toast(aty, "假如成功");
                }

                @Override
                public void onError(int arg0, String arg1) {
                }
            });

            // 注册消息监听
            EMChatManager.getInstance()
                    .registerEventListener(
                            this,
                            new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                                    EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged,
                                    EMNotifierEvent.Event.EventNewCMDMessage});

            // 设置通知
            EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
            // Chat notifications by sound, vibration or in the background are turned off while
            // this screen is used.
            chatOptions.setNotifyBySoundAndVibrate(false);
            chatOptions.setShowNotificationInBackgroud(false);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            // The conversation stores outgoing messages locally; live_send and the join notice add
            // to it before sending.
            conversation = EMChatManager.getInstance().getConversation(chatroom_id);
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.ChatRoom);
            // The timer thread only posts code 2, so updateLike and its field changes run on the
            // main thread; the first post comes at once, then every 5000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message hand = new Message();
                    hand.what = 2;
                    handler.sendMessage(hand);
                }
            }, 0, 5000);

        }


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the chosen second back to milliseconds, for example progress 42 seeks
                // to 42000 ms.
                mVideoView.seekTo(seekBar.getProgress() * 1000);
            }
        });
        if (mIsLiveStreaming != 1) {
            // One-second replay tick that drives code 12: progress, time label and release of
            // stored messages.
            timer1 = new Timer();
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message hand = new Message();
                    hand.what = 12;
                    handler.sendMessage(hand);
                }
            }, 0, 1000);
        }

        Log.e("dx", "4.2.3150205");

        if (mIsLiveStreaming != 1) {
            // Loads the stored room messages; until they arrive, huiFangModel is null and each
            // tick only updates the progress and time.
            requestServiceHuifang();
        }
    }

    // 请求服务
    public void requestFansEnter() {
        // Registers this viewer with the room, sending the local user id, the "userid" extra and
        // the room id.
        KJStringParams params = new KJStringParams();
        params.put("userid", uid + "");
        params.put("liveuserid", userid + "");
        params.put("roomid", roomid + "");
        KJHttpDes kjHttp = new KJHttpDes(this);
        kjHttp.post("http://api.live.example/app/live/fansenter?", params, new HandshakeStringCallBack(this, false) {

            @Override
            public void onHandshakeSuccess(String t, int errorNo, String strMsg) {
                try {
                    JSONObject object = new JSONObject(t);
                    JSONObject object2 = object.optJSONObject("data");
                    // A "gag" value of 1 in the response's data object blocks sending; any other
                    // value allows it.
                    int code = object2.optInt("gag");
                    if (code == 1) {
                        isCanInput = false;
                    } else {
                        isCanInput = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The join notice comes after the try block, so it is sent even when the response
                // is not valid JSON; its "enterChatroom" type makes receivers show it without a
                // name prefix.
                EMConversation conversation = EMChatManager.getInstance().getConversation(chatroom_id);
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.ChatRoom);
                TextMessageBody txtBody = new TextMessageBody(userName + "加入了直播间");
                message.addBody(txtBody);
                message.setReceipt(chatroom_id);
                message.setAttribute("userName", userName);
                message.setAttribute("type", "enterChatroom");
                conversation.addMessage(message);
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    // 请求服务
    public void requestFansviewcount() {
        // Reports a replay view for the room; the response is only parsed as JSON and no state
        // changes.
        KJStringParams params = new KJStringParams();
        params.put("roomid", roomid + "");
        KJHttpDes kjHttp = new KJHttpDes(this);
        kjHttp.post("http://api.live.example/app/live/viewcount?", params, new HandshakeStringCallBack(this, false) {
            @Override
            public void onHandshakeSuccess(String t, int errorNo, String strMsg) {
                try {
                    new JSONObject(t);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Sends pending like taps in batches: taps move into userClickCountTemp and the counter
     * resets, so taps made during the request keep accumulating separately. For example, 3 taps
     * send like_count 3; 2 more taps meanwhile leave userClickCount at 2; success adds 3 to
     * likeCount, and the next five-second tick sends the 2.
     */
    public void updateLike() {
        // With no taps since the last upload, no request is made.
        if (userClickCount == 0) {
            return;
        }
        userClickCountTemp = userClickCount;
        userClickCount = 0;
        KJStringParams params = new KJStringParams();
        params.put("roomid", roomid + "");
        params.put("like_count", userClickCountTemp + "");
        KJHttpDes kjHttp = new KJHttpDes(this);
        kjHttp.post("http://api.live.example/app/live/changelikecount?", params, new HandshakeStringCallBack(
                this, false) {
            @Override
            public void onHandshakeSuccess(String t, int errorNo, String strMsg) {
                // The shown total does not change here, since the batch moves from in-flight into
                // likeCount.
                likeCount = likeCount + userClickCountTemp;
                userClickCountTemp = 0;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the batch returns to the pending counter, so the next tick sends it
                // again together with newer taps.
                userClickCount += userClickCountTemp;
                userClickCountTemp = 0;
            }
        });
    }

    /**
     * Tells the server this viewer left; the screen closes only when the request succeeds, and
     * stays open after a failure.
     */
    public void requestFansExit() {
        EnterEntity enterEntity = account.getEnterEntity();
        String uid = null;
        if (enterEntity != null) {
            uid = enterEntity.getUserId();
        }
        KJStringParams params = new KJStringParams();
        params.put("userid", uid + "");
        params.put("liveuserid", userid + "");
        params.put("roomid", roomid + "");
        KJHttpDes kjHttp = new KJHttpDes(this);
        kjHttp.post("http://api.live.example/app/live/fansquit?", params, new HandshakeStringCallBack(this, false) {
            @Override
            public void onHandshakeSuccess(String t, int errorNo, String strMsg) {
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close_live:
                // Live viewers must complete the exit request before closing; replays close at
                // once; "否" has no listener and only dismisses the dialog.
                new ConfirmDialog(this).setTitle(mTitle).setTwoButtonListener("是", new ConfirmDialog.OnConfirmDialogClickListener() {

                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        if (mIsLiveStreaming == 1) {
                            requestFansExit();
                        } else {
                            finish();
                        }

                    }
                }, "否", null).show();
                break;
            // Opens the comment input: swaps the toolbar for the input row, clears the previous
            // text, forces the soft keyboard and hides the header and counters until a send.
            case R.id.pinglun:
                tool.setVisibility(View.GONE);
                rl_input.setVisibility(View.VISIBLE);
                live_input.requestFocus();
                live_input.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(live_input, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                rl_top.setVisibility(View.GONE);
                viewAndzan.setVisibility(View.GONE);
                break;

            // Each tap floats ten hearts but counts as one like toward the next upload.
            case R.id.zan:
                periscopeLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    periscopeLayout.addHeart();
                }
                userClickCount++;
                // Shows the total including unsent and in-flight taps, for example likeCount 100,
                // 2 pending and 1 in flight shows 103.
                view_num.setText(likeCount + userClickCount + userClickCountTemp + "");
                break;

            case R.id.hide:
                if (!isHide) {
                    hide.setImageResource(R.drawable.guanbiyanjing);
                    rl_top.setVisibility(View.GONE);
                    viewAndzan.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    isHide = true;
                } else {
                    hide.setImageResource(R.drawable.yanjing_zhibo);
                    rl_top.setVisibility(View.VISIBLE);
                    viewAndzan.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    isHide = false;
                }

                break;
            case R.id.share:
                // Returns before building the share entity while the room details have not loaded.
                if (listModel == null || listModel.getData() == null) {
                    return;
                }
                ShareEntity shareEntity = new ShareEntity();
                shareEntity.setContent("【摇篮孕育-直播课堂】聚焦备孕、月子、产后三大时期，容纳早教、营养、健康、辣妈四大分类，为用户提供“一个核心，多元发散”的面对面互动。");
                shareEntity.setTitle(listModel.getData().getTitle());
                shareEntity.setUrl("http://m.live.example/jk/live/" + roomid + ".html");
                shareEntity.setImgUrl(listModel.getData().getFrontcover());
                shareEntity.setCopyUrl("http://m.live.example/jk/live/" + roomid + ".html");
                shareEntity.setCatid("normal");
                shareEntity.setCollect(false);
                C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntity, mController, false);
                c_MoreAlert.show();
                break;
            case R.id.live_send:
                // Muted viewers get a toast and the input row stays open; an input that is empty
                // after trimming is refused before anything changes.
                if (isCanInput) {
                    if (StringUtils.isEmpty(live_input.getText().toString().trim())) {
                        ToastUtil.toast(aty, "不能发送空消息");
                        return;
                    }
                    tool.setVisibility(View.VISIBLE);
                    rl_input.setVisibility(View.GONE);
                    rl_top.setVisibility(View.VISIBLE);
                    viewAndzan.setVisibility(View.VISIBLE);

                    TextMessageBody txtBody = new TextMessageBody(live_input.getText().toString().trim());
                    message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.setChatType(EMMessage.ChatType.ChatRoom);
                    message.addBody(txtBody);
                    message.setReceipt(chatroom_id);
                    // The sender's name goes in "toNickName", which onEvent on receiving devices
                    // reads to prefix the line.
                    message.setAttribute("toNickName", userName);
                    conversation.addMessage(message);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onProgress(int arg0, String arg1) {

                        }

                        @Override
                        public void onError(int code, String msg) {
                        }
                    });
                    hideSoftInput(aty, live_input);
                    // The line is added from the input, which still holds the text; the input is
                    // only cleared when the comment button opens it again.
                    list.add(userName + ":  " + live_input.getText().toString().trim());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(aty, "你已被禁言", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Shows a 40 dp image popup just above view v: the image is measured with unspecified size,
     * and its height is subtracted from v's on-screen top.
     */
    void show(View v) {
        ImageView ima = new ImageView(this);
        ima.setImageResource(R.drawable.guanbiyanjing);
        mMenu = new PopupWindow(ima, SWCameraStreamingActivity.dip2px(this, 40), SWCameraStreamingActivity.dip2px(
                this, 40), true);
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        mMenu.setOutsideTouchable(true);
        ima.measure(0, 0);
        int measuredHeight = ima.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - measuredHeight);
    }

    /**
     * Clears the paused flag and starts playback, which is the first start, since the options
     * disable starting on prepare.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityPaused = false;
        mVideoView.start();
        Log.e("++++++++++++++++++++++++", "resume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("++++++++++++++++++++++++", "stop");
    }

    /**
     * Clearing mToast means the next tip does not cancel a toast from before the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mToast = null;
        mIsActivityPaused = true;
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Releases everything set up in onCreate and initView: receiver, chat listener, chat room,
        // both timers and the player.
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
        EMChatManager.getInstance().unregisterEventListener(this);
        EMChatManager.getInstance().leaveChatRoom(chatroom_id);
        timer.cancel();
        if (timer1 != null) {
            timer1.cancel();
        }
        mVideoView.stopPlayback();
    }

    public void onClickSwitchScreen(View v) {
        // Steps through modes 0 to 4 and wraps around, for example 4 becomes (4 + 1) % 5 = 0; the
        // tip text is chosen from the mode the view reports back.
        mDisplayAspectRatio = (mDisplayAspectRatio + 1) % 5;
        mVideoView.setDisplayAspectRatio(mDisplayAspectRatio);
        switch (mVideoView.getDisplayAspectRatio()) {
            case 0:
                showToastTips("Origin mode");
                break;
            case 1:
                showToastTips("Fit parent !");
                break;
            case 2:
                showToastTips("Paved parent !");
                break;
            case 3:
                showToastTips("16 : 9 !");
                break;
            case 4:
                showToastTips("4 : 3 !");
                break;
            default:
                break;
        }
    }

    /**
     * Drops tips while paused; otherwise it posts the toast through runOnUiThread, so callers on
     * any thread can use it.
     */
    private void showToastTips(final String tips) {
        if (mIsActivityPaused) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(CopyOfPLVideoViewActivity.this, tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * Adapter over `list`; each row is a live_danmu view holding one text line, and getItem and
     * getItemId both return the position.
     */
    class FetalEducationLiveMusicAdapter extends BaseAdapter {

        public FetalEducationLiveMusicAdapter() {
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their holder in the view tag, so the layout is only inflated for
            // new rows.
            if (convertView == null) {
                convertView = View.inflate(CopyOfPLVideoViewActivity.this, R.layout.live_danmu, null);
                holder = new ViewHolder();
                holder.musicName = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.musicName.setText(list.get(position));
            return convertView;
        }
    }

    public class ViewHolder {
        TextView musicName;
    }

    /**
     * Removes any pending message from mHandler before queueing a new one, so at most one
     * reconnect attempt waits at a time, 500 ms ahead.
     */
    private void sendReconnectMessage() {
        showToastTips("正在重连...");
        mLoadingView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING),
                500);
    }

    /**
     * Reconnect loop on the main looper: a paused screen, or a negative answer from
     * Utils.isLiveStreamingAvailable, closes the screen; with no network it calls
     * sendReconnectMessage again, retrying every 500 ms until a network appears; otherwise it
     * reopens the same path and starts playing.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MESSAGE_ID_RECONNECTING) {
                return;
            }
            if (mIsActivityPaused || !Utils.isLiveStreamingAvailable()) {
                finish();
                return;
            }
            if (!Utils.isNetworkAvailable(CopyOfPLVideoViewActivity.this)) {
                sendReconnectMessage();
                return;
            }
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
        }
    };

    /**
     * Only logs player info events; returning false leaves them unhandled.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };

    /**
     * Maps player error codes to tips: connection timeout, stream disconnect, network IO, prepare
     * timeout, read-frame timeout and hardware decode failure schedule a reconnect; every other
     * code closes the screen. Returning true tells the player the error is handled.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            boolean isNeedReconnect = false;
            Log.e(TAG, "Error happened, errorCode = " + errorCode);
            switch (errorCode) {
                case -2:
                    showToastTips("Invalid URL !");
                    break;
                case -875574520:
                    showToastTips("404 resource not found !");
                    break;
                case -111:
                    showToastTips("Connection refused !");
                    break;
                case -110:
                    showToastTips("Connection timeout !");
                    isNeedReconnect = true;
                    break;
                case -541478725:
                    showToastTips("Empty playlist !");
                    break;
                case -11:
                    showToastTips("Stream disconnected !");
                    isNeedReconnect = true;
                    break;
                case -5:
                    showToastTips("Network IO Error !");
                    isNeedReconnect = true;
                    break;
                case -825242872:
                    showToastTips("Unauthorized Error !");
                    break;
                case -2001:
                    showToastTips("Prepare timeout !");
                    // Both timeout errors also ask the server for the room state, and
                    // requestService closes the screen when it answers, even while a reconnect is
                    // pending.
                    requestService();
                    isNeedReconnect = true;
                    break;
                case -2002:
                    showToastTips("Read frame timeout !");
                    requestService();
                    isNeedReconnect = true;
                    break;
                case -1:
                    break;
                case -2003:
                    // hardware decoding failed, fall back to software decoding
                    setOptions(0);
                    isNeedReconnect = true;
                    break;
                default:
                    showToastTips("unknown error !");
                    break;
            }
            // Each error either retries through mHandler or closes the screen.
            if (isNeedReconnect) {
                sendReconnectMessage();
            } else {
                finish();
            }
            // Return true means the error has been handled
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate: " + percent);
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer mp) {

        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
            Log.e(TAG, "onVideoSizeChanged: " + width + "," + height);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press opens the confirm dialog; held-key repeats do not, and the
        // event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new ConfirmDialog(this).setTitle(mTitle).setTwoButtonListener("是", new ConfirmDialog.OnConfirmDialogClickListener() {

                @Override
                public void onClick(ConfirmDialog dialog, View v) {
                    if (mIsLiveStreaming == 1) {
                        requestFansExit();
                    } else {
                        finish();
                    }
                }
            }, "否", null).show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 主播信息
     */
    public void request_Info() {
        // Loads the anchor header and counters for the room. Account type "1" reads the expert
        // picture and name; other types read the user avatar and nickname. A "[model]" marker in
        // an image URL is replaced with "m" before loading.
        KJHttpDes http = new KJHttpDes(this);
        String url = "http://api.live.example/app/live/anchorinfo?roomid=" + roomid;
        http.urlGet(url, new HandshakeStringCallBack(this, false) {

            @Override
            public void onHandshakeSuccess(String t, int errorNo, String strMsg) {
                Gson gson = new Gson();
                listModel = gson.fromJson(t, SWCameraStreamingActivity.ModelLive.class);
                if (listModel.getData().getAccount_type().equals("1")) {
                    if (!listModel.getData().getExpertInfo().getPic().contains("[model]")) {
                        MyImageLoader.getInstance(CopyOfPLVideoViewActivity.this).displayImage(listModel.getData().getExpertInfo().getPic(), mImg);
                    } else {
                        String ss = listModel.getData().getExpertInfo().getPic().replace("[model]", "m");
                        MyImageLoader.getInstance(CopyOfPLVideoViewActivity.this).displayImage(ss, mImg);
                    }
                    name.setText(listModel.getData().getExpertInfo().getExpertName());
                    // Descriptions longer than 15 characters are cut to 15 with "..." added, so a
                    // 20-character text shows its first 15 characters and the ellipsis.
                    if (listModel.getData().getDesc().length() <= 15) {
                        introduce.setText(listModel.getData().getDesc());
                    } else {
                        introduce.setText(listModel.getData().getDesc().subSequence(0, 15) + "...");
                    }
                } else {
                    if (!StringUtils.isEmpty(listModel.getData().getUserInfo().getAvatarUrl())) {
                        if (!listModel.getData().getUserInfo().getAvatarUrl().contains("[model]")) {
                            MyImageLoader.getInstance(CopyOfPLVideoViewActivity.this).displayImage(listModel.getData().getUserInfo().getAvatarUrl(), mImg);
                        } else {
                            String ss = listModel.getData().getUserInfo().getAvatarUrl().replace("[model]", "m");
                            MyImageLoader.getInstance(CopyOfPLVideoViewActivity.this).displayImage(ss, mImg);
                        }
                    }
                    name.setText(listModel.getData().getUserInfo().getNickName());
                    if (listModel.getData().getDesc().length() <= 15) {
                        introduce.setText(listModel.getData().getDesc());
                    } else {
                        introduce.setText(listModel.getData().getDesc().subSequence(0, 15) + "...");
                    }
                }
                // likeCount starts as real plus virtual likes, and virtual_like_count remembers
                // the virtual part for later swaps in onEvent.
                likeCount = listModel.getData().getLike_count() + listModel.getData().getVirtual_like_count();
                virtual_like_count = listModel.getData().getVirtual_like_count();
                if (mIsLiveStreaming == 1) {
                    // Live mode shows the online count, with zero or negative values shown as "0".
                    if (listModel.getData().getOnline_count() > 0) {
                        people_num.setText(listModel.getData().getOnline_count() + "");
                    } else {
                        people_num.setText("0");
                    }
                } else {
                    // Replay mode shows "0" only when both viewer counts are zero or below;
                    // otherwise it shows their sum, for example 30 + 70 gives "100".
                    if (listModel.getData().getViewer_count() <= 0 && listModel.getData().getVirtual_viewer_count() <= 0) {
                        people_num.setText("0");
                    } else {
                        people_num.setText(listModel.getData().getViewer_count() + listModel.getData().getVirtual_viewer_count() + "");
                    }
                }
                view_num.setText(listModel.getData().getLike_count() + listModel.getData().getVirtual_like_count() + "");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void requestService() {
        KJHttpDes http = new KJHttpDes(this);
        String url = "http://api.live.example/app/live/anchorinfo?roomid=" + roomid;
        http.urlGet(url, new HandshakeStringCallBack(this, false) {

            @Override
            public void onHandshakeSuccess(String t, int errorNo, String strMsg) {
                Gson gson = new Gson();
                listModel = gson.fromJson(t, SWCameraStreamingActivity.ModelLive.class);
                if (listModel.getData().getStatus().equals("1")) {
                    ToastUtil.toast(aty, "主播网络异常，暂时离开，稍等一下马上回来");
                    if (mIsLiveStreaming == 1) {
                        requestFansExit();
                    }
                    finish();
                } else {
                    ToastUtil.toast(aty, "直播结束");
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Reacts to each connectivity change: Wi-Fi shows a toast, mobile data asks whether to stop
     * watching (live viewers then send the exit request), and with neither connected it does
     * nothing.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                Toast.makeText(aty, "当前为wifi模式", Toast.LENGTH_SHORT).show();
            } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
                new ConfirmDialog(aty).setTitle("正在使用流量观看,是否断开").setTwoButtonListener("是", new ConfirmDialog.OnConfirmDialogClickListener() {

                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        if (mIsLiveStreaming == 1) {
                            requestFansExit();
                        } else {
                            finish();
                        }
                    }
                }, "否", null).show();
            }
        }
    };

    // 历史回放
    public void requestServiceHuifang() {
        // Fetches the stored room messages for replay; the tick handler reads huiFangModel once it
        // is set and changes each item's code as it shows it.
        KJHttpDes http = new KJHttpDes(this);
        String url = "http://api.live.example/app/live/messagelist?roomid=" + roomid;
        http.urlGet(url, new HandshakeStringCallBack(this, false) {

            @Override
            public void onHandshakeSuccess(String t, int errorNo, String strMsg) {
                Gson gson = new Gson();
                huiFangModel = gson.fromJson(t, HuiFangModel.class);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Share service handed to C_MoreAlert by both share buttons.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Chat events arrive here; every UI effect goes through `handler` messages instead of touching
     * views directly.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                // The sender name comes from "toNickName", and a missing "type" defaults to "en",
                // which counts as ordinary chat.
                String userName = message.getStringAttribute("toNickName", null);
                String type = message.getStringAttribute("type", "en");
                MessageBody body = message.getBody();
                String ss = body.toString();
                // Takes the body text from the body's string form, from two characters after the
                // first ":" up to the last character; for the form txt:"hello" the colon is at 3,
                // so characters 5 to 9 give hello.
                String sss = ss.substring(ss.indexOf(":") + 2, ss.length() - 1);
                String text;
                // Join, close and mute notices already carry their text, so only ordinary chat
                // gets the "name:  " prefix.
                if (type.equals("enterChatroom") || type.equals("closeChatroom") || type.equals("Gag")) {
                    text = sss;
                } else {
                    text = userName + ":  " + sss;
                }
                Message hand = new Message();
                hand.what = 1;
                hand.obj = text;
                handler.sendMessage(hand);
                break;
            // A command message can carry any of online_count, virtual_like_count and like_count;
            // each is read in its own try block, so a missing attribute skips only its own update,
            // and the "gag" action is checked after all three.
            case EventNewCMDMessage: {
                EMLog.d(TAG, "收到透传消息");
                EMMessage message2 = (EMMessage) event.getData();
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message2.getBody();
                String action = cmdMsgBody.action;
                try {
                    int stringAttribute = message2.getIntAttribute("online_count");
                    Message hand2 = new Message();
                    hand2.what = 5;
                    Bundle bundle = new Bundle();
                    bundle.putInt("likeCount2", stringAttribute);
                    hand2.setData(bundle);
                    handler.sendMessage(hand2);
                } catch (EaseMobException e2) {
                    e2.printStackTrace();
                }
                try {
                    int stringAttribute = message2.getIntAttribute("virtual_like_count");
                    // Replaces the old virtual part with the new one and adds pending taps. For
                    // example, likeCount 120 with old virtual 20, new virtual 30 and 2 pending
                    // gives 120 - 20 + 30 + 2 = 132; likeCount itself is unchanged here.
                    int likeCount1 = 0;
                    if (virtual_like_count == 0) {
                        likeCount1 = likeCount + stringAttribute + userClickCount + userClickCountTemp;
                    } else {
                        likeCount1 = likeCount - virtual_like_count + stringAttribute + userClickCount + userClickCountTemp;
                    }
                    virtual_like_count = stringAttribute;

                    Message hand3 = new Message();
                    hand3.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putInt("likeCount1", likeCount1);
                    hand3.setData(bundle);
                    handler.sendMessage(hand3);
                } catch (Exception e) {
                }
                try {
                    // The real like count is accepted only if it is not below the real part
                    // already known. Continuing the example, virtual is now 30, so the real part
                    // is 120 - 30 = 90, and an incoming 100 sets likeCount to 130; an incoming 80
                    // would be ignored.
                    int stringAttribute = message2.getIntAttribute("like_count");
                    if (virtual_like_count == 0) {
                        if (stringAttribute >= likeCount) {
                            likeCount = stringAttribute;
                        }
                    } else {
                        if (stringAttribute >= (likeCount - virtual_like_count)) {
                            likeCount = stringAttribute + virtual_like_count;
                        }
                    }
                    // The total is never allowed below what the label currently shows: if the
                    // label reads 140 with 2 pending, likeCount is raised to 138.
                    String trim = view_num.getText().toString().trim();
                    if (!StringUtils.isEmpty(trim)) {
                        if (likeCount + userClickCount + userClickCountTemp < Integer.parseInt(trim)) {
                            likeCount = Integer.parseInt(trim) - userClickCount - userClickCountTemp;
                        }
                    }
                    Message hand4 = new Message();
                    hand4.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putInt("likeCount", likeCount + userClickCount + userClickCountTemp);
                    hand4.setData(bundle);
                    handler.sendMessage(hand4);
                } catch (Exception e) {
                }

                // Mute commands only apply when their "userid" equals the logged-in uid; the
                // isCanInput checks make repeated commands with the same status post no second
                // notice.
                if (action.equals("gag")) {
                    int userId = 0;
                    int status = 0;
                    try {
                        userId = message2.getIntAttribute("userid");
                        status = message2.getIntAttribute("status");
                    } catch (EaseMobException e1) {
                        e1.printStackTrace();
                    }
                    if (uid != null && userId == Integer.parseInt(uid)) {// 比较禁言某用户与当前用户是否相同
                        if (status == 1) {
                            if (isCanInput == true) {
                                isCanInput = false;
                                Message messageH = new Message();
                                messageH.what = 10;
                                handler.sendMessage(messageH);
                            }
                        } else if (status == 0) {
                            if (isCanInput == false) {
                                isCanInput = true;
                                Message messageH = new Message();
                                messageH.what = 11;
                                handler.sendMessage(messageH);
                            }
                        }
                    }
                }
                break;
            }
            case EventOfflineMessage:
                break;
            case EventConversationListChanged:
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
    }
}
