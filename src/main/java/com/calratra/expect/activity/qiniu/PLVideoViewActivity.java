/*
 * Plays either a live stream or a recorded replay in a PLVideoView, with an overlay for chat
 * lines, a like counter, a viewer count and share, hide and close controls. onCreate builds the
 * player options and listeners, then initView wires the views and calls the server. In live mode
 * it joins a chat room and starts a 5-second timer that uploads likes; in replay mode a 1-second
 * timer moves the seek bar and releases stored chat messages by their delay. Timers and chat
 * events never touch views directly: they send codes to `handler`, while mHandler runs reconnects
 * on the main looper. The like total is spread over likeCount, userClickCount, userClickCountTemp
 * and virtual_like_count, and onDestroy releases the receiver, the chat listener, the room and
 * both timers.
 */
package com.calratra.expect.activity.qiniu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.pili.pldroid.player.widget.PLVideoView;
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

public class PLVideoViewActivity extends VideoPlayerBaseActivity implements
        View.OnClickListener, EMEventListener {
    private static final String TAG = PLVideoViewActivity.class.getSimpleName();
    /**
     * Replay chat messages parsed by requestServiceHuifang; it stays null until that response
     * arrives, which is why the replay tick checks it before looping.
     */
    HuiFangModel huiFangModel;
    /**
     * The value 1 means different things in the two handlers: in `handler` it only refreshes the
     * chat list, while in mHandler it triggers a reconnect attempt.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    FetalEducationLiveMusicAdapter adapter;
    /**
     * Chat lines shown by the adapter. Lines are appended on the handler's thread or the UI thread
     * (replay tick, posted chat events, send callback) so the ListView never sees the list change
     * from another thread.
     */
    List<String> list = new ArrayList<String>();
    private MediaController mMediaController;
    /**
     * Created without an explicit looper, so it runs on the thread that constructs the activity.
     * Timer tasks and chat callbacks send it codes 1 to 5 and 10 to 12 so that every view update
     * happens on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Code 1 comes from onEvent after a chat line has been posted and only redraws the
            // list.
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                updateLike();
            } else if (msg.what == 3) {
                // Code 3 carries the synced like total from a command message; a negative value is
                // shown as "0".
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
                Toast.makeText(aty, "你已被管理员禁言", Toast.LENGTH_SHORT).show();
                EMConversation conversation = EMChatManager.getInstance()
                        .getConversation(chatroom_id);
                EMMessage message = EMMessage
                        .createSendMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.ChatRoom);
                TextMessageBody txtBody = new TextMessageBody(userName
                        + "被禁言了");
                // 设置消息body
                message.addBody(txtBody);
                // 设置要发给谁,用户username或者群聊groupid
                message.setReceipt(chatroom_id);
                message.setAttribute("userName", userName);
                message.setAttribute("type", "Gag");
                // 把messgage加到conversation中
                conversation.addMessage(message);
                // 发送消息
                EMChatManager.getInstance().sendMessage(message,
                        new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(int arg0, String arg1) {
                            }

                            @Override
                            public void onProgress(int arg0, String arg1) {
                            }
                        });
            } else if (msg.what == 11) {
                Toast.makeText(aty, "你已被管理员解禁", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 12) {
                // The cast applies before the division, so the position is truncated to seconds to
                // match the seek bar max set in onPrepared; for example 83500 ms gives progress
                // 83.
                seekBar.setProgress((int) mVideoView.getCurrentPosition() / 1000);

                currut_time
                        .setText(MediaController.generateTime(mVideoView.getCurrentPosition())
                                + "/");
                // Each stored message has a delay in seconds and a code. A code of 0 means not yet
                // shown; it is set to 1 when the line is added, so each message appears once. For
                // example, a message with delay 30 appears on the first tick at or after 30 s.
                // Seeking forward releases every earlier message at once, and seeking back removes
                // none.
                if (huiFangModel != null && huiFangModel.getData() != null) {
                    for (int i = 0; i < huiFangModel.getData().size(); i++) {
                        // Logs every stored message on every tick, so the log grows with the
                        // message count.
                        Log.e(mVideoView.getCurrentPosition() / 1000 + "",
                                huiFangModel.getData().get(i).getDelayed() + "");
                        if (mVideoView.getCurrentPosition() / 1000 >= huiFangModel
                                .getData().get(i).getDelayed()) {
                            if (huiFangModel.getData().get(i).getCode() == 0) {
                                huiFangModel.getData().get(i).setCode(1);
                                list.add(huiFangModel.getData().get(i)
                                        .getPayload().getExt().getToNickName()
                                        + ":  "
                                        + huiFangModel.getData().get(i)
                                                .getPayload().getBodies()
                                                .get(0).getMsg() + "");
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }

                }
            }
        }
    };
    private ImageView play;
    private CircleImageView mImg;
    private PopupWindow mMenu;
    private ImageView mCloseLive, img_num;
    private EditText live_input;
    private TextView name;
    private ImageView share, share_hui;
    private TextView view_num;
    private ImageView mZan, pinglun, hide, hide_hui, ima_up;
    private Button live_send;
    /**
     * Shared account state, read here for the viewer's EnterEntity in both initView and
     * requestFansExit.
     */
    AccountStatus account;
    /**
     * The viewer's nickname from EnterEntity. It is used as the prefix of locally echoed lines and
     * in the join and mute announcements, and stays null when no entity is present.
     */
    String userName;
    SeekBar seekBar;
    TextView currut_time;
    TextView sum_time;
    private RelativeLayout viewAndzan;
    private ImageView animationImg;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5;
    private String userid;
    private TextView introduce;
    private LinearLayout tool;
    private RelativeLayout rl_input;
    /**
     * Anchor and room data from the anchorinfo call, filled by request_Info or requestService.
     * Both share buttons do nothing while it or its data is null.
     */
    SWCameraStreamingActivity.ModelLive listModel;
    private TextView people_num;
    /**
     * Shared by the hide and hide_hui buttons, so either one toggles the same overlay state.
     */
    private boolean isHide = false;
    /**
     * The last virtual like count seen, taken from anchorinfo and then from command messages. A
     * value of 0 is treated as "none known", which switches the formulas in onEvent.
     */
    private int virtual_like_count = 0;
    /**
     * Like taps not yet uploaded. updateLike moves them to userClickCountTemp, and a failed upload
     * puts them back.
     */
    private int userClickCount = 0;
    /**
     * The viewer's user id from EnterEntity. The gag handler parses it as an int to see whether a
     * command targets this viewer.
     */
    String uid = null;
    /**
     * Like taps in an upload that has not yet answered. They are counted in the display so the
     * number does not drop while the request runs.
     */
    private int userClickCountTemp = 0;
    /**
     * Confirmed like total including the virtual part. The shown number is likeCount +
     * userClickCount + userClickCountTemp.
     */
    private int likeCount;
    PeriscopeLayout periscopeLayout;
    /**
     * The room conversation used when sending, assigned only in live mode.
     */
    EMConversation conversation;
    EMMessage message;
    private LinearLayout huifang;
    private String roomid;
    private String chatroom_id;
    /**
     * Whether this viewer may send chat. It is set from the gag flag of the fansenter response and
     * from gag command messages, and checked by live_send.
     */
    private boolean isCanInput = true;
    KeyboardLayout content;
    private View mLoadingView;
    private Toast mToast = null;
    private String mVideoPath = null;
    private PLVideoView mVideoView;

    private RelativeLayout rl_top;
    /**
     * 1 means live; any other value from the "liveStreaming" extra means replay. It is read before
     * setOptions and initView because both branch on it.
     */
    private int mIsLiveStreaming = 1;
    /**
     * Current aspect mode for onClickSwitchScreen, cycled 0 to 4. It starts at 1 while onCreate
     * sets the view to 2, so the first switch shows mode 2 again.
     */
    private int mDisplayAspectRatio = 1;
    private String mTitle;
    /**
     * Starts true so that toasts and reconnects stay off until onResume has run.
     */
    private boolean mIsActivityPaused = true;
    private SmartImageView mCoverView = null;
    // 设置分享内容

    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    /**
     * Only logs; returning false leaves info events to the player's default handling.
     */
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            return false;
        }
    };

    /**
     * Maps each player error code to a toast and decides whether to reconnect; every other code
     * closes the activity. Returning true marks the error as handled.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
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
            // Both frame and prepare timeouts also call requestService, whose response closes the
            // activity whichever status it reports, even though a reconnect is scheduled here too.
            case -2001:
                showToastTips("Prepare timeout !");
                requestService();
                isNeedReconnect = true;
                break;
            case -2002:
                showToastTips("Read frame timeout !");
                requestService();
                isNeedReconnect = true;
                break;
            case -2003:
                // 切换为软解后重连
                setOptions(0);
                isNeedReconnect = true;
                break;
            case -1:
                break;
            default:
                showToastTips("unknown error !");
                break;
            }
            // Reconnectable errors go through sendReconnectMessage's delayed retry; all others end
            // the screen.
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
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int precent) {
            Log.d(TAG, "onBufferingUpdate: " + precent);
        }
    };

    private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "onSeekComplete !");

        }
    };

    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer PLMediaPlayer, int width,
                int height) {
            Log.e(TAG, "onVideoSizeChanged: " + width + "," + height);

        }
    };

    /**
     * Bound to the main looper so reconnects can touch the video view. A reconnect runs only while
     * the activity is resumed and Utils.isLiveStreamingAvailable() is true, otherwise the activity
     * finishes. With no network it schedules itself again, so it retries every 500 ms until the
     * network returns, then reloads the same path and starts playback.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MESSAGE_ID_RECONNECTING:
                if (!mIsActivityPaused && Utils.isLiveStreamingAvailable()) {
                    if (!Utils.isNetworkAvailable(PLVideoViewActivity.this)) {
                        sendReconnectMessage();
                    } else {
                        mVideoView.setVideoPath(mVideoPath);
                        mVideoView.start();
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Builds a fresh option set each call: 10000 ms connect and frame timeouts, a 131072-byte
     * probe size, buffering tuned for live when mIsLiveStreaming is 1, and codecType (1 hardware,
     * 0 software). With start-on-prepared at 0, playback begins only through start(), which
     * onResume calls.
     */
    private void setOptions(int codecType) {
        AVOptions options = new AVOptions();
        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("probesize", 128 * 1024);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", mIsLiveStreaming);
        if (mIsLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }

        // 1 -> hw codec enable, 0 -> disable [recommended]
        options.setInteger("mediacodec", codecType);

        // whether start play automatically after prepared
        options.setInteger("start-on-prepared", 0);

        mVideoView.setAVOptions(options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole time the activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_pl_video_view);

        img_num = (ImageView) findViewById(R.id.img_num);

        mVideoView = (PLVideoView) findViewById(R.id.VideoView);
        mCoverView = (SmartImageView) findViewById(R.id.CoverView);
        // Sets the cover image from the "frontcover" extra; the view shows it as the cover until
        // video frames appear.
        mCoverView.setImageUrl(getIntent().getStringExtra("frontcover"));
        mVideoView.setCoverView(mCoverView);
        mLoadingView = findViewById(R.id.LoadingView);
        huifang = (LinearLayout) findViewById(R.id.huifang);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope);

        // The player shows and hides this loading view while buffering; it is made visible now so
        // it covers the wait before the first frame.
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);

        mVideoPath = getIntent().getStringExtra("videoPath");
        // Read before setOptions, because setOptions uses it to choose live buffering.
        mIsLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        // Defaults to 0, so software decoding is used unless the caller asks for hardware.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        setOptions(codec);

        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        // initView later replaces the seek-complete listener with an empty one, so the logging one
        // set here does not stay in effect.
        mVideoView.setOnErrorListener(mOnErrorListener);

        mVideoView.setVideoPath(mVideoPath);
        // Starts in mode 2; onClickSwitchScreen cycles modes from mDisplayAspectRatio rather than
        // from this value.
        mVideoView.setDisplayAspectRatio(2);
        // Replay shows the replay control bar and a view-count icon; live shows the online-viewer
        // icon.
        if (mIsLiveStreaming != 1) {
            huifang.setVisibility(View.VISIBLE);
            img_num.setImageResource(R.drawable.yanjing30);
        } else {
            img_num.setImageResource(R.drawable.renshu_zhibo);
        }
        // Runs after the player setup because it reads mIsLiveStreaming and attaches more
        // listeners to mVideoView.
        initView();

    }

    /**
     * 1.XML文件中的键盘控件和输入框控件和listView控件 2.弹出键盘时 XML文件中的键盘和输入框消失，listview设到最底 3.发送消息
     */
    private void initView() {

        pinglun = (ImageView) findViewById(R.id.pinglun);
        tool = (LinearLayout) findViewById(R.id.tool);
        rl_input = (RelativeLayout) findViewById(R.id.rl_input);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        viewAndzan = (RelativeLayout) findViewById(R.id.viewAndzan);
        rl_input.setBackgroundColor(Color.WHITE);

        live_input = (EditText) findViewById(R.id.live_input);
        content = (KeyboardLayout) findViewById(R.id.content);

        mCloseLive = (ImageView) findViewById(R.id.img_close_live);
        // 网络变化广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onDestroy. The connectivity broadcast is sticky, so onReceive also runs
        // shortly after registration with the current network state.
        registerReceiver(connectionReceiver, intentFilter);
        name = (TextView) findViewById(R.id.name);
        introduce = (TextView) findViewById(R.id.introduce);
        people_num = (TextView) findViewById(R.id.people_num);
        view_num = (TextView) findViewById(R.id.view_num);
        mImg = (CircleImageView) findViewById(R.id.mImg);
        live_send = (Button) findViewById(R.id.live_send);
        // live_send, hide, zan, share, pinglun and the close button go to this activity's onClick;
        // play, share_hui, hide_hui and ima_up get their own listeners below.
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
        share_hui = (ImageView) findViewById(R.id.share_hui);
        hide_hui = (ImageView) findViewById(R.id.hide_hui);

        hide.setOnClickListener(this);
        mZan.setOnClickListener(this);
        share.setOnClickListener(this);
        pinglun.setOnClickListener(this);
        mCloseLive.setOnClickListener(this);

        account = AccountStatus.getAccountStatusInstance();
        // The anchor id, server room id and chat room id all come from the intent, and every
        // request and chat call below depends on them.
        userid = getIntent().getStringExtra("userid");
        roomid = getIntent().getStringExtra("roomid");
        chatroom_id = getIntent().getStringExtra("chatroom_id");
        EnterEntity enterEntity = account.getEnterEntity();
        seekBar = (SeekBar) findViewById(R.id.play_progress);
        currut_time = (TextView) findViewById(R.id.currut_time);
        sum_time = (TextView) findViewById(R.id.sum_time);

        // The duration is in milliseconds; the seek bar max is stored in seconds so it matches the
        // per-second progress set by the replay tick.
        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(PLMediaPlayer arg0) {
                sum_time.setText(MediaController.generateTime(arg0.getDuration()).toString());
                seekBar.setMax((int) arg0.getDuration() / 1000);

            }
        });
        mVideoView.setOnSeekCompleteListener(new PLMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(PLMediaPlayer arg0) {

            }
        });

        play = (ImageView) findViewById(R.id.play);

        // Toggles play and pause and swaps the icon to show the action a second tap will take.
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
        // Same share content as the share case in onClick; it returns early until request_Info has
        // filled listModel.
        share_hui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listModel == null || listModel.getData() == null) {
                    return;
                }
                ShareEntity shareEntity2 = new ShareEntity();
                shareEntity2
                        .setContent("【示例应用-直播课堂】聚焦备孕、月子、产后三大时期，容纳早教、营养、健康、辣妈四大分类，为用户提供“一个核心，多元发散”的面对面互动。");
                shareEntity2.setTitle(listModel.getData().getTitle());
                shareEntity2.setUrl("http://m.live.example/jk/live/"
                        + roomid + ".html");// 设置分享的Url
                shareEntity2.setImgUrl(listModel.getData().getFrontcover());// 设置分享的图标url
                shareEntity2.setCopyUrl("http://m.live.example/jk/live/"
                        + roomid + ".html");
                shareEntity2.setCatid("normal");
                shareEntity2.setCollect(false);
                C_MoreAlert c_MoreAlert = new C_MoreAlert(
                        PLVideoViewActivity.this, shareEntity2, mController,
                        false);
                c_MoreAlert.show();

            }
        });
        // Same toggle as the hide case in onClick, but with its own icon. It shares isHide, so the
        // two buttons' icons can differ while the state stays common.
        hide_hui.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View arg0) {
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
        // Without an EnterEntity, uid and userName stay null, and the requests below then send
        // them as the text "null".
        if (enterEntity != null) {
            uid = enterEntity.getUserId();
            userName = enterEntity.getNickName();
        }
        // mTitle is the question shown by both the close button and the back key dialogs.
        if (mIsLiveStreaming == 1) {
            mTitle = "是否关闭当前直播";
        } else {
            mTitle = "是否退出";
        }

        // 弹出键盘时 XML文件中的键盘和输入框消失，listview设到最底
        content.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                case -3:
                    // 键盘弹出
                    rl_top.setVisibility(View.GONE);
                    viewAndzan.setVisibility(View.GONE);
                    break;

                case -2:
                    // 键盘收起
                    tool.setVisibility(View.VISIBLE);
                    rl_input.setVisibility(View.GONE);
                    rl_top.setVisibility(View.VISIBLE);
                    viewAndzan.setVisibility(View.VISIBLE);

                    break;

                default:
                    break;
                }

            }
        });

        // 消息解析展示
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new FetalEducationLiveMusicAdapter();
        mListView.setAdapter(adapter);
        // The jump-to-bottom arrow shows when the first visible row is more than six rows from the
        // end. For example, with 20 lines it shows at first position 10 (less than 14) and hides
        // at 15.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                if (arg0.getFirstVisiblePosition() < list.size() - 6) {
                    ima_up.setVisibility(View.VISIBLE);
                } else {
                    ima_up.setVisibility(View.GONE);
                }

            }
        });
        ima_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selects past the last index to scroll to the newest chat line.
                mListView.setSelection(list.size());
            }
        });

        // 进入房间调用接口
        if (mIsLiveStreaming == 1) {

            requestFansEnter();
        } else {
            requestFansviewcount();
        }
        if (mIsLiveStreaming != 1) {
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
        // Runs in both modes to fill the anchor header, the like counter and the viewer count.
        request_Info();
        if (mIsLiveStreaming == 1) {
            // The join is asynchronous. The event listener below is registered without waiting for
            // the join result.
            EMChatManager.getInstance().joinChatRoom(chatroom_id,
                    new EMValueCallBack<EMChatRoom>() {
                        @Override
                        public void onSuccess(EMChatRoom value) {
                            ToastUtil.toast(aty, "假如成功");
                        }

                        @Override
                        public void onError(int i, String error) {
                        }
                    });
            // onEvent handles only new text messages and command messages; the other two
            // registered events fall through to the default case.
            EMChatManager.getInstance().registerEventListener(this,
                    new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
                            EMNotifierEvent.Event.EventOfflineMessage,
                            EMNotifierEvent.Event.EventConversationListChanged,
                            EMNotifierEvent.Event.EventNewCMDMessage });
            // Sound, vibration and background notifications are turned off so chat room traffic
            // does not alert the viewer.
            EMChatOptions chatOptions = EMChatManager.getInstance()
                    .getChatOptions();
            chatOptions.setNotifyBySoundAndVibrate(false);
            chatOptions.setShowNotificationInBackgroud(false);
            EMChatManager.getInstance().setChatOptions(chatOptions);

            conversation = EMChatManager.getInstance().getConversation(chatroom_id);
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.ChatRoom);
            // Fires at once and then every 5000 ms. It only posts code 2, so updateLike runs on
            // the handler's thread and not on the timer thread. `timer` exists in both modes but
            // is scheduled only here; onDestroy cancels it either way.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    android.os.Message hand = new android.os.Message();
                    hand.what = 2;
                    handler.sendMessage(hand);
                }
            }, 0, 5000); // 每5秒上传一次热度

        }

        Log.e("dx", "4.2.3150205");
        // Seeks only when the finger lifts, converting the seconds-based progress back to
        // milliseconds; for example, progress 83 seeks to 83000.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVideoView.seekTo(seekBar.getProgress() * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {

            }
        });
        // timer1 exists only in replay mode, which is why onDestroy checks it for null before
        // cancelling.
        if (mIsLiveStreaming != 1) {
            timer1 = new Timer();
            timer1.schedule(new TimerTask() {
                @Override
                public void run() {
                    android.os.Message hand = new android.os.Message();
                    hand.what = 12;
                    handler.sendMessage(hand);
                }
            }, 0, 1000); // 每秒刷新一次进度
        }
        // Loads the stored chat for replay; until it answers, the per-second tick has nothing to
        // release.
        if (mIsLiveStreaming != 1) {
            requestServiceHuifang();
        }

    }

    /**
     * 进入直播间时通知服务器并获取禁言状态
     */
    public void requestFansEnter() {
        // The ids are concatenated with "" so that a null becomes the text "null" instead of
        // failing.
        KJStringParams params = new KJStringParams();
        params.put("userid", uid + "");
        params.put("liveuserid", userid + "");
        params.put("roomid", roomid + "");
        KJHttpDes kjHttp = new KJHttpDes(PLVideoViewActivity.this);
        kjHttp.post(
                "http://api.live.example/app/live/fansenter?",
                params,
                // 这也是一个匿名内部类
                new HandshakeStringCallBack(PLVideoViewActivity.this, false) {
                    @Override
                    public void onHandshakeSuccess(String data, int code,
                            String msg) {
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONObject j2 = json.optJSONObject("data");
                            // optInt gives 0 when "gag" is absent, which allows input.
                            int codeContent = j2.optInt("gag");// 1为禁言
                            if (codeContent == 1) {
                                isCanInput = false;
                            } else {
                                isCanInput = true;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every successful handshake, even when parsing failed. The
                        // join notice is typed "enterChatroom" so receivers show it without a
                        // nickname prefix.
                        EMConversation conversation = EMChatManager
                                .getInstance().getConversation(chatroom_id);
                        EMMessage message = EMMessage
                                .createSendMessage(EMMessage.Type.TXT);
                        message.setChatType(EMMessage.ChatType.ChatRoom);
                        TextMessageBody txtBody = new TextMessageBody(userName
                                + "加入了直播间");
                        // 设置消息body
                        message.addBody(txtBody);
                        // 设置要发给谁,用户username或者群聊groupid
                        message.setReceipt(chatroom_id);
                        message.setAttribute("userName", userName);
                        message.setAttribute("type", "enterChatroom");
                        // 把messgage加到conversation中
                        conversation.addMessage(message);
                        // 发送消息
                        EMChatManager.getInstance().sendMessage(message,
                                new EMCallBack() {// 回调
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(int arg0, String arg1) {
                                    }

                                    @Override
                                    public void onProgress(int arg0, String arg1) {
                                    }
                                });

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    /**
     * 回放热度接口
     */
    public void requestFansviewcount() {
        // Reports one replay view for the room; the reply is only parsed and nothing from it is
        // kept.
        KJStringParams params = new KJStringParams();
        params.put("roomid", roomid + "");
        KJHttpDes kjHttp = new KJHttpDes(PLVideoViewActivity.this);
        kjHttp.post(
                "http://api.live.example/app/live/viewcount?",
                params,
                // 这也是一个匿名内部类
                new HandshakeStringCallBack(PLVideoViewActivity.this, false) {
                    @Override
                    public void onHandshakeSuccess(String data, int code,
                            String msg) {
                        try {
                            new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    /**
     * 上传热度到直播间
     */
    public void updateLike() {
        // Does nothing when there are no new taps. Otherwise it moves the pending taps into
        // userClickCountTemp before posting, so taps made during the request keep adding to
        // userClickCount. For example, 3 taps then 2 more during the request: success leaves
        // likeCount +3, temp 0 and count 2. The shown sum likeCount + count + temp stays the same
        // through each step.
        if (userClickCount != 0) {
            userClickCountTemp = userClickCount;
            userClickCount = 0;
            KJStringParams params = new KJStringParams();
            params.put("roomid", roomid + "");
            params.put("like_count", userClickCountTemp + "");
            KJHttpDes kjHttp = new KJHttpDes(PLVideoViewActivity.this);
            kjHttp.post(
                    "http://api.live.example/app/live/changelikecount?",
                    params,
                    // 这也是一个匿名内部类
                    new HandshakeStringCallBack(PLVideoViewActivity.this, false) {
                        @Override
                        public void onHandshakeSuccess(String data, int code,
                                String msg) {
                            likeCount += userClickCountTemp;
                            userClickCountTemp = 0;
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // On failure the in-flight taps go back into the pending count, so the
                            // next 5-second tick retries them.
                            userClickCount += userClickCountTemp;
                            userClickCountTemp = 0;
                        }

                    });
        }
    }

    /**
     * 退出直播间时通知服务器
     */
    public void requestFansExit() {
        // Reads the user id again from the account instead of using the uid field.
        String uid = null;
        EnterEntity enterEntity = account.getEnterEntity();
        if (enterEntity != null) {
            uid = enterEntity.getUserId();

        }
        KJStringParams params = new KJStringParams();
        params.put("userid", uid + "");
        // 用户id
        params.put("liveuserid", userid + "");
        // 主播的id
        params.put("roomid", roomid + "");
        // 直播间的id
        KJHttpDes kjHttp = new KJHttpDes(PLVideoViewActivity.this);
        kjHttp.post("http://api.live.example/app/live/fansquit?", params,
                // 这也是一个匿名内部类
                new HandshakeStringCallBack(PLVideoViewActivity.this, false) {
                    @Override
                    public void onHandshakeSuccess(String data, int code,
                            String msg) {
                        // The activity finishes only after the server confirms; if the request
                        // fails the screen stays open.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    @Override
    public void onClick(android.view.View arg0) {
        switch (arg0.getId()) {
        // In live mode the exit is reported to the server first, and that reply closes the screen;
        // replay closes immediately.
        case R.id.img_close_live:
            // 关闭直播

                new ConfirmDialog(PLVideoViewActivity.this).setTitle(mTitle)
                        .setTwoButtonListener("是",
                                new ConfirmDialog.OnConfirmDialogClickListener() {

                                    @Override
                                    public void onClick(ConfirmDialog dialog,
                                            android.view.View v) {
                                        if (mIsLiveStreaming == 1) {
                                            requestFansExit();
                                        } else {
                                            finish();
                                        }

                                    }

                                }, "否", null).show();

            break;
        // Swaps the tool bar for the input row, clears the old text and forces the keyboard open.
        // The -2 keyboard state later swaps them back.
        case R.id.pinglun:
            tool.setVisibility(View.GONE);
            rl_input.setVisibility(View.VISIBLE);

            live_input.requestFocus();
            live_input.setText("");
            // 弹出虚拟键盘
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(live_input, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
            rl_top.setVisibility(View.GONE);
            viewAndzan.setVisibility(View.GONE);
            break;
        case R.id.zan:
            // Each tap adds ten floating hearts and nudges animationImg 10 px up over 500 ms; the
            // listener hides it again when the animation ends.
            for (int i = 0; i < 10; i++) {
                periscopeLayout.addHeart();
            }

            animationImg.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -10);
            animation.setDuration(500);
            animationImg.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationImg.setVisibility(View.INVISIBLE);

                }
            });
            // The tap is counted as pending and shown at once. The server total catches up when
            // updateLike uploads it on the next tick.
            userClickCount++;
            view_num.setText((likeCount + userClickCount + userClickCountTemp)
                    + "");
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
            // Nothing is shared until request_Info has loaded the room title and cover.
            if (listModel == null || listModel.getData() == null) {
                break;
            }
            ShareEntity shareEntity2 = new ShareEntity();
            shareEntity2
                    .setContent("【示例应用-直播课堂】聚焦备孕、月子、产后三大时期，容纳早教、营养、健康、辣妈四大分类，为用户提供“一个核心，多元发散”的面对面互动。");
            shareEntity2.setTitle(listModel.getData().getTitle());
            shareEntity2.setUrl("http://m.live.example/jk/live/" + roomid
                    + ".html");// 设置分享的Url
            shareEntity2.setImgUrl(listModel.getData().getFrontcover());// 设置分享的图标url
            shareEntity2.setCopyUrl("http://m.live.example/jk/live/" + roomid
                    + ".html");
            shareEntity2.setCatid("normal");
            shareEntity2.setCollect(false);
            C_MoreAlert c_MoreAlert = new C_MoreAlert(
                    PLVideoViewActivity.this, shareEntity2, mController, false);
            c_MoreAlert.show();

            break;
        case R.id.live_send:
            // Muted viewers only get a toast; input is also rejected when it is empty after
            // trimming.
            if (isCanInput) {
                if (StringUtils.isEmpty(live_input.getText().toString().trim())) {
                    ToastUtil.toast(aty, "不能发送空消息");
                    return;
                }
                // A new message object is built for each send, replacing the one prepared in
                // initView. The nickname is stored as "toNickName", which onEvent reads as the
                // sender prefix on other clients.
                message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.ChatRoom);
                TextMessageBody txtBody = new TextMessageBody(live_input
                        .getText().toString().trim());
                // 设置消息body
                message.addBody(txtBody);
                // 设置要发给谁,用户username或者群聊groupid
                message.setReceipt(chatroom_id);
                message.setAttribute("toNickName", userName);
                // 把messgage加到conversation中
                conversation.addMessage(message);
                // 发送消息
                EMChatManager.getInstance().sendMessage(message,
                        new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {
                                // The send callback is not assumed to be on the UI thread, so the
                                // toast, the keyboard and the list update are moved there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.toast(aty, "發送成功");
                                        hideSoftInput(aty, live_input);
                                        // The echoed line reads the input box when the send
                                        // succeeds, and the box is not cleared here, so it shows
                                        // what the box holds at that moment.
                                        list.add(userName
                                                + ":  "
                                                + live_input.getText().toString()
                                                        .trim() + "");
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }

                            @Override
                            public void onError(int arg0, String arg1) {
                            }

                            @Override
                            public void onProgress(int arg0, String arg1) {
                            }
                        });
            } else {
                Toast.makeText(aty, "你已被禁言", Toast.LENGTH_LONG).show();
            }

            break;
        }
    }

    /**
     * @param v
     *            popwindow
     */
    void show(android.view.View v) {
        // Shows a 40 dp image popup just above v: the image is measured unconstrained and its
        // height is subtracted from v's top on screen.
        ImageView ima = new ImageView(this);
        ima.setImageResource(R.drawable.guanbiyanjing);
        mMenu = new PopupWindow(ima,
                SWCameraStreamingActivity.dip2px(this, 40), SWCameraStreamingActivity.dip2px(this, 40),
                true);
        // A background drawable is set so that outside touches can dismiss the popup.
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        mMenu.setOutsideTouchable(true);
        ima.measure(0, 0);
        int measuredHeight = ima.getMeasuredHeight();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
                location[1] - measuredHeight);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before start() so that errors during startup can toast and
        // reconnect; because start-on-prepared is 0, this start() is what begins playback.
        super.onResume();

        // set 'mIsActivityPaused' false when the activity is resume
        mIsActivityPaused = false;

        mVideoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dropping the toast reference means showToastTips will not cancel a toast left over from
        // before the pause.
        mToast = null;

        // set 'mIsActivityPaused' true when the activity pause in background
        mIsActivityPaused = true;

        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and initView set up: the network receiver, the chat listener and
        // room, the timers, and finally playback.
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

    public void onClickSwitchScreen(android.view.View v) {
        // Cycles through modes 0 to 4, so for example 4 wraps to 0. The toast reads the mode back
        // from the view.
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

    private void showToastTips(final String tips) {
        // Toasts only while resumed. The previous toast is cancelled so rapid errors do not queue
        // up, and runOnUiThread lets player callbacks call this from any thread.
        if (!mIsActivityPaused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(PLVideoViewActivity.this, tips,
                            Toast.LENGTH_SHORT);
                    mToast.show();
                }
            });
        }
    }

    private void sendReconnectMessage() {
        showToastTips("正在重连...");
        // The loading view stays visible during the wait, until the player hides it after playback
        // resumes.
        mLoadingView.setVisibility(View.VISIBLE);
        // Clearing mHandler first keeps at most one reconnect pending, so repeated errors restart
        // the 500 ms wait instead of stacking attempts.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    @Override
    /*
     * 返回键控制关闭直播或退出回放
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat count check shows one dialog per press, even if the key is held. The event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new ConfirmDialog(PLVideoViewActivity.this).setTitle(mTitle)
                    .setTwoButtonListener("是", new ConfirmDialog.OnConfirmDialogClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog,
                                android.view.View v) {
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
     * 得到主播信息
     */
    public void request_Info() {
        // Loads the anchor header and counters. Accounts with type "1" take the picture and name
        // from expert info; others use the user avatar and nickname, skipping the avatar when it
        // is empty.
        KJHttpDes http = new KJHttpDes(PLVideoViewActivity.this);
        String url = "http://api.live.example/app/live/anchorinfo?roomid="
                + roomid;
        http.urlGet(url, new HandshakeStringCallBack(PLVideoViewActivity.this,
                false) {
            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {
                Gson gson = new Gson();
                // Stored in the field so that both share buttons can use the title and cover
                // afterwards.
                listModel = gson.fromJson(data, SWCameraStreamingActivity.ModelLive.class);
                if (listModel.getData().getAccount_type().equals("1")) {
                    if (!listModel.getData().getExpertInfo().getPic()
                            .contains("[model]")) {
                        MyImageLoader
                                .getInstance(PLVideoViewActivity.this)
                                .displayImage(
                                        listModel.getData().getExpertInfo()
                                                .getPic(), mImg);
                    } else {
                        // A "[model]" placeholder in the picture URL is replaced with "m" before
                        // loading.
                        String ss = listModel.getData().getExpertInfo()
                                .getPic().replace("[model]", "m");
                        MyImageLoader.getInstance(PLVideoViewActivity.this)
                                .displayImage(ss, mImg);
                    }
                    name.setText(listModel.getData().getExpertInfo()
                            .getExpertName());
                    // Descriptions over 15 characters are cut; for example, a 20-character text
                    // shows its first 15 characters followed by "...".
                    if (listModel.getData().getDesc().length() <= 15) {
                        introduce
                                .setText(listModel.getData().getDesc() + "");
                    } else {
                        introduce.setText(listModel.getData().getDesc()
                                .subSequence(0, 15)
                                + "...");
                    }
                } else {
                    if (!StringUtils.isEmpty(listModel.getData().getUserInfo()
                            .getAvatarUrl())) {
                        if (!listModel.getData().getUserInfo().getAvatarUrl()
                                .contains("[model]")) {
                            MyImageLoader
                                    .getInstance(PLVideoViewActivity.this)
                                    .displayImage(
                                            listModel.getData().getUserInfo()
                                                    .getAvatarUrl(), mImg);
                        } else {
                            String ss = listModel.getData().getUserInfo()
                                    .getAvatarUrl().replace("[model]", "m");
                            MyImageLoader.getInstance(PLVideoViewActivity.this)
                                    .displayImage(ss, mImg);
                        }
                    }
                    name.setText(listModel.getData().getUserInfo()
                            .getNickName());
                    if (listModel.getData().getDesc().length() <= 15) {
                        introduce
                                .setText(listModel.getData().getDesc() + "");
                    } else {
                        introduce.setText(listModel.getData().getDesc()
                                .subSequence(0, 15)
                                + "...");
                    }
                }
                // likeCount starts as real plus virtual likes, and the virtual part is remembered
                // so later command messages can swap it out. For example, 100 real and 20 virtual
                // give likeCount 120 and virtual_like_count 20.
                likeCount = listModel.getData().getLike_count()
                        + listModel.getData().getVirtual_like_count();
                virtual_like_count = listModel.getData().getVirtual_like_count();
                // Live shows the current online count; replay shows viewers plus virtual viewers.
                // Counts that are not positive show "0".
                if (mIsLiveStreaming == 1) {
                    if (listModel.getData().getOnline_count() > 0) {
                        people_num.setText(listModel.getData().getOnline_count()
                                + "");
                    } else {
                        people_num.setText("0");
                    }
                } else {
                    if (listModel.getData().getViewer_count() > 0
                            || listModel.getData().getVirtual_viewer_count() > 0) {
                        people_num.setText((listModel.getData().getViewer_count() + listModel
                                .getData().getVirtual_viewer_count())
                                + "");
                    } else {
                        people_num.setText("0");
                    }
                }

                // Taps made before this reply are overwritten on screen until the next tap or like
                // sync shows the full sum again.
                view_num.setText((listModel.getData().getLike_count() + listModel
                        .getData().getVirtual_like_count()) + "");
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void requestService() {

        // Called from the player's prepare and frame timeouts. It fetches the room state and
        // closes the screen in both branches; only live mode also reports the exit, and that
        // request's own reply calls finish a second time.
        KJHttpDes http = new KJHttpDes(PLVideoViewActivity.this);
        String url = "http://api.live.example/app/live/anchorinfo?roomid="
                + roomid;
        http.urlGet(url, new HandshakeStringCallBack(PLVideoViewActivity.this,
                false) {
            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {
                Gson gson = new Gson();
                listModel = gson.fromJson(data, SWCameraStreamingActivity.ModelLive.class);
                if (listModel.getData().getStatus().equals("1")) {
                    // 主播网络异常，暂时离开，稍等一下马上回来
                    ToastUtil.toast(aty, "主播网络异常，暂时离开，稍等一下马上回来");
                    if (mIsLiveStreaming == 1) {
                        requestFansExit();
                    }
                    finish();
                } else {// 直播结束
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
     * 获取回放的聊天消息
     */
    public void requestServiceHuifang() {
        // Replaces huiFangModel wholesale; messages already shown stay in list, since they were
        // copied there.
        KJHttpDes http = new KJHttpDes(PLVideoViewActivity.this);
        String url = "http://api.live.example/app/live/messagelist?roomid="
                + roomid;
        http.urlGet(url, new HandshakeStringCallBack(PLVideoViewActivity.this,
                false) {
            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {
                Gson gson = new Gson();
                huiFangModel = gson.fromJson(data, HuiFangModel.class);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Created with the activity so that onDestroy can cancel it in both modes, even though only
     * live mode schedules it.
     */
    private Timer timer = new Timer();
    private Timer timer1;
    private TimerTask timerTask;

    ListView mListView;

    public void hideSoftInput(Activity activity, View c) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so c must be attached to a window for the keyboard to
        // close.
        imm.hideSoftInputFromWindow(c.getWindowToken(), 0);
    }

    /**
     * 监听网络变化
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (wifiNetInfo.isConnected()) {
                Toast.makeText(aty, "当前为wifi模式", Toast.LENGTH_SHORT).show();
            } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
                new ConfirmDialog(aty).setTitle("正在使用流量观看,是否断开")
                        .setTwoButtonListener("是", new ConfirmDialog.OnConfirmDialogClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog,
                                    android.view.View v) {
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

    /**
     * Shows each string in list as one row using the live_danmu layout.
     */
    class FetalEducationLiveMusicAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Reads list.size() on every layout pass, which is why list must only change on the UI
            // thread before notifyDataSetChanged.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself rather than the line; getView reads list directly, so
            // this value is not used for display.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reused rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                // 如果convertView为null,说明没有可以复用的view.需要从布局文件进行转换
                convertView = View.inflate(PLVideoViewActivity.this,
                        R.layout.live_danmu, null);
                holder = new ViewHolder();
                holder.musicName = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);

            } else {
                // 如果convertView不为null,说明有可以复用的view,不需要重新转换
                holder = (ViewHolder) convertView.getTag();
            }
            holder.musicName.setText(list.get(position));
            return convertView;
        }

    }

    /**
     * Caches the row's text view to avoid looking it up on every bind.
     */
    public class ViewHolder {
        TextView musicName;
    }

    /**
     * Chat events change only the counters here; the shared list and views are updated through the
     * handler.
     */
    @Override
    public void onEvent(EMNotifierEvent arg0) {
        switch (arg0.getEvent()) {

        case EventNewMessage: {

            // A missing "type" defaults to "en", so ordinary chat gets the "nickname: " prefix
            // while enterChatroom, closeChatroom and Gag lines are shown bare.
            EMMessage message = (EMMessage) arg0.getData();
            String userName = message.getStringAttribute("toNickName", null);
            String type = message.getStringAttribute("type", "en");
            MessageBody body = message.getBody();
            String ss = body.toString();
            // Takes the text from two characters after the first colon up to, but not including,
            // the last character of the body's string form; for example, a string of the form
            // a:"hi" yields hi.
            String sss = ss.substring(ss.indexOf(":") + 2, ss.length() - 1);
            final String line;
            if (type.equals("enterChatroom") || type.equals("closeChatroom")
                    || type.equals("Gag")) {
                line = sss;

            } else {
                line = userName + ":  " + sss + "";
            }
            // The event arrives on the chat SDK's thread, so adding to list is posted to the
            // handler's thread where the adapter reads it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    list.add(line);
                    adapter.notifyDataSetChanged();
                }
            });
            // Code 1 is queued after the posted runnable, so this extra refresh runs once the line
            // is already in the list.
            android.os.Message hand = new android.os.Message();
            hand.what = MESSAGE_ID_RECONNECTING;
            handler.sendMessage(hand);

            break;
        }

        // Command messages carry room counters and moderation. Each attribute is read in its own
        // try block, so a missing one does not stop the others.
        case EventNewCMDMessage: {
            EMLog.d(TAG, "收到透传消息");
            // 获取消息body
            EMMessage message1 = (EMMessage) arg0.getData();
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message1.getBody();
            String action = cmdMsgBody.action;// 获取自定义action

            try {
                int onlineCount = message1.getIntAttribute("online_count");
                android.os.Message hand1 = new android.os.Message();
                hand1.what = 5;
                Bundle bundle2 = new Bundle();
                bundle2.putInt("likeCount2", onlineCount);
                hand1.setData(bundle2);
                handler.sendMessage(hand1);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
            try {
                int content = 0;
                // If a virtual count was known, the old virtual part is swapped for the new one;
                // otherwise the new one is added. For example, likeCount 120 with old virtual 20,
                // new virtual 30 and 2 pending taps gives 120 - 20 + 30 + 2 = 132. Only the
                // display changes here; likeCount keeps the old virtual part.
                int virtualLikeCount = message1
                        .getIntAttribute("virtual_like_count");

                if (virtual_like_count != 0) {
                    content = likeCount - virtual_like_count + virtualLikeCount
                            + userClickCount + userClickCountTemp;
                } else {
                    content = likeCount + virtualLikeCount + userClickCount
                            + userClickCountTemp;
                }
                // Stored before the like_count block below, which therefore subtracts the new
                // virtual value from likeCount.
                virtual_like_count = virtualLikeCount;
                android.os.Message hand1 = new android.os.Message();
                hand1.what = 4;
                Bundle bundle1 = new Bundle();
                bundle1.putInt("likeCount1", content);
                hand1.setData(bundle1);
                handler.sendMessage(hand1);

            } catch (Exception e) {

            }
            try {
                int like_count = message1.getIntAttribute("like_count");
                // 如果实际热度比当前的热度大，需要同步过来，如果小，其实就是用户点赞,一般情况是可以避免的
                if (virtual_like_count != 0) {
                    // Continuing the example: likeCount 120 and virtual 30 give right = 90; a
                    // server like_count of 100 is not below that, so likeCount becomes 130. A
                    // smaller server value is ignored, so the count does not fall back.
                    int right = likeCount - virtual_like_count;
                    if (like_count >= right) {
                        likeCount = like_count + virtual_like_count;
                    }
                } else {
                    if (like_count >= likeCount) {
                        likeCount = like_count;
                    }
                }
                // The displayed number includes unsent and in-flight clicks, so likeCount plus those
                // clicks is never allowed below it. The text is only ever set from integers here; a
                // parse failure falls into the catch below.
                String trim = view_num.getText().toString().trim();
                if (!StringUtils.isEmpty(trim)) {
                    if (likeCount + userClickCount + userClickCountTemp < Integer.parseInt(trim)) {
                        likeCount = Integer.parseInt(trim) - userClickCount
                                - userClickCountTemp;
                    }
                }

                android.os.Message hand1 = new android.os.Message();
                hand1.what = 3;
                Bundle bundle = new Bundle();
                // The total sent for display includes pending and in-flight taps, matching what a
                // tap shows.
                bundle.putInt("likeCount", likeCount + userClickCount
                        + userClickCountTemp);
                hand1.setData(bundle);
                handler.sendMessage(hand1);

            } catch (Exception e) {

            }
            if (action.equals("gag")) {
                // A missing userid or status leaves 0. The message is acted on only when userid
                // matches this viewer's parsed uid.
                int userId = 0;
                int status = 0;
                try {
                    userId = message1.getIntAttribute("userid");
                    status = message1.getIntAttribute("status");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                if (userId == Integer.parseInt(uid)) {
                    if (status == 1) {// 禁言
                        // Acts only on a change of state, so repeated gag commands do not repeat
                        // the toast or the room announcement that code 10 sends.
                        if (isCanInput) {// 本来未被禁言
                            isCanInput = false;
                            android.os.Message messageH = new android.os.Message();
                            messageH.what = 10;
                            handler.sendMessage(messageH);

                        }
                    } else if (status == 0) {
                        // Unmuting likewise fires code 11 only when the viewer was muted.
                        if (!isCanInput) {
                            isCanInput = true;
                            android.os.Message messageH = new android.os.Message();
                            messageH.what = 11;
                            handler.sendMessage(messageH);
                        }
                    }
                }

            }
            break;
        }
        default:
            break;
        }

    }

}
