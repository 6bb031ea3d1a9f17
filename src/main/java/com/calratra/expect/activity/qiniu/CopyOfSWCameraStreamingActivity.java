/*
 * Publishes the device camera as a live stream while running a chat room beside it. init() reads
 * chatroom_id, RoomId and stream_json_str from the launching intent, fetches the anchor's profile,
 * joins the chat room, prepares the streaming manager with software codecs and starts a 5-second
 * timer. Streaming starts only when the manager reports READY, always on a separate thread. Chat
 * and command events from onEvent, and the timer ticks, become Message objects that the handler
 * applies to the views and like counters on the main thread. Closing goes through a confirm
 * dialog, requestService and doCommand, and onDestroy releases the receiver, timer, stream and
 * chat room.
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

/**
 * 相机录制推流
 * 
 */
public class CopyOfSWCameraStreamingActivity extends MyActivity implements
		StreamingStateChangedListener, EMEventListener {

	/**
	 * Created in init(). Lifecycle and click code uses it without a null check, while every
	 * background start thread checks it for null first.
	 */
	private MediaStreamingManager mMediaStreamingManager;
	/**
	 * Kept as a field so the quality menu in show() can change the video quality on the same
	 * profile and hand it back to the manager.
	 */
	private StreamingProfile mProfile;
	/**
	 * Chat lines shown by the adapter. New lines come from handler code 1 and from a successful
	 * send. The scroll listener and ima_up also read its size.
	 */
	List<String> list = new ArrayList<>();
	private RelativeLayout rl_input;
	private RelativeLayout rl_top;
	private EditText live_input;
	KeyboardLayout content;
	private ImageView mCloseLive;
	private Button live_send;
	AccountStatus account;
	FetalEducationLiveMusicAdapter adapter;
	ListView mListView;
	ModelLive listModel;
	private CircleImageView mImg;
	private TextView name;
	private TextView introduce;
	private TextView people_num;
	private TextView view_num;
	/**
	 * Runs the task scheduled at the end of init(); onDestroy cancels it.
	 */
	private Timer timer = new Timer();
	private TimerTask timerTask;
	/**
	 * Tracks whether the hide button has hidden the overlay, so each click flips between the two
	 * states.
	 */
	private boolean isHide = false;
	/**
	 * A new popup is built on every show() call; each quality option dismisses it before
	 * restarting the stream.
	 */
	private PopupWindow mMenu;
	private ImageView ima_up;
	private ImageView pinglun;
	private LinearLayout tool;
	/**
	 * Left null when the account has no EnterEntity. It is sent as the userName attribute and used
	 * as the prefix for the user's own chat lines.
	 */
	String userName;
	/**
	 * Sent as userid when leaving the live room; null if no EnterEntity was found.
	 */
	String uid = null;
	EMMessage message;
	EMConversation conversation;
	private RelativeLayout viewAndzan;
	/**
	 * Room key on the HTTP side: used in the anchor-info query, the quit and like-count posts, and
	 * the share URL.
	 */
	private String RoomId;
	/**
	 * Chat-room key on the messaging side: used to join, leave, look up the conversation and
	 * address sent messages.
	 */
	private String chatroom_id;
	private JSONObject mJSONObject;
	private ImageView hide;
	private ImageView share;
	private ImageView mZan;
	private ImageView mChoose;

	@Override
	public void onStateChanged(StreamingState state, Object extra) {
		// READY starts the stream on a new thread, so the callback returns without waiting for
		// startStreaming. IOERROR tells the user the connection dropped and closes the page.
		switch (state) {
		case READY:
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (mMediaStreamingManager != null) {
						mMediaStreamingManager.startStreaming();// 调用 startStreaming
																// 开始推流
					}
				}
			}).start();
			break;
		case IOERROR:
			ToastUtil.toast(aty, "网络异常，您已断开直播，请重新进入");
			finish();
		default:
			break;
		}
	}

	/**
	 * Resumes the manager together with the activity; onPause below is the matching half.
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

	/** 初始化界面、推流及聊天室 **/
	@Override
	public void init() {

		// Registered here and unregistered in onDestroy. The two calls must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(connectionReceiver, intentFilter);

		pinglun = (ImageView) findViewById(R.id.pinglun);
		tool = (LinearLayout) findViewById(R.id.tool);
		rl_input = (RelativeLayout) findViewById(R.id.rl_input);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_input.setBackgroundColor(Color.WHITE);
		live_input = (EditText) findViewById(R.id.live_input);
		content = (KeyboardLayout) findViewById(R.id.content);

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

		// Must be read before joinChatRoom and getConversation below, which both use it.
		chatroom_id = getIntent().getStringExtra("chatroom_id");

		hide = (ImageView) findViewById(R.id.hide);
		mZan = (ImageView) findViewById(R.id.zan);
		share = (ImageView) findViewById(R.id.share);
		mChoose = (ImageView) findViewById(R.id.choose);
		ima_up = (ImageView) findViewById(R.id.ima_up);

		hide.setOnClickListener(this);
		mZan.setOnClickListener(this);
		share.setOnClickListener(this);
		pinglun.setOnClickListener(this);
		mCloseLive.setOnClickListener(this);
		mChoose.setOnClickListener(this);

		// Must be set before request_Info() runs, because that method builds its query from it.
		RoomId = getIntent().getStringExtra("RoomId");
		// State -2 restores the toolbar, top bar and viewAndzan and hides the input row. State -3
		// hides the top bar and viewAndzan so the input row stays visible above the keyboard.
		content.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				case -2: // 软键盘收起
					tool.setVisibility(View.VISIBLE);
					rl_input.setVisibility(View.GONE);
					rl_top.setVisibility(View.VISIBLE);
					viewAndzan.setVisibility(View.VISIBLE);
					break;
				case -3: // 软键盘弹出
					rl_top.setVisibility(View.GONE);
					viewAndzan.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		});

		// Asynchronous: listModel stays null until the callback arrives, and the share button
		// checks for that.
		request_Info();
		// Neither the success nor the error callback of the join does anything.
		EMChatManager.getInstance().joinChatRoom(chatroom_id,
				new EMValueCallBack<EMChatRoom>() {

					@Override
					public void onSuccess(EMChatRoom value) {
					}

					@Override
					public void onError(int error, String errorMsg) {
					}
				});

		AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
		afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
		GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);

		String streamJsonStrFromServer = getIntent().getStringExtra(
				"stream_json_str");
		// A video quality of 10 here matches the first option in the quality menu, which sets 10
		// again. The publish URL is the intent's stream_json_str. If setPublishUrl throws
		// URISyntaxException, the trace is printed and the profile is used as it stands.
		mProfile = new StreamingProfile();
		try {
			mProfile.setVideoQuality(10)
					.setAudioQuality(11)
					.setEncodingSizeLevel(2)
					.setEncoderRCMode(
							StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
					.setPublishUrl(streamJsonStrFromServer)
					.setAdaptiveBitrateEnable(true);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Back camera with 16:9 medium preview, continuous video focus, built-in beauty with all
		// three parameters at 0.5 and the beauty filter. Front mirroring applies once the zan
		// button switches to the front camera.
		CameraStreamingSetting setting = new CameraStreamingSetting();
		setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
				.setContinuousFocusModeEnabled(true)
				.setCameraPrvSizeLevel(
						CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
				.setCameraPrvSizeRatio(
						CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
				.setFocusMode("continuous-video")
				.setBuiltInFaceBeautyEnabled(true)
				.setFaceBeautySetting(
						new CameraStreamingSetting.FaceBeautySetting(0.5f,
								0.5f, 0.5f))
				.setVideoFilter(
						CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
				.setFrontCameraMirror(true);

		// Binds the preview to the aspect layout and GL surface. prepare() must run before any
		// startStreaming call, and the state listener set next is what receives READY.
		mMediaStreamingManager = new MediaStreamingManager(this, afl,
				glSurfaceView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
		mMediaStreamingManager.prepare(setting, mProfile);
		mMediaStreamingManager.setStreamingStateListener(this);
		// Audio failures return false, so they are not marked handled. A restart request starts
		// streaming on a new thread and still returns false. No preview size is picked here, since
		// null is returned.
		mMediaStreamingManager
				.setStreamingSessionListener(new StreamingSessionListener() {
					@Override
					public boolean onRecordAudioFailedHandled(int code) {
						return false;
					}

					@Override
					public boolean onRestartStreamingHandled(int code) {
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
					public Camera.Size onPreviewSizeSelected(
							List<Camera.Size> list) {
						return null;
					}
				});

		// 注册消息接收监听
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged,
						EMNotifierEvent.Event.EventNewCMDMessage });
		// 获取环信设置实例
		EMChatOptions mChatOptions = EMChatManager.getInstance()
				.getChatOptions();
		mChatOptions.setNotifyBySoundAndVibrate(false);// 设置不使用声音和震动提醒
		mChatOptions.setShowNotificationInBackgroud(false);// 设置不再状态栏提醒
		// The options object was changed in place above; this call applies it to the chat manager.
		EMChatManager.getInstance().setChatOptions(mChatOptions);

		mListView = (ListView) findViewById(R.id.listview);
		adapter = new FetalEducationLiveMusicAdapter();
		mListView.setAdapter(adapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Shows ima_up while the first visible row is more than 6 rows above the end. For
				// example, with 20 lines and first visible row 10, 10 < 14 shows the button; at
				// row 15 it hides.
				if (view.getFirstVisiblePosition() < list.size() - 6) {
					ima_up.setVisibility(View.VISIBLE);
				} else {
					ima_up.setVisibility(View.GONE);
				}
			}
		});

		ima_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selects position list.size(), which scrolls to the newest line.
				mListView.setSelection(list.size());
			}
		});

		// With no EnterEntity, uid and userName keep their null defaults.
		EnterEntity enterEntity = account.getEnterEntity();
		if (null != enterEntity) {
			uid = enterEntity.getUserId();
			userName = enterEntity.getUserName();
		}
		// Room messages are kept in the conversation keyed by the chat room id.
		conversation = EMChatManager.getInstance().getConversation(chatroom_id);
		// A message object is created here, and each send creates a fresh one.
		message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.ChatRoom);

		// The first run has no delay, and later runs come every 5000 ms. The task runs on the
		// Timer's own thread, so it only posts code 2, and updateLike runs on the main thread
		// through the handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message hand = new Message();
				hand.what = 2;
				handler.sendMessage(hand);
			}
		}, 0, 5 * 1000);

	}

	/** 获取当前时间（秒） **/
	public String getTime() {
		// Milliseconds divided by 1000 truncates: 1700000000999 ms gives "1700000000".
		long time = System.currentTimeMillis() / 1000;
		String str = String.valueOf(time);
		return str;

	}

	/** 通知服务器主播退出直播 **/
	@Override
	public void requestService() {
		// Posts userid and roomid. Only a successful handshake reaches doCommand and finishes the
		// page; on failure the page stays open.
		KJStringParams params = new KJStringParams();
		params.put("userid", uid);
		params.put("roomid", RoomId);

		KJHttpDes kjHttp = new KJHttpDes(aty);
		kjHttp.post("http://open.api.host.example/app/live/anchorquit?", params,
				new HandshakeStringCallBack(aty, false) {
					@Override
					public void onHandshakeSuccess(String data, int errorNo,
							String message) {
						Log.e("ssssssss", message);
						doCommand(data);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/** 退出当前页面 **/
	@Override
	public void doCommand(String data) {
		// The response data is not read; any successful quit closes the page.
		finish();
	}

	@Override
	public void setRootView() {
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_swcamera_streaming);
	}

	/** 点击事件 **/
	@Override
	public void onClick(View v) {
		// The superclass gets the click first; the switch below only handles this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		// Only the "是" button calls requestService; "否" has a null listener and just closes the
		// dialog.
		case R.id.img_close_live:
			new ConfirmDialog(aty).setTitle("是否关闭当前直播")
					.setTwoButtonListener("是",
							new ConfirmDialog.OnConfirmDialogClickListener() {
								@Override
								public void onClick(ConfirmDialog dialog, View v) {
									requestService();

								}
							}, "否", null).show();
			break;
		// Opens the input row and clears the old text. The keyboard state -2 in init() undoes
		// these visibility changes when the keyboard closes.
		case R.id.pinglun:
			tool.setVisibility(View.GONE);
			rl_input.setVisibility(View.VISIBLE);
			live_input.requestFocus();
			live_input.setText("");
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(live_input, InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			rl_top.setVisibility(View.GONE);
			viewAndzan.setVisibility(View.GONE);
			break;
		// The zan button switches between the cameras of the running stream.
		case R.id.zan:
			mMediaStreamingManager.switchCamera();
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
		// Does nothing until request_Info has filled listModel and its data. The share page and
		// copy URLs are both built from RoomId.
		case R.id.share:
			if (listModel == null || listModel.getData() == null) {
				break;
			}
			ShareEntity shareEntity = new ShareEntity();
			shareEntity
					.setContent("【示例应用-直播课堂】聚焦备孕、月子、产后三大时期，容纳早教、营养、健康、辣妈四大分类，为用户提供“一个核心，多元发散”的面对面互动。");
			shareEntity.setTitle(listModel.getData().getTitle());
			shareEntity.setUrl("http://m.host.example/jk/live/" + RoomId
					+ ".html");
			shareEntity.setCatid("normal");
			shareEntity
					.setCopyUrl("http://m.host.example/jk/live/" + RoomId
							+ ".html");
			shareEntity.setCollect(false);
			// 通过UM一键分享到各个平台
			C_MoreAlert c_MoreAlert = new C_MoreAlert(this, shareEntity,
					mController, false);
			c_MoreAlert.show();
			break;
		// Trimmed text that is empty is rejected before any message is built.
		case R.id.live_send:
			if (StringUtils.isEmpty(live_input.getText().toString().trim())) {
				ToastUtil.toast(aty, "不能发送空消息");
				return;
			}

			TextMessageBody txtBody = new TextMessageBody(live_input.getText()
					.toString().trim());
			// A new message is built for each send, so the body and receipt of one send are never
			// added to the previous one. The message is added to the local conversation before it
			// is sent.
			message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setChatType(EMMessage.ChatType.ChatRoom);
			message.addBody(txtBody);
			message.setAttribute("userName", userName);
			message.setReceipt(chatroom_id);
			conversation.addMessage(message);

			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					// The line added to list is read again from live_input, which still holds the
					// text because only the input button clears it. onError and onProgress do
					// nothing, so a failed send adds no line.
					ToastUtil.toast(aty, "發送成功");
					hideSoftInput(aty, live_input);
					list.add(userName + ":  "
							+ live_input.getText().toString().trim());
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onError(int arg0, String arg1) {
				}

				@Override
				public void onProgress(int arg0, String arg1) {
				}
			});
			break;
		// Opens the quality popup above the choose button.
		case R.id.choose:
			show(v);
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held back key from opening extra dialogs; only the first
		// press asks.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			new ConfirmDialog(aty).setTitle("是否关闭当前直播")
					.setTwoButtonListener("是",
							new ConfirmDialog.OnConfirmDialogClickListener() {
								@Override
								public void onClick(ConfirmDialog dialog, View v) {
									requestService();

								}
							}, "否", null).show();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the quality popup and shows it just above the anchor view v. Each of the three
	 * options dismisses the popup and sets its own icon. It then stops streaming, sets video
	 * quality 10, 11 or 12 and applies the profile before starting the stream again on a new
	 * thread. The stop must come before setStreamingProfile, and the start must come after it.
	 */
	void show(View v) {
		mChoose.setImageResource(R.drawable.liuchang);

		// 加载布局
		View view = getLayoutInflater().inflate(R.layout.choose_qingxidu, null);

		ImageView liuchang = (ImageView) view.findViewById(R.id.liuchang);
		ImageView gaoqing = (ImageView) view.findViewById(R.id.gaoqing);
		ImageView chaoqing = (ImageView) view.findViewById(R.id.chaoqing);

		liuchang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenu.dismiss();
				mChoose.setImageResource(R.drawable.liuchang_2);
				mMediaStreamingManager.stopStreaming();
				mProfile.setVideoQuality(10);
				mMediaStreamingManager.setStreamingProfile(mProfile);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (mMediaStreamingManager != null) {
							mMediaStreamingManager.startStreaming();// 调用
																	// startStreaming
																	// 开始推流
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
							mMediaStreamingManager.startStreaming();// 调用
																	// startStreaming
																	// 开始推流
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
							mMediaStreamingManager.startStreaming();// 调用
																	// startStreaming
																	// 开始推流
						}
					}
				}).start();
			}
		});

		// Width 40 dp and height 130 dp are converted to pixels. Passing true makes the popup
		// focusable.
		mMenu = new PopupWindow(view, dip2px(this, 40), dip2px(this, 130), true);

		mMenu.setBackgroundDrawable(new BitmapDrawable());
		mMenu.setOutsideTouchable(true);
		// Measuring with 0 specs, which are UNSPECIFIED, gives the layout's natural height. The
		// popup is then placed so its bottom meets the anchor's top. For an anchor at y=1500 and a
		// menuHeight of 390, it is shown at y=1110.
		view.measure(0, 0);

		int menuHeight = view.getMeasuredHeight();

		int position[] = new int[2];
		// 参照某个控件的位置
		v.getLocationOnScreen(position);

		mMenu.showAtLocation(v, Gravity.NO_GRAVITY, position[0], position[1]
				- menuHeight);
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param context
	 * @param dipValue
	 * @return px值
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
		// 3.0, 40 dp gives 120.5, which becomes 120. At density 1.5, 130 dp gives 195.5, which
		// becomes 195.
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		// Releases what init() acquired: the receiver, timer, stream and event listener, then
		// leaves the chat room.
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
		timer.cancel();
		mMediaStreamingManager.destroy();
		EMChatManager.getInstance().unregisterEventListener(this);
		EMChatManager.getInstance().leaveChatRoom(chatroom_id);
	}

	/**
	 * Fetches the anchor's details for RoomId and fills the header. Account type "1" takes the
	 * picture and name from expertInfo; any other type takes the avatar and nickname from
	 * userInfo. Any "[model]" in an image URL becomes "m". The callback also sets likeCount and
	 * virtual_like_count, the starting values that onEvent adjusts later.
	 */
	public void request_Info() {
		KJHttpDes http = new KJHttpDes(aty);
		String url = "http://open.api.host.example/app/live/anchorinfo?roomid=" + RoomId;
		http.urlGet(url, new HandshakeStringCallBack(aty, false) {

			@Override
			public void onHandshakeSuccess(String data, int errorNo,
					String strMsg) {
				Gson gson = new Gson();
				listModel = gson.fromJson(data, ModelLive.class);
				if (listModel.getData().getAccount_type().equals("1")) {
					if (!listModel.getData().getExpertInfo().getPic()
							.contains("[model]")) {
						MyImageLoader.getInstance(aty).displayImage(
								listModel.getData().getExpertInfo().getPic(),
								mImg);
					} else {
						String picUrl = listModel.getData().getExpertInfo()
								.getPic().replace("[model]", "m");
						MyImageLoader.getInstance(aty).displayImage(picUrl,
								mImg);
					}
					name.setText(listModel.getData().getExpertInfo()
							.getExpertName());
					// Descriptions longer than 15 characters keep their first 15 and end with
					// "...". A 20-character text shows as 15 characters plus "...".
					if (listModel.getData().getDesc().length() <= 15) {
						introduce.setText(listModel.getData().getDesc());
					} else {
						introduce.setText(((listModel.getData().getDesc()
								.subSequence(0, 15) + "...")));
					}
				} else {
					if (!StringUtils.isEmpty(listModel.getData().getUserInfo()
							.getAvatarUrl())) {
						if (!listModel.getData().getUserInfo().getAvatarUrl()
								.contains("[model]")) {
							MyImageLoader.getInstance(aty)
									.displayImage(
											listModel.getData().getUserInfo()
													.getAvatarUrl(), mImg);
						} else {
							String avatarUrl = listModel.getData()
									.getUserInfo().getAvatarUrl()
									.replace("[model]", "m");
							MyImageLoader.getInstance(aty).displayImage(
									avatarUrl, mImg);
						}
					}
					name.setText(listModel.getData().getUserInfo()
							.getNickName());
					if (listModel.getData().getDesc().length() <= 15) {
						introduce.setText(listModel.getData().getDesc());
					} else {
						introduce.setText(((listModel.getData().getDesc()
								.subSequence(0, 15) + "...")));
					}
				}

				// The displayed total counts real and virtual likes together. The virtual part is
				// also stored on its own, so later virtual updates can replace it.
				likeCount = listModel.getData().getLike_count()
						+ listModel.getData().getVirtual_like_count();
				virtual_like_count = listModel.getData().getVirtual_like_count();
				// A zero or negative online count is shown as "0".
				if (listModel.getData().getOnline_count() > 0) {
					people_num.setText(listModel.getData().getOnline_count()
							+ "");
				} else {
					people_num.setText("0");
				}
				view_num.setText(listModel.getData().getLike_count()
						+ listModel.getData().getVirtual_like_count() + "");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}
		});
	}

	/**
	 * Renders list as chat rows. getItem returns the position rather than the string.
	 */
	class FetalEducationLiveMusicAdapter extends BaseAdapter {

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
			ViewHolder holder;
			// Inflates a row only when no recycled view is given. The ViewHolder in the tag avoids
			// a findViewById on reuse.
			if (convertView == null) {
				convertView = View.inflate(aty, R.layout.live_danmu, null);
				holder = new ViewHolder();
				holder.musicName = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.musicName.setText(list.get(position));

			return convertView;
		}
	}

	/**
	 * Caches the text view of one reused chat row.
	 */
	public class ViewHolder {
		TextView musicName;
	}

	/**
	 * Gson target for the anchor-info response. Only getData() is read by this screen.
	 */
	public class ModelLive {
		private int code;
		private String msg;
		private LiveListModel.LiveDec data;

		/**
		 * @return the code
		 */
		public int getCode() {
			return code;
		}

		/**
		 * @param code
		 *            the code to set
		 */
		public void setCode(int code) {
			this.code = code;
		}

		/**
		 * @return the msg
		 */
		public String getMsg() {
			return msg;
		}

		/**
		 * @param msg
		 *            the msg to set
		 */
		public void setMsg(String msg) {
			this.msg = msg;
		}

		/**
		 * @return the data
		 */
		public LiveListModel.LiveDec getData() {
			return data;
		}

		/**
		 * @param data
		 *            the data to set
		 */
		public void setData(LiveListModel.LiveDec data) {
			this.data = data;
		}

	}

	/**
	 * Message codes: 1 adds a chat line and redraws the chat list, 2 syncs likes, 3 and 4 set the like total, 5 sets
	 * the online count, and 6 closes the page. Negative counts are shown as 0. Every message is
	 * handled on the main thread, so the view updates are run from here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				if (msg.obj != null) {
					list.add((String) msg.obj);
				}
				adapter.notifyDataSetChanged();

			} else if (msg.what == 2) {
				updateLike();
			} else if (msg.what == 3) {
				// The bundle keys likeCount, likeCount1 and likeCount2 must match the keys onEvent
				// puts for codes 3, 4 and 5.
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
		};
	};

	/**
	 * Likes not yet sent to the server. updateLike moves them into userClickCountTemp, the batch
	 * in flight, and a failed post adds that batch back. virtual_like_count is the last virtual
	 * count received.
	 */
	private int userClickCount = 0;
	private int userClickCountTemp = 0;
	private int virtual_like_count = 0;

	/**
	 * Runs every 5 s on the main thread and does nothing while the pending count is 0. For
	 * example, 3 pending clicks become a batch of 3 and pending drops to 0. If the post fails
	 * after 2 more clicks, pending becomes 5 and the batch becomes 0. On success the batch is left
	 * until a like_count command resets it.
	 */
	public void updateLike() {
		if (userClickCount != 0) {
			userClickCountTemp = userClickCount;
			userClickCount = 0;
			KJStringParams params = new KJStringParams();
			params.put("roomid", RoomId + "");
			params.put("like_count", userClickCountTemp + "");
			KJHttpDes kjHttp = new KJHttpDes(aty);

			kjHttp.post("http://open.api.host.example/app/live/changelikecount?", params,
					new HandshakeStringCallBack(aty, false) {
						@Override
						public void onHandshakeSuccess(String data,
								int errorNo, String message) {

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							userClickCount += userClickCountTemp;
							userClickCountTemp = 0;
						}

					});
		}

	}

	/**
	 * Displayed like total: real plus virtual plus pending clicks. request_Info sets it and a
	 * like_count command raises it.
	 */
	private int likeCount;

	/**
	 * Runs the chat SDK's events and only posts Messages to the handler, which makes every view
	 * change.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 接收到新消息
		{
			EMMessage message = (EMMessage) event.getData();
			// "toNickName" labels the sender. type defaults to "en", so a message without a type
			// still gets the name prefix.
			String userName = message.getStringAttribute("toNickName", null);
			String type = message.getStringAttribute("type", "en");
			MessageBody msg = message.getBody();
			String s = msg.toString();
			// Takes the text between the first colon plus two characters and the last character of
			// the body's string form. For a string shaped like txt:"hello", the colon is at index
			// 3 and the length is 11, so substring(5, 10) gives hello.
			String sss = s.substring(s.indexOf(":") + 2, s.length() - 1);
			String line;
			// Entry and "Gag" notices are shown without a sender prefix.
			if (type.equals("enterChatroom") || type.equals("Gag")) {
				line = sss;
			} else {
				line = userName + ":  " + sss;
			}
			// 刷新消息列表
			Message hand2 = new Message();
			hand2.what = 1;
			hand2.obj = line;
			handler.sendMessage(hand2);
			break;

		}
		// Each of the three attributes is read in its own try block, so a command missing one
		// attribute still applies the others.
		case EventNewCMDMessage: {
			EMMessage message = (EMMessage) event.getData();
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String action = cmdMsgBody.action;
			try {
				int online_count = message.getIntAttribute("online_count");
				Message hand2 = new Message();
				hand2.what = 5;
				Bundle bundle2 = new Bundle();
				bundle2.putInt("likeCount2", online_count);
				hand2.setData(bundle2);
				handler.sendMessage(hand2);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			try {
				int vcount = message.getIntAttribute("virtual_like_count");
				int likeCount1 = 0;
				// Replaces the old virtual count with the new one in the shown total. With
				// likeCount 110, an old virtual count of 10, vcount 15, 2 pending and 0 in flight,
				// the total is 110 - 10 + 15 + 2 + 0 = 117. The likeCount field itself is not
				// changed here.
				if (virtual_like_count != 0) {
					likeCount1 = likeCount - virtual_like_count + vcount
							+ userClickCount + userClickCountTemp;
				} else {
					likeCount1 = likeCount + vcount + userClickCount
							+ userClickCountTemp;
				}
				// Stored before the like_count block below runs, so realCount there uses the new
				// virtual count.
				virtual_like_count = vcount;
				Message hand = new Message();
				hand.what = 4;
				Bundle bundle = new Bundle();
				bundle.putInt("likeCount1", likeCount1);
				hand.setData(bundle);
				handler.sendMessage(hand);
			} catch (Exception e) {
			}

			// The server's real count clears the in-flight batch and may only raise likeCount.
			// With likeCount 110 and virtual 10, realCount is 100. A count of 104 with 2 pending
			// gives 104 + 10 + 2 = 116, while a count of 95 leaves 110.
			try {
				int count = message.getIntAttribute("like_count");
				userClickCountTemp = 0;
				int realCount = -1;
				if (virtual_like_count != 0) {
					realCount = likeCount - virtual_like_count;
					if (count >= realCount) {
						likeCount = count + virtual_like_count + userClickCount
								+ userClickCountTemp;
					}
				} else {
					if (count >= likeCount) {
						likeCount = count + userClickCount + userClickCountTemp;
					}
				}
				Message hand = new Message();
				hand.what = 3;
				Bundle bundle = new Bundle();
				bundle.putInt("likeCount", likeCount);
				hand.setData(bundle);
				handler.sendMessage(hand);
			} catch (Exception e) {

			}

		}
		default:
			break;
		}

	}

	/**
	 * Share service handed to C_MoreAlert when the share button is clicked.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/** 隐藏软键盘 **/
	public void hideSoftInput(Activity context, View v) {

		// Hides the keyboard attached to v's window; flags 0 add no extra conditions.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏输入法 强制关闭输入法
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Receives the connectivity broadcasts registered in init() and reads the wifi connection info
	 * before the mobile info; no field or view is changed.
	 */
	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 监听网络链接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
			// 获取联网状态的NetworkInfo对象
			ConnectivityManager connectMgr = (ConnectivityManager) CopyOfSWCameraStreamingActivity.this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取移动数据连接的信息
			NetworkInfo mobNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// 获取wifi连接的信息
			NetworkInfo wifiNetInfo = connectMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo.isConnected()) {
				// wifi 已连接
			} else if (mobNetInfo.isConnected()) {
				// 移动数据已连接
			}
		}
	};

}
