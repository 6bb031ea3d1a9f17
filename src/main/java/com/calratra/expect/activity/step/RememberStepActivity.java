/*
 * Shows the user's daily step count on a progress plate, starts and stops the step-counting
 * service, uploads the count, and hosts a web page plus reward links supplied by a server. init
 * wires the views and web settings, then asks the server for today's walk record, whose reply
 * doCommand turns into text, links and a starting count. While counting runs, broadcasts from the
 * service update mWalkCount and the plate. Leaving the screen or giving up a session posts
 * mWalkCount back through requestServiceWalk. The service's state is read from the static flags
 * StepCounterService.FLAG and PAUSE rather than kept here.
 */
package com.calratra.expect.activity.step;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.service.StepCounterService;
import com.lanvorix.framework.service.StepDetectot;
import com.loopj.android.image.SmartImageView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.Statistics;
import com.calratra.expect.des.DES;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ConfirmDialog;
import com.calratra.expect.util.view.StateView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class RememberStepActivity extends MyActivity implements
		View.OnClickListener {
	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.lstate)
	private LinearLayout lState;
	private StateView stateView;

	private TextView mStepCount;
	private Button mStepStart;
	private ImageView mImgStepFinish;
	private View mStepState;
	private View mRlStepFinish;
	private ImageView mStepSmallCircle;
	private TextView mTishiContent;
	private RelativeLayout mZhankaiwenzi;
	private TextView mTxtJiankangZhankai;
	private LinearLayout ly_zhengti;
	private View mCommonStep;
	private View mShareStep;
	private String mAdIcoUrl;
	private String mAdUrl;
	private String mUrl;
	TextView txt_wenzi;
	private String wenzi;
	TextView yaodou_num;
	String exchange_url;
	private String invite_url;
	private String mH5Title;
	private SmartImageView imgJiankang;
	TextView duijiang;
	UMSocialService mController;
	private String mH5Desc;
	private String mBbsTid;
	/**
	 * Static, so it is shared by every instance of this screen; onDestroy destroys whichever web
	 * view it holds last.
	 */
	public static MyWebView webview;

	RelativeLayout common_step;
	private RelativeLayout share_step;
	/**
	 * Latest known step count, set either by a step broadcast or by the server's walk_count; it is
	 * the value uploaded when the user leaves or gives up.
	 */
	private int mWalkCount;
	/**
	 * Stays 0 when the account has no EnterEntity, so requests then carry user id 0.
	 */
	int uid;
	AccountStatus account;
	String date = null;
	String record = null;

	/**
	 * Request body for the walk upload: Gson turns userid and walk_count into JSON keys of the
	 * same names before encryption.
	 */
	public class Test {
		public int userid;
		public int walk_count;

		public int getUserid() {
			return userid;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		public int getWalk_count() {
			return walk_count;
		}

		public void setWalk_count(int walk_count) {
			this.walk_count = walk_count;
		}

		public Test(int userid, int walk_count) {
			super();
			this.userid = userid;
			this.walk_count = walk_count;
		}

		public Test() {
			super();
		}
	}

	/**
	 * Daily goal in steps and the cap on the plate's progress; the colour bands in stepReceiver
	 * are quarters of this value.
	 */
	int maxProgress = 4000;
	private SportPlateView sportPlateView;
	/**
	 * Whether the tip text is expanded; toggled by the zhankaiwenzi click between unlimited lines
	 * and three lines.
	 */
	private boolean isOpen = false;
	private ShareEntity mShareEntity;

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void init() {
		// rlBack is also bound with click = true, so this listener is set in both places, but the
		// handler in onClick runs either way.
		rlBack.setOnClickListener(this);
		tvTitle.setText("今日运动");
		IntentFilter filter = new IntentFilter();
		filter.addAction("activity_bunum");
		filter.addAction("change_state_pause");
		filter.addAction("change_state_start");
		filter.addAction("activity_bunum");
		// The receiver must be registered before the service can deliver counts to this screen;
		// onDestroy unregisters it, so each init needs a matching destroy.
		registerReceiver(stepReceiver, filter);
		ly_zhengti = (LinearLayout) findViewById(R.id.ly_zhengti);
		ly_zhengti.setBackgroundColor(Color.WHITE);

		mStepCount = (TextView) findViewById(R.id.tv_step);
		mStepStart = (Button) findViewById(R.id.step_start);
		mImgStepFinish = (ImageView) findViewById(R.id.img_step_finish);
		mStepSmallCircle = (ImageView) findViewById(R.id.step_small_circle);
		mZhankaiwenzi = (RelativeLayout) findViewById(R.id.zhankaiwenzi);
		common_step = (RelativeLayout) findViewById(R.id.common_step);
		mTishiContent = (TextView) findViewById(R.id.tishi_content);
		imgJiankang = (SmartImageView) findViewById(R.id.img_jiankang);

		txt_wenzi = (TextView) findViewById(R.id.txt_wenzi);
		yaodou_num = (TextView) findViewById(R.id.yaodou_num);
		duijiang = (TextView) findViewById(R.id.duijiang);
		imgJiankang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(mAdUrl)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", mAdUrl);
					bundle.putBoolean("isNeedHelp", false);
					bundle.putBoolean("isNeedHead", true);
					bundle.putBoolean("isHtmlTitle", true);
					intentDoActivity(aty, C_WebView.class, false, bundle);
				}
			}
		});

		account = AccountStatus.getAccountStatusInstance();
		EnterEntity ee = account.getEnterEntity();
		if (ee != null) {
			// Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
			uid = Integer.parseInt(ee.getUserId());
		}

		mTxtJiankangZhankai = (TextView) findViewById(R.id.txt_jiankang_zhankai);
		mStepState = findViewById(R.id.step_state);
		mRlStepFinish = findViewById(R.id.rl_step_finish);

		mTishiContent.setMaxLines(3);
		mStepStart.setOnClickListener(this);
		mZhankaiwenzi.setOnClickListener(this);
		sportPlateView = (SportPlateView) findViewById(R.id.spv);
		sportPlateView.setMaxProgress(maxProgress);

		share_step = (RelativeLayout) findViewById(R.id.share_step);
		share_step.setOnClickListener(this);
		common_step.setOnClickListener(this);
		webview = (MyWebView) findViewById(R.id.t_check_wv_check_page);

		// Tag appended to the web view's user agent so pages can recognise the app and its
		// application number.
		StringBuilder sb = new StringBuilder("BabyExpect/");
		sb.append(Statistics.getApplicationNum(RememberStepActivity.this));

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		String ua = settings.getUserAgentString();

		if (ua != null) {
			// The contains check keeps the tag from being appended a second time when the agent
			// string already carries it.
			if (!ua.contains(sb.toString())) {
				settings.setUserAgentString(ua + " " + sb.toString());
			}
		} else {
			settings.setUserAgentString(sb.toString());
		}

		settings.setUseWideViewPort(true);
		// 设置此属性,可任意比例缩放
		settings.setLoadWithOverviewMode(true);

		// 开启 DOM storage API 功能
		settings.setDomStorageEnabled(true);
		// 设置缓存大小
		settings.setAppCacheMaxSize(50 * 1024 * 1024);

		String appCachePath = RememberStepActivity.this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);// 设置可以访问文件

		settings.setAppCacheEnabled(true);// 开启应用程序缓存机制

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据。

		// Must come after the web view is set up, because its reply handler, doCommand, loads mUrl
		// into webview.
		requestServiceWalkGet();

		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		// When the service is already counting from an earlier visit, the button starts in its
		// stop state instead of its start state.
		if (StepCounterService.FLAG) {
			mStepStart.setText("停止计步");
			mStepStart.setBackgroundResource(R.drawable.content_bg_step_red);
		}
	}

	/**
	 * Walk count last reported by the server in doCommand.
	 */
	int count = 0;

	/**
	 * Receives step counts and pause requests from the counting service while this screen is
	 * registered.
	 */
	private BroadcastReceiver stepReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Step update: the count is shown as is, while the plate is capped at maxProgress, so
			// 5200 steps shows "5200" on a full 4000 plate.
			if (action.equals("activity_bunum")) {
				int tempStepCount = intent.getIntExtra("num", 0);
				mWalkCount = tempStepCount;
				mStepCount.setText(tempStepCount + "");
				if (tempStepCount > 0) {
					if (tempStepCount > maxProgress) {
						sportPlateView.setCurrentProgress(maxProgress);
					} else {
						sportPlateView.setCurrentProgress(tempStepCount);
					}
				}

				// Colour bands with maxProgress 4000: above 1000 and below 2000, above 2000 and
				// below 3000, and above 3000; a count of 1000 or less, or exactly 2000 or 3000,
				// matches no branch and keeps the previous colour and dot.
				if (tempStepCount > maxProgress / 4
						&& tempStepCount < maxProgress / 2) {
					mStepCount.setTextColor(0xffffc062);
					mStepSmallCircle
							.setBackgroundResource(R.drawable.bg_scale_dot_two);
				} else if (tempStepCount > maxProgress / 2
						&& tempStepCount < maxProgress / 4 * 3) {
					mStepCount.setTextColor(0xffbbdd76);
					mStepSmallCircle
							.setBackgroundResource(R.drawable.bg_scale_dot_three);
				} else if (tempStepCount > maxProgress / 4 * 3) {
					mStepCount.setTextColor(0xff48ccb0);
					mStepSmallCircle
							.setBackgroundResource(R.drawable.bg_scale_dot_four);
				}
			} else if (action.equals("change_state_pause")) {
				// Same give-up dialog as the stop button, but this path does not call stopService;
				// the first button only closes the dialog.
				new ConfirmDialog(aty)
						.setTitle("辛苦运动了半天，真的要放弃本次运动记录么？")
						.setTwoButtonListener("继续坚持", null, "放弃",
								new ConfirmDialog.OnConfirmDialogClickListener() {
									@Override
									public void onClick(ConfirmDialog dialog,
											View view) {
										// The step window is dismissed only when the service is
										// not in its paused state.
										if (!StepCounterService.PAUSE) {
											dissMissWidowForStep();
										}
										requestServiceWalk(mWalkCount);
										mStepStart.setText("开始记步");
										mStepStart
												.setBackgroundResource(R.drawable.content_bg_step1);
										mStepCount.setText(mWalkCount + "");
										dialog.dismiss();
									}
								}).show();
			}
		}
	};

	/**
	 * Uploads a step count for uid; a count of 0 sends nothing. The body is the Test JSON,
	 * DES-encrypted with key "app", converted by code16String and sent as the "args" parameter.
	 */
	public void requestServiceWalk(int mWalkCount) {
		if (mWalkCount != 0) {
			Test te = new Test(uid, mWalkCount);
			Gson gson = new Gson();
			KJStringParams params = new KJStringParams();
			// 加密用户信息
			DES des = new DES("app");
			String path = null;
			try {
				path = gson.toJson(te);
				path = des.encrypt(path);
				// If encryption or conversion throws, the exception is only printed and path keeps
				// whatever it held last, which is then posted.
				path = DES.code16String(path);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			params.put("args", path);

			KJHttpDes kjHttp = new KJHttpDes(aty);
			kjHttp.post("http://open-api.example/app/jifen/v1/task/walk?", params,
					new HandshakeStringCallBack(aty, false) {
						@Override
						public void onHandshakeSuccess(String t, int errorNo,
								String msg) {
							Log.e("ssssssss", msg);
							// An unparsable reply leaves json empty, so code reads as 0 and no
							// dialog appears.
							JSONObject json = new JSONObject();
							try {
								json = new JSONObject(t);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							JSONObject data = json.optJSONObject("data");
							int code = json.optInt("code");
							String tip = data == null ? null : data.optString("tip");
							// A tip dialog appears only when the server returns a positive code
							// and a "data" object.
							if (code > 0 && tip != null) {
								new ConfirmDialog(aty).setMessage(tip)
										.setTwoButtonListener("知道了", null, "关闭",
												null).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}

	/**
	 * Fetches today's walk record for uid; a successful reply goes to doCommand, while failures
	 * and exceptions are silently ignored.
	 */
	public void requestServiceWalkGet() {
		KJHttpDes kjHttp = new KJHttpDes(this);
		try {
			kjHttp.urlGet("http://open-api.example/app/jifen/v1/task/getwalk?userid=" + uid,
					new HandshakeStringCallBack(this, false) {
						@Override
						public void onHandshakeSuccess(String t, int errorNo,
								String strMsg) {
							doCommand(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * Copies the server's "data" object into the screen's fields, text and images, and loads its
	 * url into the web view. A reply without "data" changes nothing.
	 */
	@Override
	public void doCommand(String data) {
		JSONObject json;
		try {
			json = new JSONObject(data);
			JSONObject tempData = json.optJSONObject("data");
			if (tempData != null) {
				String desc = tempData.optString("desc");
				mUrl = tempData.optString("url");
				mH5Desc = tempData.optString("h5_desc");
				mH5Title = tempData.optString("title");
				mBbsTid = tempData.optString("bbs_tid");

				mAdIcoUrl = tempData.optString("ad_ico_url");
				mAdUrl = tempData.optString("ad_url");
				wenzi = tempData.optString("summary");
				exchange_url = tempData.optString("exchange_url");
				invite_url = tempData.optString("invite_url");
				if (!StringUtils.isEmpty(mAdIcoUrl)) {
					imgJiankang.setImageUrl(mAdIcoUrl);
				}
				txt_wenzi.setText(wenzi);
				// optInt falls back to 0, so a missing walk_count leaves the plate and mWalkCount
				// untouched.
				count = tempData.optInt("walk_count", 0);
				mTishiContent.setText(desc);
				webview.loadUrl(mUrl);
				// The server's count is applied only while the service is not counting, so a live
				// session's broadcasts are not overwritten by it.
				if (!StepCounterService.FLAG) {
					if (count > 0) {
						if (count > maxProgress) {
							sportPlateView.setCurrentProgress(maxProgress);
						} else {
							sportPlateView.setCurrentProgress(count);
						}
						// Seeds the shared static counter with the server's value; for example
						// 2500 from the server sets the plate, label and mWalkCount to 2500 as
						// well.
						StepDetectot.CURRENT_SETP = count;
						mStepCount.setText(count + "");
						mWalkCount = count;
					}
				}
				yaodou_num.setText("累积：" + tempData.optInt("coin"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.remember_step_activity);
	}

	@Override
	public void requestService() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built for every click but used only by the step_start branch, to start or stop the
		// counting service.
		Intent intent = new Intent(RememberStepActivity.this,
				StepCounterService.class);
		switch (v.getId()) {
		case R.id.common_head_rl_back_in_head:
			// Uploads the current count before closing, the same as the hardware back key in
			// onKeyDown.
			requestServiceWalk(mWalkCount);
			aty.finish();
			break;

		case R.id.step_start:
			if (!StepCounterService.FLAG) {
				// The "startnum" action tells StepCounterService to begin counting; the button
				// then switches to its red stop state.
				intent.setAction("startnum");
				startService(intent);
				showWindowForStep();
				mStepStart.setText("停止计步");
				mStepStart.setBackgroundResource(R.drawable.content_bg_step_red);
			} else {
				new ConfirmDialog(aty)
						.setTitle("辛苦运动了半天，真的要放弃本次运动记录么？")
						.setTwoButtonListener("继续坚持", null, "放弃",
								new ConfirmDialog.OnConfirmDialogClickListener() {
									@Override
									public void onClick(ConfirmDialog dialog,
											View view) {
										if (!StepCounterService.PAUSE) {
											dissMissWidowForStep();
										}
										// The count is posted before stopService, and the label is
										// reset to mWalkCount, the last value received.
										requestServiceWalk(mWalkCount);
										stopService(intent);
										mStepStart.setText("开始记步");
										mStepStart
												.setBackgroundResource(R.drawable.content_bg_step1);
										mStepCount.setText(mWalkCount + "");
										dialog.dismiss();
									}
								}).show();
			}
			break;
		// common_step and share_step open the same web screen with the same flags and differ only
		// in the URL, exchange_url or invite_url from doCommand.
		case R.id.common_step:
			Bundle bundle_common = new Bundle();
			bundle_common.putString("url", exchange_url);
			bundle_common.putString("eventId", "weekFocus");
			bundle_common.putBoolean("isShare", false);
			bundle_common.putBoolean("isNeedHelp", false);
			bundle_common.putBoolean("isHtmlTitle", true);
			bundle_common.putBoolean("isNeedHead", true);
			bundle_common.putBoolean("isLoad", true);
			bundle_common.putBoolean("isNeedGetShareData", true);
			bundle_common.putBoolean("isNeedBook", true);
			intentDoActivity(aty, C_WebView.class, false, bundle_common);
			break;
		case R.id.share_step:
			Bundle bundle_share = new Bundle();
			bundle_share.putString("url", invite_url);
			bundle_share.putString("eventId", "weekFocus");
			bundle_share.putBoolean("isShare", false);
			bundle_share.putBoolean("isNeedHelp", false);
			bundle_share.putBoolean("isHtmlTitle", true);
			bundle_share.putBoolean("isNeedHead", true);
			bundle_share.putBoolean("isLoad", true);
			bundle_share.putBoolean("isNeedGetShareData", true);
			bundle_share.putBoolean("isNeedBook", true);
			intentDoActivity(aty, C_WebView.class, false, bundle_share);

			break;
		// This case has no break and falls through into default, which only breaks.
		case R.id.zhankaiwenzi:
			if (!isOpen) {
				mTishiContent.setMaxLines(Integer.MAX_VALUE);
				mTxtJiankangZhankai.setText("点击收起");
				isOpen = true;
			} else {
				mTishiContent.setMaxLines(3);
				mTxtJiankangZhankai.setText("展开全部");
				isOpen = false;
			}

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so key repeats do not upload the count again.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			requestServiceWalk(mWalkCount);
			webview.reload();
			aty.finish();
		}

		// super.onKeyDown still runs after finish has been requested, so the base class also sees
		// the back key.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in init.
		unregisterReceiver(stepReceiver);
		try {
			if (webview != null) {
				webview.stopLoading();
				// The web view is stopped and emptied before destroy; failures here are only
				// printed so the rest of teardown still completes.
				webview.removeAllViews();
				webview.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Connects to webUrl and formats the server's Date header as yyyy-MM-dd; it blocks on the
	 * network and returns null on a malformed URL or I/O error.
	 */
	public static String getWebsiteDatetime(String webUrl) {
		try {
			URL url = new URL(webUrl);// 取得资源对象
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			// URLConnection.getDate returns 0 when the header is missing, which formats as the
			// epoch date rather than failing.
			long ld = uc.getDate(); // 取得网站日期时间

			Date date = new Date(ld);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			return sdf.format(date);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
