/*
 * Runs an anchor's live broadcast: the back camera feeds a software-encoded stream pushed to a
 * publish URL taken from the intent, while the activity joins a chat room and shows its text
 * messages in a list over the preview. init registers a connectivity receiver and calls initView,
 * which fetches room details, builds the profile and camera settings, prepares the streaming
 * manager, registers chat listeners and starts a five-second timer that reports batched like taps.
 * Chat SDK callbacks post to handler, which changes the list, counters and views on the UI thread.
 * A confirmed close calls the quit endpoint and finishes on success; onDestroy releases the
 * receiver, timer, streaming manager and chat room.
 */
package com.calratra.expect.activity.qiniu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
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

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.utils.StringUtils;

public class SWCameraStreamingActivity extends MyActivity implements StreamingStateChangedListener, EMEventListener {

    /**
     * Created in initView and used by the lifecycle callbacks, the camera-switch button and the
     * quality popup; it is destroyed in onDestroy, so it must exist before onResume first runs.
     */
    private MediaStreamingManager mMediaStreamingManager;
    /**
     * One profile object is shared: the quality popup changes its video quality in place and
     * applies the same instance again, so the publish URL and encoder settings made in initView
     * carry over.
     */
    private StreamingProfile mProfile;
    private RelativeLayout viewAndzan,rl_input,rl_top;
    private LinearLayout tool;
    private ImageView mCloseLive,mChoose,pinglun,hide,mZan,share,ima_up;
    private TextView name, introduce, people_num, view_num;
    private CircleImageView mImg;

    private EditText live_input;
    private Button live_send;
    /**
     * Read from the "RoomId" intent extra; it is used for the info, like and quit requests and in
     * the share URLs.
     */
    private String RoomId;
    AccountStatus account;
    /**
     * Stays null until request_Info succeeds, which is why the share button checks it first.
     */
    ModelLive listModel;
    ListView mListView;
    FetalEducationLiveMusicAdapter adapter;

    private JSONObject mJSONObject;
    /**
     * From the "chatroom_id" extra; the same id is used to join, to look up the conversation, as
     * the message receipt and to leave the room.
     */
    private String chatroom_id;

    /**
     * Chat lines that back the adapter; they are added only on the UI thread, from handler or from
     * runOnUiThread after a send.
     */
    List<String> list = new ArrayList<String>();
    /**
     * One timer for the activity's lifetime; initView schedules the like report on it and
     * onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private boolean isHide = false;
    private int virtual_like_count = 0;      //机器点赞数
    private int userClickCount = 0;          //用户点赞数
    private int userClickCountTemp = 0;      //用户点赞中间值
    KeyboardLayout content;

    String uid = null;
    EMConversation conversation;
    EMMessage message;
    String userName;
    /**
     * Displayed like total: the server's real like_count plus the current virtual count, as set by
     * request_Info and raised by command messages.
     */
    private int likeCount;                  //总点赞数
    /**
     * Built on the thread that creates the activity, so handleMessage runs on the UI thread.
     * Codes: 1 appends a chat line (a null obj only refreshes), 2 runs updateLike, 3 and 4 set
     * view_num from the "likeCount" or "likeCount1" bundle entry, 5 sets people_num from
     * "likeCount2", 6 finishes. A missing bundle key reads as 0, and negative counts are shown as
     * "0".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj != null) {
                    list.add((String) msg.obj);
                }
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                updateLike();
            } else if (msg.what == 3) {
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
            } else if (msg.what == 6) {
                finish();
            }
        }
    };
    /**
     * Handed to the share alert built in the share branch of onClick.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Replaced with a new popup each time show() runs; the option listeners dismiss whichever one
     * is current.
     */
    private PopupWindow mMenu;

