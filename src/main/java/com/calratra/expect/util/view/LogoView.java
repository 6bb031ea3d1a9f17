/*
 * Runs the splash screen. It shows either a saved cover image with a click-through link and a
 * countdown, or a plain background, then fades it out and routes to the next screen. Init checks
 * the login token, starts a request for the newest cover entry, reads the saved entry, registers a
 * receiver and starts the fade. Which cover is shown depends on what is on disk when init runs.
 * The timer and receiver are shared by the countdown, the click handler, the broadcast and the
 * fade end; release stops both.
 */
package com.calratra.expect.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.MaternitySet;
import com.calratra.expect.activity.UserSelectStateActivity;
import com.calratra.expect.bean.CoverBabyDAO;
import com.calratra.expect.bean.CoverBabyEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.http.HttpUtils;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.sync.SyncDataActivity;
import com.calratra.expect.sync.SyncDataService;
import com.calratra.expect.util.FileUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

/**
 *@类作用       应用启动页面，显示屏保头部，背景图片，加载广告，登录等．
 */
public class LogoView implements ViewPage {
	/* 用户属性 */
	private AccountStatus accountStatus = null;
	/* 主界面，需要执行的事件或者属性 */
	private MyActivity activity = null;
	/* 主界面布局对象 */
	private View view = null;
	/* 背景图片 */
	private View ivBg = null;
	/* 广告图片 */
	private RelativeLayout rlCoverBaby = null;

	private ImageView ivCoverBaby = null;

	private String imagePath;

	private String coverBabyPathSave = "coverBaby.jpg";

	private CoverBabyDAO coverBabyDAO = null;

	private CoverBabyEntity coverBabyEntity = null;
	private TimerTask timerTask;
	private TextView mNum;
	
	public LogoView(MyActivity activity) {

		this.activity = activity;

		init();

		System.currentTimeMillis();
	}

