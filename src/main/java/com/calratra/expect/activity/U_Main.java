/*
 * Shows two grids of tools, one filled from the pregnant list and one from the infant list of a
 * JSON reply fetched in requestService, with a banner web view below them that loads a bundled
 * HTML page. setRootView inflates the layout into view, and init then looks up the widgets through
 * it, starts the request and wires the click handlers. doCommand parses the reply with Gson and
 * attaches one ToolAdapter per grid. A grid click reads the tapped item's is_native, login and
 * code values to choose a native screen, A_Enter, or C_WebView with a Bundle built from the item's
 * link, helper and setting. Links tapped in the banner open MyWebViewNew instead of loading in
 * place.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.StandardActivity;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.appwidget.MyWebViewNew;
import com.calratra.expect.bean.AppFoundEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.Statistics;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.view.StateView;

import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 我的 --&gt; 妈妈工具
 * 
 */
public class U_Main extends MyActivity implements StandardActivity {
	// 添加我的页面的原生界面
	private View view;
	private RelativeLayout rlBack;
	/**
	 * Pregnancy tool grid. It has no adapter until doCommand runs, so no item can be clicked while
	 * mDataPregnant is still null.
	 */
	private GridView gvToolsList;
	/**
	 * Infant tool grid. Like the first grid, it gets its adapter and mDataInfant together in
	 * doCommand.
	 */
	private GridView gvToolsList1;

	// 数据
	// 工具列表的数据
	private AppFoundEntity foundEntity;

	/**
	 * Found in init through the activity rather than through view; both search the same tree,
	 * since setRootView passes view to setContentView.
	 */
	public MyWebView webview;
	// 准妈咪数据列表
	List<AppFoundEntity.Data.ToolEntityItem> mDataPregnant;
	// 宝宝数据列表
	List<AppFoundEntity.Data.ToolEntityItem> mDataInfant;
	// 适配器
	ToolAdapter mToolAdapterp;
	// 适配器
	ToolAdapter mToolAdapteri;
	// 失败页面
	private StateView stateView;

	/**
	 * init adds the state view to this layout directly, so it must already be bound through the
	 * annotation when init runs.
	 */
	@BindView(id = R.id.lstate)
	private LinearLayout lState;

	/**
	 * The incoming Bundle is ignored; this screen reads no extras.
	 */
	@Override
	public void getBundle(Bundle bundle) {

	}

	String emptyText = "";
	/**
	 * Container looked up in init and given a white background there.
	 */
	LinearLayout ly_first;