    /**
     * Resumes camera capture and streaming; relies on initView having already created the manager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMediaStreamingManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMediaStreamingManager.pause();
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    /**
     * The receiver is registered before initView and unregistered in onDestroy, so the two calls
     * must stay paired.
     */
    @Override
    public void init() {


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
//		初始化控件
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        pinglun = (ImageView)findViewById(R.id.pinglun);
        tool = (LinearLayout)findViewById(R.id.tool);
        rl_input = (RelativeLayout)findViewById(R.id.rl_input);
        rl_top = (RelativeLayout)findViewById(R.id.rl_top);
        rl_input.setBackgroundColor(Color.WHITE);
        live_input = (EditText)findViewById(R.id.live_input);
        content = (KeyboardLayout)findViewById(R.id.content);
        mCloseLive = (ImageView) findViewById(R.id.img_close_live);
        live_send = (Button) findViewById(R.id.live_send);
        live_send.setOnClickListener(this);
        account = AccountStatus.getAccountStatusInstance();
        name = (TextView) findViewById(R.id.name);
        introduce = (TextView) findViewById(R.id.introduce);
        people_num = (TextView) findViewById(R.id.people_num);
        view_num = (TextView) findViewById(R.id.view_num);
        mImg = (CircleImageView) findViewById(R.id.mImg);
        viewAndzan = (RelativeLayout) findViewById(R.id.viewAndzan);
        chatroom_id = getIntent().getStringExtra("chatroom_id");
        hide = (ImageView)findViewById(R.id.hide);
        mZan = (ImageView)findViewById(R.id.zan);
        share = (ImageView)findViewById(R.id.share);
        mChoose = (ImageView)findViewById(R.id.choose);
         ima_up = (ImageView) findViewById(R.id.ima_up) ;

        hide.setOnClickListener(this);
        mZan.setOnClickListener(this);
        share.setOnClickListener(this);
        pinglun.setOnClickListener(this);
        mCloseLive.setOnClickListener(this);
        mChoose.setOnClickListener(this);
        RoomId = getIntent().getStringExtra("RoomId");
        // Keyboard state -3 hides the top bar and the like area; -2 brings back the toolbar, top
        // bar and like area and hides the input row again.
        content.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -3:
                        rl_top.setVisibility(View.GONE);
                        viewAndzan.setVisibility(View.GONE);
                        break;
                    case -2:
                        tool.setVisibility(View.VISIBLE);
                        rl_input.setVisibility(View.GONE);
                        rl_top.setVisibility(View.VISIBLE);
                        viewAndzan.setVisibility(View.VISIBLE);
                        break;
                }
            }

        });
        // Runs asynchronously and builds its URL from RoomId, so RoomId must be read from the
        // intent before this call.
        request_Info();

        //加入聊天室
        EMChatManager.getInstance().joinChatRoom(chatroom_id, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {

            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });

        /*
       工具方法，用于定义视频显示容器的对齐模式，
       控制视频采集画面的缩放行为，将画面缩放到适合目标容器的大小，
       并将采集的画面按照传入的比例调整，以尽可能的填充目标容器
     */
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);  //以全屏的方式显示
        //GLSurfaceView：用于 Android 平台上显示处理后的视频，提供预览画面的显示容器
        GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);
        // The extra is passed to setPublishUrl as is; if it is not a valid URI the exception is
        // only printed, and prepare still runs with this profile.
        String streamJsonStrFromServer = getIntent().getStringExtra("stream_json_str");

        //推流信息
        mProfile = new StreamingProfile();
        try {

            // Quality 10 is also the value the first popup option sets; the other two options set
            // 11 and 12.
            mProfile.setVideoQuality(10)
                    .setAudioQuality(11)
                    .setEncodingSizeLevel(2)
                    /*
                    SRC（码率相关）：该模式中的量化器是动态调整的，以获得恒定的视觉质量为目的，
                    对关键帧进行了加权，当实际的视觉质量达到用户设置的画面质量时，能更大程度的减少码率消耗。“画质优先”模式适应性更强，
                    在画面缓慢或剧烈变化时，输出码率和画质都更加稳定；
                     */
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                    .setPublishUrl(streamJsonStrFromServer)
                    /*
                  码率自适应：网络拥塞的时候自动降低码率从而控制网络负载，网络恢复的时候自动提升码率还原输出效果。
                 */
                    .setAdaptiveBitrateEnable(true);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    /*
       开始设置采集相关的参数
     */
        CameraStreamingSetting setting = new CameraStreamingSetting();
        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)                       //设置连续对焦
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFocusMode("continuous-video")                   //设置对焦模式
                .setBuiltInFaceBeautyEnabled(true)                            //使用 SDK 内置的美颜功能
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.5f, 0.5f, 0.5f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)    //美颜功能设置
                .setFrontCameraMirror(true);

        /*
            AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC 的含义为视频软编，音频软编
         */
        mMediaStreamingManager = new MediaStreamingManager(this, afl, glSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);

        /*
            在开启直播前，需要对音视频流的格式进行配置。音视频流的格式包括编码方式、比特率、编码帧率及视频编码格式预设参数定义，
           相应的参数分别为视频画面质量、音频质量、编码码率、编码格式类型和视频编码尺寸等级
         */
        mMediaStreamingManager.prepare(setting, mProfile);
        // Routes state changes such as READY and IOERROR to onStateChanged.
        mMediaStreamingManager.setStreamingStateListener(this);

    /*
      设置连接过程中的事件监听
     */
        StreamingSessionListener mStreamingSessionListener = new StreamingSessionListener() {
            @Override
            public boolean onRestartStreamingHandled(int i) {
/*
    重启推流
    一些网络异常会导致推流的过程中断，此时重新开始推流。
*/
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaStreamingManager != null) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();
                return false;
            }

            @Override
            public boolean onRecordAudioFailedHandled(int i) {
                return false;
            }

            @Override
            public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
                return null;
            }
        };

        mMediaStreamingManager.setStreamingSessionListener(mStreamingSessionListener);
        /*
            注册. 接收消息监听
         */
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged, EMNotifierEvent.Event.EventNewCMDMessage});

        // Turns off sound, vibration and background notifications for incoming chat while this
        // screen is open.
        EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
        chatOptions.setNotifyBySoundAndVibrate(false);
        chatOptions.setShowNotificationInBackgroud(false);
        EMChatManager.getInstance().setChatOptions(chatOptions);

        mListView = (ListView) findViewById(R.id.listview);

      adapter = new FetalEducationLiveMusicAdapter();
        mListView.setAdapter(adapter);
        // Shows the jump-to-bottom arrow while the first visible row is more than six rows above
        // the end. For example, with 20 lines, first row 10 gives 10 < 14, so the arrow shows;
        // first row 14 gives 14 < 14, which is false, so it hides.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() < (list.size() - 6)) {
                    ima_up.setVisibility(View.VISIBLE);
                } else {
                    ima_up.setVisibility(View.GONE);

                }
            }
        });

        ima_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the end of the chat list so the newest line is in view.
                mListView.setSelection(list.size());
            }
        });

        EnterEntity enterEntity = account.getEnterEntity();
        // With no enter entity, uid and userName remain null; requestService then posts a null
        // userid and sent messages carry a null name.
        if(enterEntity!=null){
            uid = enterEntity.getUserId();
            userName = enterEntity.getUserName();
        }
        // Room messages are kept in the conversation keyed by the chat room id.
        conversation = EMChatManager.getInstance().getConversation(chatroom_id);
        // Each send creates a fresh message.
        message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.ChatRoom);

        // First fires at once, then every 5000 ms on the timer thread. It only posts code 2, so
        // updateLike runs on the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message hand = new Message();
                hand.what = 2;
                handler.sendMessage(hand);
            }
        }, 0, 5000);    //点赞上报间隔
    }

    /**
     * Caches the text view of a chat row, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView musicName;
    }

    // 获得当前时间戳（秒为单位）
    public String getTime() {
        long time = System.currentTimeMillis() / 1000;
        String str = String.valueOf(time);
        return str;
    }

    //房主退出接口
    @Override
    public void requestService() {
        KJStringParams params = new KJStringParams();
        params.put("userid", uid);
        params.put("roomid", RoomId);
        KJHttpDes kjHttp = new KJHttpDes(aty);
        kjHttp.post("http://api.example/app/live/anchorquit?", params, new HandshakeStringCallBack(aty, false) {

            @Override
            public void onHandshakeSuccess(String data, int code, String msg) {
                Log.e("ssssssss", msg);
                SWCameraStreamingActivity.this.doCommand(data);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public void doCommand(String data) {
        // Called from requestService's success callback; the quit response data is not used.
        finish();
    }

    @Override
    public void setRootView() {
        // The keep-screen-on flag is set before the content view so the display does not dim
        // during the broadcast.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_swcamera_streaming);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Asks for confirmation first; only "是" calls requestService, and "否" has no listener,
            // so it just closes the dialog.
            case R.id.img_close_live:
                new ConfirmDialog(aty).setTitle("是否关闭当前直播").setTwoButtonListener("是", new ConfirmDialog.OnConfirmDialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        requestService();

                    }
                }, "否", null).show();

                break;

            case R.id.pinglun:
                // Swaps the toolbar for the input row, clears the old text and forces the soft
                // keyboard up, hiding the top bar and like area while typing.
                tool.setVisibility(View.GONE);
                rl_input.setVisibility(View.VISIBLE);
                live_input.requestFocus();
                live_input.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(live_input, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
                rl_top.setVisibility(View.GONE);
                viewAndzan.setVisibility(View.GONE);
                break;
            case R.id.zan:
                // The zan button switches between the cameras; it does not touch any like counter.
                mMediaStreamingManager.switchCamera();

                break;
            case R.id.hide:
                // isHide records the current state, so each tap flips the icon and the visibility
                // of the top bar, the like area and the chat list together.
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
                // Nothing is shared until request_Info has filled listModel, because the title
                // comes from its data.
                if (listModel == null || listModel.getData() == null) {
                    break;
                }
                ShareEntity shareEntity2 = new ShareEntity();
                shareEntity2.setContent("【示例App-直播课堂】聚焦备孕、月子、产后三大时期，容纳早教、营养、健康、辣妈四大分类，为用户提供“一个核心，多元发散”的面对面互动。");
                shareEntity2.setTitle(listModel.getData().getTitle());
                shareEntity2.setUrl("http://m.example/jk/live/" + RoomId + ".html");
                shareEntity2.setCatid("normal");
                shareEntity2.setCopyUrl("http://m.example/jk/live/" + RoomId + ".html");
                shareEntity2.setCollect(false);
                C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntity2, mController, false);
                c_MoreAlert.show();
                break;
            case R.id.live_send:
                // Input is trimmed first, so text of only spaces counts as empty and shows the
                // toast instead of sending.
                if(StringUtils.isEmpty(live_input.getText().toString().trim())){
                    ToastUtil.toast(aty,"不能发送空消息");
                }else{
                    TextMessageBody txtBody = new TextMessageBody(live_input.getText().toString().trim());
                    // A new message is built for each send, with the sender's name as the
                    // "userName" attribute and the room id as the receipt; it is added to the
                    // local conversation before sending.
                    message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.setChatType(EMMessage.ChatType.ChatRoom);
                    message.addBody(txtBody);
                    message.setAttribute("userName", userName);
                    message.setReceipt(chatroom_id);
                    conversation.addMessage(message);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // The chat SDK calls back on its own thread; the views change on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.toast(aty,"發送成功");
                                    SWCameraStreamingActivity.this.hideSoftInput(aty, live_input);
                                    // The line is built from live_input as it reads when the
                                    // callback runs; the field is cleared the next time the
                                    // comment button is tapped, not here.
                                    list.add(userName + ":  " + live_input.getText().toString().trim());
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }
                break;
            case R.id.choose:
                show(v);
                break;
        }


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a key repeat opens the confirmation; the event is still
        // passed to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new ConfirmDialog(aty).setTitle("是否关闭当前直播").setTwoButtonListener("是", new ConfirmDialog.OnConfirmDialogClickListener() {
                @Override
                public void onClick(ConfirmDialog dialog, View v) {
                   requestService();

                }
            }, "否", null).show();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a popup with three quality options above the tapped button. Each option dismisses the
     * popup, changes the button icon, stops streaming, sets video quality 10, 11 or 12 on the
     * shared profile, applies it and starts streaming again on a new thread.
     */
    void show(View v) {
        mChoose.setImageResource(R.drawable.liuchang);

        View view = getLayoutInflater().inflate(
                R.layout.choose_qingxidu, null);
        ImageView liuchang = (ImageView) view.findViewById(R.id.liuchang);
        ImageView gaoqing = (ImageView) view.findViewById(R.id.gaoqing);
        ImageView chaoqing = (ImageView) view.findViewById(R.id.chaoqing);
        liuchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
                mChoose.setImageResource(R.drawable.liuchang_2);
                // Streaming is stopped before the changed profile is applied, then started again
                // with it.
                mMediaStreamingManager.stopStreaming();
                mProfile.setVideoQuality(10);
                mMediaStreamingManager.setStreamingProfile(mProfile);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaStreamingManager != null) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();


            }
        });
        gaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
                mChoose.setImageResource(R.drawable.gaoqin_1);
                mMediaStreamingManager.stopStreaming();
                mProfile.setVideoQuality(11);
                mMediaStreamingManager.setStreamingProfile(mProfile);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaStreamingManager != null) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();
            }
        });
        chaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
                mChoose.setImageResource(R.drawable.chaoqin_1);

                mMediaStreamingManager.stopStreaming();
                mProfile.setVideoQuality(12);
                mMediaStreamingManager.setStreamingProfile(mProfile);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaStreamingManager != null) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();
            }
        });

        // The popup is 40 dp wide and 130 dp tall, converted with dip2px; the true flag makes it
        // focusable.
        mMenu = new PopupWindow(view, dip2px(this, 40), dip2px(this, 130), true);

        // A background drawable is set together with outside-touchable so a tap outside the popup
        // dismisses it.
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        mMenu.setOutsideTouchable(true);
        // A measure spec of 0 means unspecified size, so this gives the content's natural height,
        // which is used to lift the popup.
        view.measure(0, 0);
        int height = view.getMeasuredHeight();

        // 弹出菜单显示在按钮上方
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup's top edge goes at the button's screen y minus the measured height, so it sits
        // directly above the button at the same x.
        mMenu.showAtLocation(v, 0x00000000, location[0], location[1] - height);


    }

    /**
     * Scales dp by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel for positive values: 40 dp at density 1.5 gives 60.5, so 60; 130 dp gives 195.5, so
     * 195.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {
        // Only READY and IOERROR are handled; every other state is ignored.
        switch (streamingState) {
            case READY:
                /*
                SDK Ready，准备就绪后开始推流
                开始推流：
                */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaStreamingManager != null) {
                            mMediaStreamingManager.startStreaming();
                        }
                    }
                }).start();

                break;
            case IOERROR:
                //IOERROR：网络连接失败
                ToastUtil.toast(aty, "网络异常，您已断开直播，请重新进入");
                // A network failure ends the screen outright, without calling the quit endpoint.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes init and initView in turn: the receiver, the like timer (no more code 2 posts),
        // the streaming manager, the chat listener and the chat room.
        unregisterReceiver(connectionReceiver);
        timer.cancel();
        mMediaStreamingManager.destroy();
        EMChatManager.getInstance().unregisterEventListener(this);
        EMChatManager.getInstance().leaveChatRoom(chatroom_id);
    }

    /**
     * GETs the room's anchor info and fills the header from it. If account_type is "1" the
     * expert's picture and name are used, otherwise the user's avatar and nickname. A "[model]"
     * marker in an image URL is replaced with "m" before loading. Descriptions longer than 15
     * characters are cut to their first 15 followed by "...": a 20-character text shows 15 plus
     * the dots, while one of exactly 15 is shown whole.
     */
    public void request_Info() {
        KJHttpDes http = new KJHttpDes(aty);
        String url = "http://api.example/app/live/anchorinfo?roomid=" + RoomId;
        http.urlGet(url, new HandshakeStringCallBack(aty, false) {
                    @Override
                    public void onHandshakeSuccess(String data, int code, String msg) {
                        Gson gson = new Gson();
                        listModel = gson.fromJson(data, ModelLive.class);
                        if (listModel.getData().getAccount_type().equals("1")) {
                            if (!listModel.getData().getExpertInfo().getPic().contains("[model]")) {
                                MyImageLoader.getInstance(aty).displayImage(listModel.getData().getExpertInfo().getPic(), mImg);
                            } else {
                                String picUrl = listModel.getData().getExpertInfo().getPic().replace("[model]", "m");
                                MyImageLoader.getInstance(aty).displayImage(picUrl, mImg);
                            }
                            name.setText(listModel.getData().getExpertInfo().getExpertName());
                            if (listModel.getData().getDesc().length() <= 15) {
                                introduce.setText(listModel.getData().getDesc());
                            } else {
                                introduce.setText(listModel.getData().getDesc().subSequence(0, 15) + "...");
                            }
                        } else {
                            // The user avatar is loaded only when its URL is non-empty; the expert
                            // branch loads its picture without this check.
                            if (!StringUtils.isEmpty(listModel.getData().getUserInfo().getAvatarUrl())) {
                                if (!listModel.getData().getUserInfo().getAvatarUrl().contains("[model]")) {
                                    MyImageLoader.getInstance(aty).displayImage(listModel.getData().getUserInfo().getAvatarUrl(), mImg);
                                } else {
                                    String picUrl = listModel.getData().getUserInfo().getAvatarUrl().replace("[model]", "m");
                                    MyImageLoader.getInstance(aty).displayImage(picUrl, mImg);
                                }
                            }
                            name.setText(listModel.getData().getUserInfo().getNickName());
                            if (listModel.getData().getDesc().length() <= 15) {
                                introduce.setText(listModel.getData().getDesc());
                            } else {
                                introduce.setText(listModel.getData().getDesc().subSequence(0, 15) + "...");
                            }
                        }

                        // Stores the starting total and the virtual part separately, so later
                        // command messages can replace the virtual part without losing the real
                        // count.
                        likeCount = listModel.getData().getLike_count() + listModel.getData().getVirtual_like_count();
                        virtual_like_count = listModel.getData().getVirtual_like_count();
                        // Online counts of zero or below are shown as "0".
                        if (listModel.getData().getOnline_count() > 0) {
                            people_num.setText(listModel.getData().getOnline_count() + "");
                        } else {
                            people_num.setText("0");
                        }
                        view_num.setText((listModel.getData().getLike_count() + listModel.getData().getVirtual_like_count()) + "");
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                }

        );

    }


    //点赞接口
    public void updateLike() {

        // Runs on the UI thread every five seconds and skips the request when there were no taps.
        // The pending taps move into userClickCountTemp and the counter restarts at 0: with 3
        // taps, temp becomes 3 and count 0. On failure the 3 are added back, so count becomes 3
        // plus any new taps. On success temp keeps 3 until a command message's like_count resets
        // it.
        if (userClickCount != 0) {

            userClickCountTemp = userClickCount;
            userClickCount = 0;
            KJStringParams params = new KJStringParams();
            params.put("roomid", RoomId + "");
            params.put("like_count", userClickCountTemp + "");
            KJHttpDes kjHttp = new KJHttpDes(aty);
            kjHttp.post("http://api.example/app/live/changelikecount?", params, new HandshakeStringCallBack(aty, false) {

                @Override
                public void onHandshakeSuccess(String data, int code, String msg) {
                }


                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On failure the sent batch is added back to userClickCount for the next tick.
                    userClickCount += userClickCountTemp;
                    userClickCountTemp = 0;
                }
            });
        }

    }

    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {

        switch (emNotifierEvent.getEvent()) {
            // Chat text is handed to handler with what=1, which adds it to list on the main
            // thread and refreshes the view.
            case EventNewMessage: {
                //收到消息
                EMMessage message = (EMMessage) emNotifierEvent.getData();

                // The sender's display name is read from the "toNickName" attribute and may be
                // null; a missing "type" defaults to "en".
                String userName = message.getStringAttribute("toNickName", null);
                String type = message.getStringAttribute("type", "en");

                MessageBody body = message.getBody();
                String s = body.toString();
                String content;
                // Takes the text from two characters after the first colon up to, but not
                // including, the last character. For a string like txt:"hello", the colon is at 3,
                // so substring(5, 10) gives hello. With no colon the start becomes index 1.
                content = s.substring(s.indexOf(":") + 2, s.length() - 1);

                // Room-entry and "Gag" notices are shown as sent, without the sender-name prefix.
                if (!(type.equals("enterChatroom") || type.equals("Gag"))) {
                    content = userName + ":  " + content;
                }
                Message hand = new Message();
                hand.what = 1;
                hand.obj = content;
                handler.sendMessage(hand);

                break;
            }
            //收到透传消息
            case EventNewCMDMessage: {
                EMMessage cmdMessage = (EMMessage) emNotifierEvent.getData();
                //获取消息body
                CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMessage.getBody();
                String action = cmdMsgBody.action;//获取自定义action
                int online_count = 0;
                try {
                    online_count = cmdMessage.getIntAttribute("online_count");
                    Message hand = new Message();
                    hand.what = 5;
                    Bundle bundle = new Bundle();
                    bundle.putInt("likeCount2", online_count);
                    hand.setData(bundle);
                    handler.sendMessage(hand);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }

                try {
                    int likeCount2 = 0;
                    int virtual_like_count2 = cmdMessage.getIntAttribute("virtual_like_count");
                    if (virtual_like_count != 0) {
                        // Replaces the old virtual part with the new one and adds pending taps.
                        // Example: likeCount 100 with old virtual 20, new virtual 30,
                        // userClickCount 2 and temp 3 gives 100 - 20 + 30 + 2 + 3 = 115. likeCount
                        // itself is not changed here; only virtual_like_count is updated.
                        likeCount2 = this.likeCount - virtual_like_count + virtual_like_count2 + userClickCount + userClickCountTemp;
                    } else {
                        likeCount2 = this.likeCount + virtual_like_count2 + userClickCount + userClickCountTemp;
                    }
                    virtual_like_count = virtual_like_count2;
                    Message hand = new Message();
                    hand.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putInt("likeCount1", likeCount2);
                    hand.setData(bundle);
                    handler.sendMessage(hand);

                } catch (Exception e) {

                }

                try {
                    int likeCount1 = 0;
                    int like_count = cmdMessage.getIntAttribute("like_count");
                    // Clears the in-flight batch, since the server's like_count is then taken to
                    // include it.
                    userClickCountTemp = 0;
                    if (virtual_like_count != 0) {
                        // Accepts the server's real count only if it is not below the real part
                        // already held. Continuing the example: likeCount 100 and virtual 30 give
                        // 70; a like_count of 85 is at least 70, so likeCount becomes 85 + 30 + 2
                        // = 117. A like_count of 60 leaves 100 as it is.
                        if (like_count >= (this.likeCount - virtual_like_count)) {
                            likeCount1 = like_count + virtual_like_count + userClickCount + userClickCountTemp;
                            this.likeCount = likeCount1;
                        }
                    } else {
                        if (like_count >= this.likeCount) {
                            likeCount1 = like_count + userClickCount + userClickCountTemp;
                            this.likeCount = likeCount1;
                        }
                    }
                    Message hand = new Message();
                    hand.what = 3;
                    Bundle bundle = new Bundle();
                    // The total is posted even when the server count was not accepted, so view_num
                    // shows the stored likeCount.
                    bundle.putInt("likeCount", this.likeCount);
                    hand.setData(bundle);
                    handler.sendMessage(hand);
                } catch (Exception e) {

                }
                break;
            }
        }

    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     * @param editText
     */
    public void hideSoftInput(Activity activity, View editText) {
        // Only the window token of the passed view is used to close the keyboard.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }


    //定义内部类
    class FetalEducationLiveMusicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The null check means a missing list shows an empty chat instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not the chat text; the text is read straight from list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated only when no recycled view is offered; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = View.inflate(aty, R.layout.live_danmu, null);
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

    //直播信息
    public class ModelLive {
        private int code;
        private LiveListModel.LiveDec data;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public LiveListModel.LiveDec getData() {
            return data;
        }

        public void setData(LiveListModel.LiveDec data) {
            this.data = data;
        }
    }

    /**
     * Registered in init and unregistered in onDestroy. On each connectivity broadcast it looks up
     * the mobile and Wi-Fi network info; the mobile info is read only when Wi-Fi is not connected
     * and mobile info exists.
     */
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!wifiNetInfo.isConnected() && mobNetInfo != null) {
                mobNetInfo.isConnected();
            }
        }
    };

}