	@Override
	public void init() {
		accountStatus =AccountStatus.getAccountStatusInstance();
		// A session marked successful but with no stored user_token is logged out when the network
		// is available. Offline, the session is kept and only a toast is shown.
		if(accountStatus.isSucceed()&&StringUtils.isEmpty(SharePrefUtil.getString(activity, "user_token",""))){
			if(SystemTool.checkNet(activity)){
				accountStatus.logout(activity);
			}else{
				ToastUtil.toast(activity, "当前无网络连接");
			}
		}
		view = activity.getLayoutInflater().inflate(R.layout.logo, null);
		ivBg = (ImageView) view.findViewById(R.id.logo_iv_bg);
		mNum = (TextView) view.findViewById(R.id.num);
		
		rlCoverBaby = (RelativeLayout) view
				.findViewById(R.id.logo_rl_coverBaby);
		ivCoverBaby = (ImageView) view.findViewById(R.id.logo_iv_coverBaby);
		// The request runs in the background, and its reply is handled later in doCommand.
		downLoadCoverBaby();
		// 获取dao
		coverBabyDAO = new CoverBabyDAO(activity);
		// 获取本地广告数据
		coverBabyEntity = coverBabyDAO.selectItem();
		// 注册update页面广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("update_kaiji");
		activity.registerReceiver(circleReceiver, intentFilter);
		// Records the registration so release unregisters the receiver only once.
		receiverRegistered = true;
		// The cover is shown only when both the image file and its stored entry exist. Otherwise
		// the plain background fades instead.
		if (isCoverBabyExists() && coverBabyEntity != null) {
			MyImageLoader.getInstance(activity).displayImage(
					"file://" + getCoverBabyPath(coverBabyPathSave),
					ivCoverBaby);
			ivBg.setVisibility(View.GONE);
			// 点击跳转
			rlCoverBaby.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (coverBabyEntity != null) {
						String functionName = coverBabyEntity.getFunctionName();
						String functionValue = coverBabyEntity
								.getFunctionValue();
						if (!StringUtils.isEmpty(functionName)
								&& !StringUtils.isEmpty(functionValue)) {
							// Clicks act only when both the function name and value are non-empty.
							// The countdown stops before the link opens.
							timer.cancel();
							UrlLink.linkFunction(activity, functionName,
									functionValue);
						}
					}
				}
			});
			rlCoverBaby.setVisibility(View.VISIBLE);
			// Ticks every 1000 ms starting with no delay. Each tick posts message 1 so the label
			// is changed through updateHandler rather than from the timer thread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					updateHandler.sendEmptyMessage(1);
				}
			}, 0, 1000);
			setAnimation(rlCoverBaby);
		} else {
			ivBg.setVisibility(View.VISIBLE);
			rlCoverBaby.setVisibility(View.GONE);
			setAnimation(ivBg);
		}

	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setMessage(Object data) {

	}

	@Override
	public void requestService() {

	}

	private boolean isCoverBabyExists() {
		return FileUtil.isExistsFile(coverBabyPathSave, activity);
	}

	private String getCoverBabyPath(String coverBabyPathSave) {
		return FileUtil.getFilepath(activity) + coverBabyPathSave;
	}

	private void downLoadCoverBaby() {
		KJHttpDes http = new KJHttpDes(activity);

		http.urlGet("http://api.example/app/cms/loading/lists?size=1&type=1", new HandshakeStringCallBack(activity,
				false) {

			@Override
			public void onHandshakeSuccess(String data, int resultCode,
					String resultMsg) {
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * The countdown's start value. The first tick, at time 0, turns it into 3, so the label shows
	 * 3秒, 2秒, 1秒 and then stops changing once the value reaches 0.
	 */
	int countStep = 4;
	private Timer timer = new Timer();
	private boolean receiverRegistered;

	/**
	 * Cancelling the timer again has no effect, and the flag keeps a second call from
	 * unregistering the receiver twice.
	 */
	public void release() {
		timer.cancel();
		if (receiverRegistered) {
			receiverRegistered = false;
			activity.unregisterReceiver(circleReceiver);
		}
	}
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 1) {
				countStep--;
				if (countStep > 0) {
					mNum.setText(countStep + "秒");
				}
				

			}
		};
	};

	/** 广播接收者 */
	private BroadcastReceiver circleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			// Any non-null broadcast stops the countdown. One with an empty action then returns
			// without routing.
			timer.cancel();
			String ss = intent.getAction();
			if(StringUtils.isEmpty(ss)){
				return;
			}
			// No stored user goes to state selection, and a user with no chosen date goes to
			// maternity settings. Otherwise the sync screen opens when local data exists, else the
			// main screen. Every branch finishes this activity.
			UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(activity);//获取数据库操作类
			UserMsgEntity ume = userMsgEntityDAO.select();
			if(ume==null){
				activity.intentDoActivity(activity, UserSelectStateActivity.class);
				activity.finish();
			}else{
				String expectDate=ume.getSelectUseDate();
				if(expectDate==null||expectDate.equals("")){					
					activity.intentDoActivity(activity, MaternitySet.class);
					activity.finish();					
				}else{					
					activity.intentDoActivity(activity, SyncDataService.hasLocalData(activity) ? SyncDataActivity.class : Main.class);
					activity.finish();
				}
				
			}
		}

	};

	@Override
	public void doCommand(String data) {

		if (!StringUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// On Android, a JSON null under data comes back from getString as the text null.
				// That means no cover is active, so the saved image is deleted.
				String list = jsonObject.getString("data");
				if (list != null) {
					if (list.equals("null")) {
						FileUtil fileUtil = new FileUtil();
						fileUtil.DeleteFolder(getCoverBabyPath(coverBabyPathSave));
					} else {
						JSONArray jsonArray = new JSONArray(list);
						// Only the first array entry is used, and an empty array changes nothing.
						if (jsonArray.length() > 0) {
							JSONObject jsonObject2 = jsonArray.getJSONObject(0);
							imagePath = jsonObject2.getString("image_path");
							String functionName = jsonObject2
									.getString("function_name");
							String functionVaule = jsonObject2
									.getString("function_value");
							// A download starts when the file is missing, no entry is stored, or
							// the stored url differs from the new image path. The same image
							// already on disk is not fetched again.
							if (!isCoverBabyExists()
									|| coverBabyDAO.selectItem() == null
									|| !coverBabyDAO.selectItem().getUrl()
											.equals(imagePath)) {
								new downloadImageTask().execute(imagePath,
										functionName, functionVaule);
							}
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void setAnimation(View v) {
		Animation fadeInOut = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in_out);
		fadeInOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Stops the countdown and unregisters the receiver before leaving, then routes the
				// same way as the broadcast receiver.
				release();
				UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(activity);//获取数据库操作类
				UserMsgEntity ume = userMsgEntityDAO.select();
				if(ume==null){
					activity.intentDoActivity(activity, UserSelectStateActivity.class);
					activity.finish();
				}else{
					String expectDate=ume.getSelectUseDate();
					if(expectDate==null||expectDate.equals("")){
						
						activity.intentDoActivity(activity, MaternitySet.class);
						activity.finish();
						
					}else{
						
						activity.intentDoActivity(activity, SyncDataService.hasLocalData(activity) ? SyncDataActivity.class : Main.class);
						activity.finish();
					}
					
				}
			}
		});
		v.startAnimation(fadeInOut);
	}

	class downloadImageTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			System.out.println("[downloadImageTask->]doInBackground " + params[0]);
			// The arguments are the image path, function name and function value, in the order
			// doCommand passes them.
			return HttpUtils.getNetWorkBitmap(params[0],params[1],params[2], activity);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			System.out.println("result = " + result);
			result.booleanValue();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

}