	@Override
	public void init() {
		// Created before requestService runs, because requestService sets its state at once.
		stateView = new StateView(this);
		lState.addView(stateView.getView());
		// view is set by setRootView, so that must have run first or this lookup throws
		// NullPointerException.
		ly_first = (LinearLayout) view.findViewById(R.id.ly_first);
		// 白色背景
		ly_first.setBackgroundColor(Color.WHITE);
		gvToolsList = (GridView) view.findViewById(R.id.u_main_gv_tools_list);
		// 需要显示的宝宝工具
		gvToolsList1 = (GridView) view
				.findViewById(R.id.u_main_gv_tools_list1);
		// 返回按钮
		rlBack = (RelativeLayout) view.findViewById(R.id.u_main_back);
		// 判断是否登陆的状态
		accountStatus = AccountStatus.getAccountStatusInstance();
		// 加载工具列表
		requestService();

		// 工具列表的点击事件
		gvToolsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Order of checks: is_native "1" first, then login "1", then code "shipu", then a
			// plain web page. So a native item with code "taidong" opens U_FetalMovement, and the
			// login branch's "taidong" case only logs an event for a non-native item.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mDataPregnant.get(position).getIs_native().equals("1")) {
					if (mDataPregnant.get(position).getCode()
							.equals("bchao")) { // B超解读单
						// The "bchao" item logs its event without the type=found map that the
						// other items send.
						MobclickAgent.onEvent(aty, "bchao");
						Bundle bundle = new Bundle();
						bundle.putString("url",
								"file:///android_asset/bultrasound/bultrasound.html");
						bundle.putString("title", "B超解读单");
						bundle.putString("eventId", "B-ultrasonic");
						bundle.putBoolean("isNeedHelp", true);
						bundle.putBoolean("isNeedHead", true);
						UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(
								aty);
						UserMsgEntity msgEntity = userMsgEntityDAO.select();
						String dueDay = msgEntity.getSelectUseDate();
						// The week passed on is the first element of the array computed from the
						// stored date. It must be a decimal integer string, e.g. "12" gives week
						// 12, or parseInt throws NumberFormatException.
						String[] split = PregnanceFormatUtil
								.computeProgestationalWeeks(dueDay);
						bundle.putInt("week",
								Integer.parseInt(split[0]));
						intentDoActivity(aty, C_WebView.class, false, bundle);
					} else if (mDataPregnant.get(position).getCode()
							.equals("baike")) {// 孕期百科
						Bundle bundle = new Bundle();
						intentDoActivity(aty, EncyclopediaActivity.class,
								false, bundle);
					} else if (mDataPregnant.get(position).getCode()
							.equals("music")) {// 胎教音乐
						// Code "music" starts FetalEducationLiveMusicActivity with a plain Intent
						// instead of intentDoActivity, so no Bundle goes with it.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "taijiaoyinyue", map);

						startActivity(new Intent(aty,
								FetalEducationLiveMusicActivity.class));

					} else if (mDataPregnant.get(position).getCode()
							.equals("taidong")) {// 胎动记录表
						Bundle bundle = new Bundle();
						intentDoActivity(aty, U_FetalMovement.class, false,
								bundle);
					} else if (mDataPregnant.get(position).getCode()
							.equals("gongsuo")) {// 宫缩记录表
						Bundle bundle = new Bundle();
						intentDoActivity(aty, U_Contractions.class, false,
								bundle);
					} else if (mDataPregnant.get(position).getCode()
							.equals("yunqishouce")) {// 孕期手册
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "yunqishouce", map);
						// 判断是否登陆
						if (accountStatus.isSucceed()) {
							// A logged-in user whose stored "app_period" preference equals "-2"
							// gets a toast and stays here. Any other value, including the empty
							// default, opens N_Main.
							if (SharePrefUtil.getString(aty, "app_period", "")
									.equals("-2")) {
								Toast.makeText(aty, "请先输入你的预产期", Toast.LENGTH_LONG).show();

							}else {
								intentDoActivity(aty, N_Main.class);
								
							}
						} else {
							intentDoActivity(aty, A_Enter.class);
						}

					} else if (mDataPregnant.get(position).getCode()
							.equals("walk")) {// 天天散步
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "tiantiansanbu", map);
						// 判断是否登陆
						if (accountStatus.isSucceed()) {
							intentDoActivity(aty,
									com.calratra.expect.activity.step.RememberStepActivity.class);
						} else {
							intentDoActivity(aty, A_Enter.class);
						}

					} else if (mDataPregnant.get(position).getCode()
							.equals("tizhong")) {// 体重记录
						// 判断是否登陆
						if (accountStatus.isSucceed()) {
							Bundle bundle = new Bundle();
							intentDoActivity(aty, U_RecordWeight.class, false,
									bundle);
						} else {
							intentDoActivity(aty, A_Enter.class);
						}
					} else if (mDataPregnant.get(position).getCode().equals("gouwu")) {// 购物清单
						// A native "gouwu" opens U_ToDoList. Only a non-native "gouwu" with login
						// "1" reaches the web view branch below that adds isRefresh.
						intentDoActivity(aty, U_ToDoList.class);
					} else if (mDataPregnant.get(position).getCode().equals("expand")) {// 做妈妈更专业
						intentDoActivity(aty, DownloadActivity.class);
					}
				} else if (mDataPregnant.get(position).getLogin().equals("1")) {
					// This chain only sends analytics events. The navigation after it runs for
					// every login-required item, whatever its code.
					if (mDataPregnant.get(position).getCode()
							.equals("mom_weight")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "yunqitizhong", map);
					} else if (mDataPregnant.get(position).getCode()
							.equals("folate")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "buchongyesuan", map);
					} else if (mDataPregnant.get(position).getCode()
							.equals("water")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "jiankangbushui", map);
					} else if (mDataPregnant.get(position).getCode()
							.equals("taidong")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "taidongjishu", map);
					} else if (mDataPregnant.get(position).getCode()
							.equals("gongsuo")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "gongsuojishu", map);
					}

					// Login is queried on each click through accountStatus rather than read once
					// in init.
					if (accountStatus.isSucceed()) {
						// The "gouwu" Bundle matches the else branch's Bundle except for the added
						// isRefresh flag.
						if (mDataPregnant.get(position).getCode()
								.equals("gouwu")) {
							Bundle bundle = new Bundle();
							bundle.putString("url", mDataPregnant
									.get(position).getLink());
							// isNeedHelp and rigthUrlString are both set only when the helper link
							// is non-empty, so the two keys appear together or not at all.
							if (!StringUtils.isEmpty(mDataPregnant.get(
									position).getHelper())) {
								bundle.putBoolean("isNeedHelp", true);
							}
							bundle.putBoolean("isNeedHead", true);
							// isTool is set only when setting equals "1"; any other value leaves
							// the key out.
							if (mDataPregnant.get(position).getSetting()
									.equals("1")) {
								bundle.putBoolean("isTool", true);
							}
							bundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mDataPregnant.get(
									position).getHelper())) {
								bundle.putString("rigthUrlString", mDataPregnant
										.get(position).getHelper());
							}
							bundle.putBoolean("isShare", false);
							
							bundle.putBoolean("isRefresh", true);
							
							bundle.putString("codeContent", mDataPregnant.get(position).getCode());
							intentDoActivity(aty, C_WebView.class, false,
									bundle);
						} else {

							Bundle bundle = new Bundle();
							bundle.putString("url", mDataPregnant
									.get(position).getLink());
							if (!StringUtils.isEmpty(mDataPregnant.get(
									position).getHelper())) {
								bundle.putBoolean("isNeedHelp", true);
							}
							bundle.putBoolean("isNeedHead", true);
							if (mDataPregnant.get(position).getSetting()
									.equals("1")) {
								bundle.putBoolean("isTool", true);
							}
							bundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mDataPregnant.get(
									position).getHelper())) {
								bundle.putString("rigthUrlString", mDataPregnant
										.get(position).getHelper());
							}
							bundle.putBoolean("isShare", false);
							bundle.putString("codeContent", mDataPregnant.get(position).getCode());
							intentDoActivity(aty, C_WebView.class, false,
									bundle);
						}

					} else {
						intentDoActivity(aty, A_Enter.class);
					}

				} else if (mDataPregnant.get(position).getCode()
						.equals("shipu")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "found");
					MobclickAgent.onEvent(aty, "tuijianshupu", map);

					// Items with code "shipu" get the common web view keys plus isNeedGetShareData
					// and isNeedBook, and open without a login check.
					Bundle bundle = new Bundle();
					bundle.putString("url", mDataPregnant.get(position)
							.getLink());
					if (!StringUtils.isEmpty(mDataPregnant.get(position)
							.getHelper())) {
						bundle.putBoolean("isNeedHelp", true);
					}
					bundle.putBoolean("isNeedHead", true);
					if (mDataPregnant.get(position).getSetting()
							.equals("1")) {
						bundle.putBoolean("isTool", true);
					}
					bundle.putBoolean("isHtmlTitle", true);
					if (!StringUtils.isEmpty(mDataPregnant.get(position)
							.getHelper())) {
						bundle.putString("rigthUrlString",
								mDataPregnant.get(position).getHelper());
					}
					bundle.putBoolean("isShare", false);
					bundle.putString("codeContent", mDataPregnant
							.get(position).getCode());
					bundle.putBoolean("isNeedGetShareData", true);
					bundle.putBoolean("isNeedBook", true);
					intentDoActivity(aty, C_WebView.class, false, bundle);

				} else {
					// Fallback for items that are neither native nor login-required; the page
					// opens without a login check.
					Bundle bundle = new Bundle();
					bundle.putString("url", mDataPregnant.get(position)
							.getLink());
					if (!StringUtils.isEmpty(mDataPregnant.get(position)
							.getHelper())) {
						bundle.putBoolean("isNeedHelp", true);
					}
					bundle.putBoolean("isNeedHead", true);
					if (mDataPregnant.get(position).getSetting()
							.equals("1")) {
						bundle.putBoolean("isTool", true);
					}
					bundle.putBoolean("isHtmlTitle", true);
					if (!StringUtils.isEmpty(mDataPregnant.get(position)
							.getHelper())) {
						bundle.putString("rigthUrlString",
								mDataPregnant.get(position).getHelper());
					}
					bundle.putBoolean("isShare", false);
					bundle.putString("codeContent", mDataPregnant
							.get(position).getCode());
					intentDoActivity(aty, C_WebView.class, false, bundle);
					// For code "jifen" this screen finishes right after starting C_WebView, so
					// leaving that page does not return here.
					if ((mDataPregnant.get(position).getCode()).equals("jifen")) {
						aty.finish();
					}

				}

			}

		});

		// 点击宝宝工具的点击事件
		gvToolsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Events for "vaccine" and "baby_stature" are logged before dispatch, whichever branch
			// follows.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mDataInfant.get(position).getCode()
						.equals("vaccine")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "found");
					MobclickAgent.onEvent(aty, "yimiaoshijian", map);
				} else if (mDataInfant.get(position).getCode()
						.equals("baby_stature")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "found");
					MobclickAgent.onEvent(aty, "baobaofayu", map);
				}

				// Among native infant items only "bchao" and "baike" lead anywhere. Any other
				// native code does nothing on click.
				if (mDataInfant.get(position).getIs_native().equals("1")) {
					if (mDataInfant.get(position).getCode()
							.equals("bchao")) { // B超解读单
						Bundle bundle = new Bundle();
						bundle.putString("url",
								"file:///android_asset/bultrasound/bultrasound.html");
						bundle.putString("title", "B超单解读");
						bundle.putString("eventId", "B-ultrasonic");
						bundle.putBoolean("isNeedHelp", true);
						bundle.putBoolean("isNeedHead", true);
						UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(
								aty);
						UserMsgEntity msgEntity = userMsgEntityDAO.select();
						String dueDay = msgEntity.getSelectUseDate();
						String[] split = PregnanceFormatUtil
								.computeProgestationalWeeks(dueDay);
						bundle.putInt("week",
								Integer.parseInt(split[0]));
						intentDoActivity(aty, C_WebView.class, false, bundle);
					} else if (mDataInfant.get(position).getCode()
							.equals("baike")) {// 孕期百科
						Bundle bundle = new Bundle();
						intentDoActivity(aty, EncyclopediaActivity.class,
								false, bundle);
					}
				} else if (mDataInfant.get(position).getLogin().equals("1")) {
					// Unlike the pregnancy grid, login-required infant items log no per-code event
					// here and all get the same Bundle.
					if (accountStatus.isSucceed()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", mDataInfant.get(position)
								.getLink());
						if (!StringUtils.isEmpty(mDataInfant.get(position)
								.getHelper())) {
							bundle.putBoolean("isNeedHelp", true);
						}
						bundle.putBoolean("isNeedHead", true);
						if (mDataInfant.get(position).getSetting()
								.equals("1")) {
							bundle.putBoolean("isTool", true);
						}
						bundle.putBoolean("isHtmlTitle", true);
						if (!StringUtils.isEmpty(mDataInfant.get(position)
								.getHelper())) {
							bundle.putString("rigthUrlString",
									mDataInfant.get(position).getHelper());
						}
						bundle.putBoolean("isShare", false);
						bundle.putString("codeContent", mDataInfant
								.get(position).getCode());
						intentDoActivity(aty, C_WebView.class, false, bundle);
					} else {
						intentDoActivity(aty, A_Enter.class);
					}

				} else if (mDataInfant.get(position).getCode()
						.equals("shipu")) {
					// Same extras as the pregnancy "shipu" case: isNeedGetShareData and isNeedBook
					// on top of the common keys.
					Bundle bundle = new Bundle();
					bundle.putString("url", mDataInfant.get(position)
							.getLink());
					if (!StringUtils.isEmpty(mDataInfant.get(position)
							.getHelper())) {
						bundle.putBoolean("isNeedHelp", true);
					}
					bundle.putBoolean("isNeedHead", true);
					if (mDataInfant.get(position).getSetting()
							.equals("1")) {
						bundle.putBoolean("isTool", true);
					}
					bundle.putBoolean("isHtmlTitle", true);
					if (!StringUtils.isEmpty(mDataInfant.get(position)
							.getHelper())) {
						bundle.putString("rigthUrlString",
								mDataInfant.get(position).getHelper());
					}
					bundle.putBoolean("isShare", false);
					bundle.putBoolean("isNeedGetShareData", true);
					bundle.putBoolean("isNeedBook", true);
					bundle.putString("codeContent", mDataInfant.get(position)
							.getCode());
					intentDoActivity(aty, C_WebView.class, false, bundle);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("url", mDataInfant.get(position)
							.getLink());
					if (!StringUtils.isEmpty(mDataInfant.get(position)
							.getHelper())) {
						bundle.putBoolean("isNeedHelp", true);
					}
					bundle.putBoolean("isNeedHead", true);
					if (mDataInfant.get(position).getSetting()
							.equals("1")) {
						bundle.putBoolean("isTool", true);
					}
					bundle.putBoolean("isHtmlTitle", true);
					if (!StringUtils.isEmpty(mDataInfant.get(position)
							.getHelper())) {
						bundle.putString("rigthUrlString",
								mDataInfant.get(position).getHelper());
					}
					bundle.putBoolean("isShare", false);
					bundle.putString("codeContent", mDataInfant.get(position)
							.getCode());
					intentDoActivity(aty, C_WebView.class, false, bundle);
				}

			}
		});

		// The back row and the Back key both just finish this screen.
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 下面的webview
		webview = (MyWebView) findViewById(R.id.u_main);
		// Tag appended to the default user agent. The contains check keeps it from being added a
		// second time, and a null default is replaced by the tag alone.
		String userAgentContent = "CalraTraExpect/" + Statistics.getApplicationNum(this);
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		String userAgent = setting.getUserAgentString();
		if (userAgent != null) {
			if (!userAgent
					.contains(userAgentContent)) {
				setting.setUserAgentString(userAgent + " " + userAgentContent);
			}
		} else {
			setting.setUserAgentString(userAgentContent);
		}
		// Together with the next line, the page is laid out at its viewport width and zoomed out
		// to fit the banner's width.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		// 添加对DOM Storage的支持
		setting.setDomStorageEnabled(true);
		// 设置Application Cache的最大缓存值
		setting.setAppCacheMaxSize(50 * 1024 * 1024);
		// The 50 * 1024 * 1024 limit above is 52,428,800 bytes. The cache goes in a private
		// directory from getDir, which the platform names with an "app_" prefix.
		String appCacheDir = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		setting.setAppCachePath(appCacheDir);
		setting.setAllowFileAccess(true);
		setting.setAppCacheEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// The banner shows this bundled asset, not anything from the tool-list request.
		webview.loadUrl("file:///android_asset/tool.html");

		// webview 宽度占满屏幕，高度为宽度的五分之一
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webview
				.getLayoutParams();
		// The cast above needs the web view's parent to be a LinearLayout, or it throws
		// ClassCastException.
		DisplayMetrics metrics = aty.getResources().getDisplayMetrics();
		int SCREEN_WIDTH = metrics.widthPixels;
		lp.width = SCREEN_WIDTH;
		// Integer division truncates: a 1080 px wide screen gives 216 px, and a 1079 px screen
		// gives 215 px.
		lp.height = SCREEN_WIDTH / 5;
		webview.setLayoutParams(lp);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link tapped in the banner opens MyWebViewNew with the URL under "mUrl".
				Bundle bundle = new Bundle();
				bundle.putString("mUrl", url);
				intentDoActivity(aty, MyWebViewNew.class, false, bundle);
				// Returning true stops the banner itself from navigating, so it keeps showing the
				// asset page.
				return true;
			}
		});

	}

	/**
	 * This screen's own web view is stopped and destroyed here; any exception from that is printed
	 * and ignored so teardown goes on.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (webview != null) {
				webview.stopLoading();
				webview.removeAllViews();
				webview.destroy();
				// Cleared so a later call finds null and skips the teardown.
				webview = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the tool list. The state view is set to 1 before the call, to 4 after a non-empty
	 * reply has been parsed, and to 2 on failure.
	 */
	@Override
	public void requestService() {
		stateView.setState(1);
		KJHttpDes kjHttp = new KJHttpDes(this);
		try {
			kjHttp.urlGet("https://open.api.sample-app.example/app/app/found?key=found",
					new HandshakeStringCallBack(this, false) {
						@Override
						public void onHandshakeSuccess(String t, int errorNo,
								String errorMsg) {
							// A null or empty reply leaves the state at 1 and the grids without
							// adapters. If doCommand throws while parsing, setState(4) is skipped
							// as well.
							if (t != null && !t.equals("")) {

								U_Main.this.doCommand(t);
								stateView.setState(4);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							stateView.setState(2);
						}
					});

		} catch (Exception e) {

		}

	}

	@Override
	public void doCommand(String t) {

		// Each call replaces both lists and both adapters, so a repeated request rebuilds both
		// grids. The reply must contain data and tools objects; Gson leaves missing fields null,
		// and the chained getters below would then throw.
		Gson gson = new Gson();
		foundEntity = gson.fromJson(t, AppFoundEntity.class);

		// The lists are assigned before the adapters are attached, so the click handlers find them
		// set once any item can be clicked.
		mDataPregnant = foundEntity.getData().getTools().getPregnant();
		mDataInfant = foundEntity.getData().getTools().getInfant();
		mToolAdapterp = new ToolAdapter(aty, mDataPregnant);
		mToolAdapteri = new ToolAdapter(aty, mDataInfant);
		gvToolsList.setAdapter(mToolAdapterp);
		gvToolsList1.setAdapter(mToolAdapteri);
	}

	@Override
	public void setRootView() {
		// Inflated with a null parent and kept in view, because init looks up its children through
		// this reference.
		view = this.getLayoutInflater().inflate(R.layout.u_main, null);
		setContentView(view);
	}

	/**
	 * Back closes this screen; the event still goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Set in init from getAccountStatusInstance and read by the click handlers to choose between
	 * the target screen and A_Enter.
	 */
	private AccountStatus accountStatus;
}
