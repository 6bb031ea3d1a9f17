/*
 * Shows a tools screen with two grids of tool entries, fetched as JSON from a remote endpoint,
 * above which sits a banner web view loaded from a bundled asset. setRootView inflates the layout
 * into the view field that init then searches, so it must run before init. init builds the state
 * view, wires the grid click handlers, starts requestService and configures the banner.
 * requestService hands a non-empty response to doCommand, which fills mDataPregnant and
 * mDataInfant and their adapters. The click handlers read those same lists by grid position and
 * open a native screen, a C_WebView page described by a Bundle, or A_Enter when a tool needs a
 * sign-in that accountStatus does not report.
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
import android.widget.ScrollView;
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

// 工具界面
public class U_MainForYuer extends MyActivity implements StandardActivity{
	/**
	 * Shows request progress; requestService moves it to state 1 before the request, 4 after a
	 * parsed response and 2 on failure.
	 */
	private StateView stateView;
    /**
     * Root inflated by setRootView; init finds most child views through it, so it must be set
     * before init runs.
     */
    private View view;
	@BindView(id = R.id.lstate)
    private LinearLayout lState;	
	private RelativeLayout rlBack;
	private GridView gvToolsList;
	private GridView gvToolsList1;
	private AppFoundEntity foundEntity;
	/**
	 * Entries of the first grid, set only by doCommand; its click handler indexes this list by
	 * grid position, which matches because the same list backs mToolAdapterp.
	 */
	List<AppFoundEntity.Data.ToolEntityItem> mDataPregnant;
	/**
	 * Entries of the second grid, set only by doCommand and backing mToolAdapteri, so grid
	 * positions index it directly.
	 */
	List<AppFoundEntity.Data.ToolEntityItem> mDataInfant;
	ToolAdapter mToolAdapterp;
	ToolAdapter mToolAdapteri;
    LinearLayout ly_first;
    private AccountStatus accountStatus;
    /**
     * Top banner; onDestroy destroys it and sets it to null.
     */
    public MyWebView webview;
    private ScrollView scrollview;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Runs after the superclass teardown; stopping, detaching children and destroying releases
    	// the banner, and the null check with the later null assignment makes a second pass skip
    	// it. Any exception is only printed, so destruction still completes.
    	try {
			if (webview!=null) {
				webview.stopLoading();
				webview.removeAllViews();
				webview.destroy();
				webview = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    
	@Override
	public void init() {
		stateView = new StateView(this);
     	// lState must already be bound by its @BindView annotation here, since addView is called
     	// on it at once.
     	lState.addView(stateView.getView());
     	ly_first = (LinearLayout) view.findViewById(R.id.ly_first);
     	ly_first.setBackgroundColor(Color.WHITE);
		gvToolsList = (GridView) view.findViewById(R.id.u_main_gv_tools_list);
		gvToolsList1 = (GridView) view.findViewById(R.id.u_main_gv_tools_list1);
		rlBack = (RelativeLayout) view.findViewById(R.id.u_main_back);
		accountStatus=AccountStatus.getAccountStatusInstance();
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 10);
		// The grids have no adapter, and so no items to click, until doCommand runs, so the
		// listeners below never read mDataInfant or mDataPregnant before those lists are set.
		requestService();
		gvToolsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the bchao code is handled for native entries in this grid; any other native
				// code does nothing. The week sent on is the first element returned by
				// computeProgestationalWeeks for the stored date, parsed with Integer.parseInt, so
				// that element must be a decimal integer string.
				if (mDataInfant.get(position).getIs_native().equals("1")) {
					if (mDataInfant.get(position).getCode().equals("bchao")) {
						Bundle bundle = new Bundle();
						bundle.putString("url", "file:///android_asset/bultrasound/bultrasound.html");
						bundle.putString("title", "B超解读单");
						bundle.putString("eventId", "B-ultrasonic");
						bundle.putBoolean("isNeedHelp", true);
						bundle.putBoolean("isNeedHead", true);
						UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(aty);
						UserMsgEntity msgEntity = userMsgEntityDAO.select();
						String dueDay = msgEntity.getSelectUseDate();//预产期（选chuyuan 或分娩的那天）
						bundle.putInt("week", Integer.parseInt(PregnanceFormatUtil.computeProgestationalWeeks(dueDay)[0]));//怀孕周
											
						intentDoActivity(aty, C_WebView.class, false, bundle);
					}
				}else{
					// Analytics events fire before the sign-in check, so they are counted even
					// when the user is then sent to A_Enter.
					if(mDataInfant.get(position).getLogin().equals("1")){
						if (mDataInfant.get(position).getCode().equals("vaccine")) {
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "yimiaoshijian", event);
						}else if (mDataInfant.get(position).getCode().equals("baby_stature")) {
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "baobaofayu", event);
						}
						if (accountStatus.isSucceed()) {
							Bundle bundle=new Bundle();
							// isNeedHelp and rigthUrlString are added only when the helper link is
							// non-empty, and isTool only when setting is "1"; the other keys are
							// fixed. For example, an empty helper with setting "1" gives isTool
							// true and no help keys.
							bundle.putString("url", mDataInfant.get(position).getLink() );	
							if (!StringUtils.isEmpty(mDataInfant.get(position).getHelper())) {
								bundle.putBoolean("isNeedHelp",true);
							}
                            bundle.putBoolean("isNeedHead", true);
                            if (mDataInfant.get(position).getSetting().equals("1")) {
								bundle.putBoolean("isTool", true);
							}
							bundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mDataInfant.get(position).getHelper())) {
								bundle.putString("rigthUrlString", mDataInfant.get(position).getHelper());
							}
							bundle.putBoolean("isShare", false);
							bundle.putString("codeContent", mDataInfant.get(position).getCode());
							intentDoActivity(aty, C_WebView.class, false, bundle);	
						}else{							
							intentDoActivity(aty, A_Enter.class);
						}
					}else{
						// Builds the same bundle as the signed-in case but opens it without any
						// account check.
						Bundle bundle=new Bundle();
						bundle.putString("url", mDataInfant.get(position).getLink() );
						if (!StringUtils.isEmpty(mDataInfant.get(position).getHelper())) {
							bundle.putBoolean("isNeedHelp",true);
						}
                        bundle.putBoolean("isNeedHead", true);
                        if (mDataInfant.get(position).getSetting().equals("1")) {
							bundle.putBoolean("isTool", true);
						}
						bundle.putBoolean("isHtmlTitle", true);
						if (!StringUtils.isEmpty(mDataInfant.get(position).getHelper())) {
							bundle.putString("rigthUrlString", mDataInfant.get(position).getHelper());
						}
						bundle.putBoolean("isShare", false);
						bundle.putString("codeContent", mDataInfant.get(position).getCode());
						intentDoActivity(aty, C_WebView.class, false, bundle);
					}
				}
			}
		});
		gvToolsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 原生工具直接跳转对应界面
				if (mDataPregnant.get(position).getIs_native().equals("1")) {
					// Each native code maps to its own screen; a native code not listed here does
					// nothing. Some screens open straight away while yunqishouce, walk and tizhong
					// first check the account.
					if (mDataPregnant.get(position).getCode().equals("bchao")) {	
						MobclickAgent.onEvent(aty, "bchao");					
						Bundle bundle = new Bundle();
						bundle.putString("url", "file:///android_asset/bultrasound/bultrasound.html");
						bundle.putString("title", "B超单解读");
						bundle.putString("eventId", "B-ultrasonic");
						bundle.putBoolean("isNeedHelp", true);
						bundle.putBoolean("isNeedHead", true);
						UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(aty);
						UserMsgEntity msgEntity = userMsgEntityDAO.select();
						String dueDay = msgEntity.getSelectUseDate();//预产期（选chuyuan 或分娩的那天）
						bundle.putInt("week", Integer.parseInt(PregnanceFormatUtil.computeProgestationalWeeks(dueDay)[0]));//怀孕周
											
						intentDoActivity(aty, C_WebView.class, false, bundle);
					} else if (mDataPregnant.get(position).getCode().equals("baike")) {
						Bundle gd=new Bundle();
						intentDoActivity(aty, EncyclopediaActivity.class, false, gd);
					} else if (mDataPregnant.get(position).getCode().equals("music")) { 
						HashMap<String, String> event=new HashMap<String, String>();
						event.put("type", "found");
						MobclickAgent.onEvent(aty, "taijiaoyinyue", event);
						startActivity(new Intent(aty, FetalEducationLiveMusicActivity.class));				
					} else if (mDataPregnant.get(position).getCode().equals("taidong")) {
						Bundle taidong=new Bundle();
						intentDoActivity(aty, U_FetalMovement.class, false, taidong);
					} else if (mDataPregnant.get(position).getCode().equals("gongsuo")) {
						Bundle gs=new Bundle();
						intentDoActivity(aty, U_Contractions.class, false, gs);
					} else if (mDataPregnant.get(position).getCode().equals("yunqishouce")) {
						//统计
						HashMap<String, String> event=new HashMap<String, String>();
						event.put("type", "found");
						MobclickAgent.onEvent(aty, "yunqishouce", event);
						// Only signed-in users go on. Among them, an app_period preference of "-2"
						// shows a toast instead of opening the tool, while a missing preference
						// reads as the empty default and opens N_Main.
						if (accountStatus.isSucceed()) {
							if (SharePrefUtil.getString(aty, "app_period", "").equals("-2")) {
								Toast.makeText(aty, "此工具仅适合孕期妈妈使用哦", Toast.LENGTH_LONG).show();
							}else{
							intentDoActivity(aty, N_Main.class);	
							}							
						}else{							
							intentDoActivity(aty, A_Enter.class);
						}
						
					} else if (mDataPregnant.get(position).getCode().equals("walk")) {
						//统计
						HashMap<String, String> event=new HashMap<String, String>();
						event.put("type", "found");
						MobclickAgent.onEvent(aty, "tiantiansanbu", event);
						if (accountStatus.isSucceed()) {
							intentDoActivity(aty, com.calratra.expect.activity.step.RememberStepActivity.class);
						}else{							
							intentDoActivity(aty, A_Enter.class);
						}
						} else if (mDataPregnant.get(position).getCode().equals("tizhong")) {
						
						// Weight recording opens only for a signed-in account; otherwise the
						// sign-in screen opens.
						if (accountStatus.isSucceed()) {
							Bundle bt = new Bundle();
							intentDoActivity(aty, U_RecordWeight.class, false, bt);
							
						}else{							
							intentDoActivity(aty, A_Enter.class);
						}
						
					} else if (mDataPregnant.get(position).getCode().equals("gouwu")) {// 购物清单
						intentDoActivity(aty, U_ToDoList.class);
					} else if (mDataPregnant.get(position).getCode().equals("expand")) {// 做妈妈更专业
						intentDoActivity(aty, DownloadActivity.class);
					}
				}else{
					
					// Web tools flagged login "1" record an analytics event for a few codes, then
					// open only for a signed-in account.
					if (mDataPregnant.get(position).getLogin().equals("1")) {
						if (mDataPregnant.get(position).getCode().equals("mom_weight")) {
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "yunqitizhong", event);
						} else if (mDataPregnant.get(position).getCode().equals("folate")) {
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "buchongyesuan", event);
						} else if (mDataPregnant.get(position).getCode().equals("water")) {
							//统计用 健康补水
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "jiankangbushui", event);
						} else if (mDataPregnant.get(position).getCode().equals("taidong")) {
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "taidongjishu", event);
						} else if (mDataPregnant.get(position).getCode().equals("gongsuo")) {
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "gongsuojishu", event);
						}
						if (accountStatus.isSucceed()) {
							// gouwu gets the same bundle as the general case plus isRefresh true.
							if (mDataPregnant.get(position).getCode().equals("gouwu")) {
								Bundle bundle=new Bundle();
								bundle.putString("url", mDataPregnant.get(position).getLink() );

								if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
									bundle.putBoolean("isNeedHelp",true);
								}
								bundle.putBoolean("isNeedHead", true);
								if (mDataPregnant.get(position).getSetting().equals("1")) {
									bundle.putBoolean("isTool", true);
								}
								bundle.putBoolean("isHtmlTitle", true);
								if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
									bundle.putString("rigthUrlString", mDataPregnant.get(position).getHelper());
								}
								bundle.putBoolean("isShare", false);
								bundle.putBoolean("isRefresh", true);
								bundle.putString("codeContent", mDataPregnant.get(position).getCode());
								intentDoActivity(aty, C_WebView.class, false, bundle);	
								
							}else{
							Bundle bundle=new Bundle();
							bundle.putString("url", mDataPregnant.get(position).getLink() );

							if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
								bundle.putBoolean("isNeedHelp",true);
							}
							bundle.putBoolean("isNeedHead", true);
							if (mDataPregnant.get(position).getSetting().equals("1")) {
								bundle.putBoolean("isTool", true);
							}
							bundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
								bundle.putString("rigthUrlString", mDataPregnant.get(position).getHelper());
							}
							bundle.putBoolean("isShare", false);
							bundle.putString("codeContent", mDataPregnant.get(position).getCode());
							intentDoActivity(aty, C_WebView.class, false, bundle);	
							}
						}else{							
							intentDoActivity(aty, A_Enter.class);
						}
					}else{
						
						// Entries not needing sign-in open without checking accountStatus; shipu
						// also sets isNeedGetShareData and isNeedBook on top of the usual keys.
						if (mDataPregnant.get(position).getCode().equals("shipu")) {
							//统计用 推荐食谱
							HashMap<String, String> event=new HashMap<String, String>();
							event.put("type", "found");
							MobclickAgent.onEvent(aty, "tuijianshupu", event);
							Bundle bundle=new Bundle();
							bundle.putString("url", mDataPregnant.get(position).getLink() );

							if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
								bundle.putBoolean("isNeedHelp",true);
							}
                            bundle.putBoolean("isNeedHead", true);
                            if (mDataPregnant.get(position).getSetting().equals("1")) {
								bundle.putBoolean("isTool", true);
							}
							bundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
								bundle.putString("rigthUrlString", mDataPregnant.get(position).getHelper());
							}
							bundle.putBoolean("isShare", false);
							bundle.putString("codeContent", mDataPregnant.get(position).getCode());
							
							bundle.putBoolean("isNeedGetShareData", true);
							bundle.putBoolean("isNeedBook", true);
							intentDoActivity(aty, C_WebView.class, false, bundle);	
							
						}else{
							Bundle bundle=new Bundle();
							bundle.putString("url", mDataPregnant.get(position).getLink() );

							if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
								bundle.putBoolean("isNeedHelp",true);
							}
                            bundle.putBoolean("isNeedHead", true);
							if (mDataPregnant.get(position).getSetting().equals("1")) {
								bundle.putBoolean("isTool", true);
							}
							bundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mDataPregnant.get(position).getHelper())) {
								bundle.putString("rigthUrlString", mDataPregnant.get(position).getHelper());
							}
							bundle.putBoolean("isShare", false);
							bundle.putString("codeContent", mDataPregnant.get(position).getCode());
							intentDoActivity(aty, C_WebView.class, false, bundle);	
							
							// After the jifen page starts, this activity finishes, so going back
							// from that page does not return to the tools list.
							if (mDataPregnant.get(position).getCode().equals("jifen")) {
								aty.finish();
							}
							
						}						
					}
				}
			}
		});
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header back area closes the screen, the same as the Back key in onKeyDown.
				finish();
			}
		});
		// The banner is looked up on the activity, which shows view as its content after
		// setRootView.
		webview = (MyWebView) findViewById(R.id.u_main_for);		
		String appCachePath;
		// Appended only when not already present, so calling init again does not repeat it. With
		// an application number of 12 this adds " CalraTraExpect/12".
		String webUserAgent = "CalraTraExpect/" + Statistics.getApplicationNum(this);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		String setUA = settings.getUserAgentString();
		if (setUA != null) {
			if (!setUA.contains(webUserAgent)) {
				settings.setUserAgentString(setUA + " " + webUserAgent);
			}
		} else {
			settings.setUserAgentString(webUserAgent);
		}

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		// 1024 * 1024 * 50 is 52,428,800 bytes.
		settings.setAppCacheMaxSize(1024 * 1024 * 50);// 设置缓冲大小，50M
		// The app cache lives in a private directory returned by getDir, so other apps cannot read
		// it.
		appCachePath = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);// 设置可以访问文件
		settings.setAppCacheEnabled(true);// 应该缓存
		// LOAD_DEFAULT lets the banner use cached copies under the normal HTTP cache rules.
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		webview.setVerticalScrollBarEnabled(false);
		// The banner page comes from the app's bundled assets, so it loads without the network
		// request above.
		webview.loadUrl("file:///android_asset/tool.html");
		
		
		
		
		// The cast needs the banner's parent to be a LinearLayout. The banner takes the full
		// screen width and a fifth of it as height; a 1080 pixel wide screen gives 1080 by 216.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)webview.getLayoutParams();
		DisplayMetrics metrics = aty.getResources().getDisplayMetrics();
		int SCREEN_WIDTH = metrics.widthPixels;
		lp.width=SCREEN_WIDTH;
		lp.height=SCREEN_WIDTH/5;
		webview.setLayoutParams(lp);
		
		
		// Returning true keeps the banner from navigating itself: a link followed inside tool.html
		// opens MyWebViewNew with the target under mUrl, and the banner keeps showing tool.html.
		webview.setWebViewClient(new WebViewClient(){
			 @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 Bundle bundle=new Bundle();  		      		
       		 	bundle.putString("mUrl", url);
       		 	intentDoActivity(aty, MyWebViewNew.class, false, bundle);
				return true;
			}
		});

	}
	  @Override
		public void getBundle(Bundle bundle) {
				
		}
	@Override
	public void requestService() {
		// Marks loading before the request; the callback below moves the state on.
		stateView.setState(1);
		String url = "https://open.api.example/app/app/found?key=found";
    	KJHttpDes kjHttp = new KJHttpDes(this);   
        // Exceptions thrown while starting the request are dropped, leaving the state view at 1.
        try {
			kjHttp.urlGet(url, new HandshakeStringCallBack(this, false) {
				@Override
				public void onHandshakeSuccess(String strResult,int errorNo, String strMsg) {
					// Only a non-null, non-empty body is parsed; an empty one leaves the state at
					// 1 and the grids unchanged. If doCommand throws while parsing, state 4 is
					// never set.
					if (strResult!=null && !strResult.equals("")) {
						doCommand(strResult);
						stateView.setState(4);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					stateView.setState(2);
				}
				
			});
		} catch (Exception e) {
			
		}
       
	}
	@Override
	public void doCommand(String s) {
		// Parses the body into AppFoundEntity and takes the pregnant and infant tool lists from
		// data.tools. Each call replaces both lists and both adapters together, so a repeated
		// request refreshes both grids and click positions keep matching the shown items.
		Gson gson = new Gson();
		foundEntity = gson.fromJson(s, AppFoundEntity.class);
		mDataPregnant = foundEntity.getData().getTools().getPregnant();
		mDataInfant=foundEntity.getData().getTools().getInfant();
		mToolAdapterp = new ToolAdapter(aty, mDataPregnant);
		mToolAdapteri= new ToolAdapter(aty, mDataInfant);
		gvToolsList.setAdapter(mToolAdapterp);
		gvToolsList1.setAdapter(mToolAdapteri);
		
	}
	@Override
	public void setRootView() {
		// Inflated without a parent and then set as the content view; init and the banner lookup
		// both rely on this happening first.
		view = getLayoutInflater().inflate(R.layout.u_mainforyuer, null);
		setContentView(view);		
	}


	 String str="";

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Finishes only on Back, then still hands the event to the superclass.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
		 }
		 return super.onKeyDown(keyCode, event); 
	 }
   
}
