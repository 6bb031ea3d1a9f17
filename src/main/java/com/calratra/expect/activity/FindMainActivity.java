/*
 * Builds a discovery screen with three parts: rows of discovery entries, a grid of tool shortcuts,
 * and an embedded web view whose link clicks open in a separate C_WebView activity. requestService
 * first loads the cached AppFoundEntity into foundEntity, then issues a GET request. A non-empty
 * response goes to doCommand(String), which parses it twice: Gson builds the entity, and org.json
 * collects one analytics event id per entry into list. It saves the entity to the cache and then
 * calls doCommand(), which inflates the rows, records each entry in FoundItemDB and binds the tool
 * grid. FoundItemDB keeps a per-entry read flag, which traversalState uses to show or hide an
 * unread dot on the parent Main activity.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.StandardActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.MyWebView;
import com.calratra.expect.bean.AppFoundEntity;
import com.calratra.expect.bean.AppFoundEntity.Data;
import com.calratra.expect.bean.AppFoundEntity.Data.Item;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.Statistics;
import com.calratra.expect.dp.CacheDB;
import com.calratra.expect.dp.FoundItemDB;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * Description:发现主页面
 */
public class FindMainActivity extends MyActivity implements StandardActivity {

	/**
	 * Static, so the reference can outlive this instance; onDestroy clears it only while it still
	 * belongs to this activity.
	 */
	public static  MyWebView webview;
	/**
	 * URL passed to loadUrl in init; nothing in this class assigns it another value.
	 */
	String str = "";
	private ImageLoader imageLoader;
	/**
	 * Per-entry store keyed by item id, holding each entry's read flag that drives the row dots
	 * and the parent's dot.
	 */
	private FoundItemDB db;
	private LinearLayout rlElectricitySupplier;
	private TextView tvMore;
	private MyGridView mToolGridView;
	private AccountStatus accountStatus;//验证用户是否登录
	/**web页面的标题*/
	private TextView textView1;
	private LinearLayout first_lr;
	/**
	 * First set from the cache in requestService, then replaced by the parsed response;
	 * doCommand() and traversalState read it.
	 */
	private AppFoundEntity foundEntity;	
	

	/** 标记是否已获得web页面标题*/
	boolean isFirst = false;
	/** 工具栏数据  */
	List<Data.ToolEntityItem> mData;
	/**
	 * Bound to mToolGridView in doCommand(), so grid positions index straight into mData.
	 */
	ToolAdapter mToolAdapter;
	/**上次按下返回键的时间*/
	long startTime = 0;
	/**
	 * Analytics event ids in the same order as data.found; doCommand() pairs list.get(i) with the
	 * i-th Gson item, so both must have the same length.
	 */
	ArrayList<String> list;
	String app_period;

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.find_main_activity);
	}


	@Override
	public void init() {
		
		first_lr = (LinearLayout) findViewById(R.id.first_lr);
		first_lr.setBackgroundColor(Color.WHITE);
		// Read once here, so the target of the "more" link follows the stored period as it stood
		// when the activity was created.
		app_period = SharePrefUtil.getString(aty, "app_period","");
		imageLoader = MyImageLoader.getInstance(aty);
		db = FoundItemDB.getInstance(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		accountStatus = AccountStatus.getAccountStatusInstance();

		tvMore = (TextView) findViewById(R.id.find_main_more);
		mToolGridView = (MyGridView) findViewById(R.id.tool_gridview);
		mToolGridView.setSelector(R.color.transparence);
		// Dispatches on the tapped tool: is_native "1" opens a native screen chosen by code;
		// otherwise login "1" needs a signed-in account before opening the link in C_WebView; any
		// other tool opens its link directly.
		mToolGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (mData.get(position).getIs_native().equals("1")) { //原生跳转
					if (mData.get(position).getCode().equals("bchao")) { //B超解读
						Bundle mBundle = new Bundle();
						mBundle.putString("url", "file:///android_asset/bultrasound/bultrasound.html");
						mBundle.putString("title", "B超解读单");
						mBundle.putString("eventId", "B-ultrasonic");
						mBundle.putBoolean("isNeedHelp", true);
						mBundle.putBoolean("isNeedHead", true);
						UserMsgEntityDAO userMsgEntityDAO = new UserMsgEntityDAO(aty);
						UserMsgEntity msgEntity = userMsgEntityDAO.select();
						// The due date is the stored selected date; the first element of the
						// computed array is parsed as the week number passed on as "week".
						String dueDay = msgEntity.getSelectUseDate();
						mBundle.putInt("week", Integer.parseInt(PregnanceFormatUtil.computeProgestationalWeeks(dueDay)[0]));
						intentDoActivity(aty, C_WebView.class, false, mBundle);

					} else if (mData.get(position).getCode().equals("baike")) { //孕育百科
						
						//友盟统计
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "found");
						MobclickAgent.onEvent(aty, "yunyubaike", map);
						
						Bundle mBundle = new Bundle();
						intentDoActivity(aty, EncyclopediaActivity.class,
								false, mBundle);

					}
					else if (mData.get(position).getCode().equals("music")) {//胎儿音乐
						startActivity(new Intent(aty,FetalEducationLiveMusicActivity.class));
					}else if (mData.get(position).getCode().equals("taidong")) { //胎动记录
						Bundle mBundle = new Bundle();
						intentDoActivity(aty,U_FetalMovement.class,false,mBundle);

					}else if (mData.get(position).getCode().equals("gongsuo")) { //宫缩计时
						Bundle mBundle = new Bundle();
						intentDoActivity(aty,U_Contractions.class,false,mBundle);
						
					} 
					else if(mData.get(position).getCode().equals("yunqishouce")){//孕期手册
						intentDoActivity(aty, N_Main.class);
					}else if(mData.get(position).getCode().equals("walk")){//记步
	                    // Step counting and weight records both need a signed-in account; without
	                    // one the user is sent to the A_Enter screen instead.
	                    if (accountStatus.isSucceed()) {
							intentDoActivity(aty,com.calratra.expect.activity.step.RememberStepActivity.class);
						} else {
							intentDoActivity(aty, A_Enter.class);
						}
				    }else if(mData.get(position).getCode().equals("tizhong")){//体重记录
					    if (accountStatus.isSucceed()) {
				        	Bundle mBundle = new Bundle();
							intentDoActivity(aty, U_RecordWeight.class, false,
									mBundle);
						} else {
							intentDoActivity(aty, A_Enter.class);
						}
				    }
				} else if(mData.get(position).getLogin().equals("1")){ //登录跳转
					if(accountStatus.isSucceed()){
						// For the antenatal and shopping tools, an analytics event tagged with
						// type "found" is sent before navigating.
						if(mData.get(position).getCode().equals("antenatal")){
							//友盟统计
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "found");
							MobclickAgent.onEvent(aty, "chanjianshijian", map);
						}else if(mData.get(position).getCode().equals("gouwu")){
							//友盟统计
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("type", "found");
							MobclickAgent.onEvent(aty, "gouwuqingd", map);
						}
						// The shopping tool gets the same bundle as other login tools, plus
						// isRefresh set to true.
						if (mData.get(position).getCode() .equals("gouwu")) {
							Bundle mBundle = new Bundle();
							mBundle.putString("url", mData.get(position) .getLink());
							// A non-empty helper value turns on the help button and is passed as
							// rigthUrlString; setting "1" adds isTool.
							if (!StringUtils.isEmpty(mData.get(position).getHelper())) {
								mBundle.putBoolean("isNeedHelp", true);
							}
							mBundle.putBoolean("isNeedHead", true);
							if (mData.get(position).getSetting().equals("1")) {
								mBundle.putBoolean("isTool", true);
							}
							mBundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mData.get(position) .getHelper())) {
								mBundle.putString("rigthUrlString", mData .get(position).getHelper());
							}
						   mBundle.putBoolean("isShare", false);
						   mBundle.putBoolean("isRefresh", true);
						   mBundle.putString("codeContent", mData.get(position) .getCode());
							intentDoActivity(aty, C_WebView.class, false,
									mBundle);
						} else {
							Bundle mBundle = new Bundle();
							mBundle.putString("url", mData.get(position).getLink());
							if (!StringUtils.isEmpty(mData.get(position) .getHelper())) {
								mBundle.putBoolean("isNeedHelp", true);
							}
							mBundle.putBoolean("isNeedHead", true);
							if (mData.get(position).getSetting().equals("1")) {
								mBundle.putBoolean("isTool", true);
							}
							mBundle.putBoolean("isHtmlTitle", true);
							if (!StringUtils.isEmpty(mData.get(position) .getHelper())) {
								mBundle.putString("rigthUrlString", mData .get(position).getHelper());
							}
		                   mBundle.putBoolean("isShare", false);
		                   mBundle.putString("codeContent", mData.get(position) .getCode());
							intentDoActivity(aty, C_WebView.class, false,
									mBundle);

						}
					
					}else{
						intentDoActivity(aty, A_Enter.class);
					}
				} else { //普通跳转
					// Builds the same bundle as the non-shopping login branch, but without
					// checking the account.
					Bundle mBundle = new Bundle();
					mBundle.putString("url", mData.get(position) .getLink());
					if (!StringUtils.isEmpty(mData.get(position).getHelper())) {
						mBundle.putBoolean("isNeedHelp", true);
					}
					mBundle.putBoolean("isNeedHead", true);
					if (mData.get(position).getSetting().equals("1")) {
						mBundle.putBoolean("isTool", true);
					}
					mBundle.putBoolean("isHtmlTitle", true);
					if (!StringUtils.isEmpty(mData.get(position) .getHelper())) {
						mBundle.putString("rigthUrlString", mData .get(position).getHelper());
					}
                    mBundle.putBoolean("isShare", false);
                   mBundle.putString("codeContent", mData.get(position) .getCode());
					intentDoActivity(aty, C_WebView.class, false, mBundle);
				}

			}
		});

		tvMore.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				//根据当前阶段跳转到对应的全部工具页面
				if(!StringUtils.isEmpty(app_period)){
					// "-1" and "-2" open U_Main and "0" opens U_MainForYuer; an empty or any other
					// period makes the tap do nothing.
					if(app_period.equals("-1")||app_period.equals("-2")){
						startActivity(new Intent(FindMainActivity.this, U_Main.class));
					}
					if(app_period.equals("0")){
						startActivity(new Intent(FindMainActivity.this, U_MainForYuer.class));
					}
				}
				

			}
		});
		
		rlElectricitySupplier = (LinearLayout) findViewById(R.id.electricity_supplier);
		rlElectricitySupplier.setBackgroundColor(Color.WHITE);

		// Runs before the web view is set up; it only depends on the views and db assigned above.
		requestService();
		webview = (MyWebView) findViewById(R.id.t_find_main);
		// The suffix is appended to the existing user agent only when it is not already present,
		// so the marker appears at most once.
		String userAgentContent = "ExampleApp/" + Statistics.getApplicationNum(this);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		String oldUA = settings.getUserAgentString();
		if (oldUA != null) {
			if (!oldUA.contains(userAgentContent)) {
				settings.setUserAgentString(oldUA + " " + userAgentContent);
			}
		} else {
		settings.setUserAgentString(userAgentContent);
		}

		settings.setUseWideViewPort(true);// 与下面属性搭配
		settings.setLoadWithOverviewMode(true);// 适应屏幕
		settings.setDomStorageEnabled(true);
		// 1024 * 1024 * 50 = 52,428,800 bytes, a 50 MB application cache limit.
		settings.setAppCacheMaxSize(1024 * 1024 * 50);
		// The cache path is an app-private directory named "cache" under the application's data
		// directory.
		String appCacheDir = getApplicationContext()
				.getDir("cache", MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCacheDir);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.loadUrl(str);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Only the first title received is shown; isFirst stays true afterwards, so titles
				// of later pages never replace it.
				if (!isFirst) {
					textView1.setText(title);
					isFirst = true;
				}

			}
		});
		// 使用重写WebViewClient来跳转至新的链接
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Bundle mBundle = new Bundle();
				mBundle.putString("url", url);
				mBundle.putBoolean("isHtmlTitle", true);
				mBundle.putBoolean("isNeedHelp", false);
				mBundle.putBoolean("isNeedHead", true);
				mBundle.putBoolean("isLoad", true);
				mBundle.putBoolean("isNeedGetShareData", true);
				mBundle.putBoolean("isNeedBook", true);
				intentDoActivity(FindMainActivity.this,
						C_WebView.class, false, mBundle);
				return true;
			}
		});
	}

	@Override
	public void requestService() {

		// Uses the same "found" key that doCommand(String) saves under, so each run starts from
		// the last successful response.
		foundEntity = CacheDB.getInstance(this).getCache(AppFoundEntity.class,
				"found", null);
		
		KJHttpDes kjHttp = new KJHttpDes(this);
		try {
			
			String api = "http://open.api.example/app/app/found?key=found";
			// Only a non-null, non-empty payload reaches doCommand; a failed request shows a toast
			// and leaves foundEntity as the cached value.
			kjHttp.urlGet(api, new HandshakeStringCallBack(this, false) {
				
				@Override
				public void onHandshakeSuccess(String data, int transId, String time) {
					
					if (data != null && !data.equals("")) {
						doCommand(data);
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(FindMainActivity.this, "请求用户信息失败",Toast.LENGTH_SHORT).show();
				}
			});
			
		} catch (Exception e) {
		}	
		
		
	}
	
	
	@Override
	public void doCommand(String data) {
		try {

			if(list!=null){
				list.clear();
			}
			Gson mGson = new Gson();
			// The Gson parse fills the typed entity. The org.json pass below reads the same
			// document again only to pull each entry's "umeng_id"; optString yields an empty
			// string where that key is absent.
			foundEntity = mGson.fromJson(data, AppFoundEntity.class);
			
			list=new ArrayList<String>();//从json中取出各发现项的友盟id
			JSONObject mJSONObject2 = new JSONObject(data);
			JSONObject mJ1 = mJSONObject2.optJSONObject("data");	
			JSONArray mJSONArray = mJ1.optJSONArray("found");
			for (int i = 0; i < mJSONArray.length(); i++) {
				JSONObject mJSONObject=mJSONArray.optJSONObject(i);
				list.add(mJSONObject.optString("umeng_id"));
			}
			
			
			// update
			CacheDB.getInstance(FindMainActivity.this).save(AppFoundEntity.class, foundEntity, "found");
			
			Log.i("index", "foundEntity is new");
		} catch (Exception e) {
			Log.i("index", "foundEntity error");
			return;
		}
		

		doCommand();

	}

	public void doCommand() {
		
		// Each row is 50 dp tall, converted to pixels for the current screen density.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 50));
		// Rows and the tool grid are built only when the response code is 1 and the found list is
		// non-empty; otherwise the screen stays empty.
		if (foundEntity != null && foundEntity.getCode() == 1
				&& foundEntity.getData() != null
				&& foundEntity.getData().getFound() != null
				&& foundEntity.getData().getFound().size() > 0) {
			ArrayList<Item> items = foundEntity.getData().getFound();
			for (int i = 0; i < items.size(); i++) {
				final Item item = items.get(i);
				final String ss=list.get(i);
				View view = getLayoutInflater().inflate(R.layout.found_item,
						null);
				// Final copy of the row view, so the click listener can hide this row's dot.
				final View view2 = view;
				ImageView point = (ImageView) view.findViewById(R.id.point_found_item);
				rlElectricitySupplier.addView(view, layoutParams);
				// The item is saved first so the lookup below can read its stored read flag. When
				// no record comes back, the dot keeps the visibility set in the layout.
				db.saveAuto(item);
				
				Item temp = db.found(item.getId());
				if (temp != null) {
					if (temp.isHasLooked()) {
						point.setVisibility(View.GONE);
					} else {
						point.setVisibility(View.VISIBLE);
					}
				}
				
				imageLoader.displayImage(item.getImage(),(ImageView) view.findViewById(R.id.found_item_iv));
				((TextView) view.findViewById(R.id.found_item_tv)).setText(item.getName());
				((TextView) view.findViewById(R.id.found_item_tv_red)).setText(item.getTitle() + "");
				
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						// Re-reads the record at click time, so only the first tap on an unread
						// entry flips its flag, updates the parent dot and hides this row's dot;
						// navigation happens on every tap.
						Item item1 = db.found(item.getId());
						if (item1!=null&&!item1.isHasLooked()) {
							item1.setHasLooked(true);
							db.update(item1);
							traversalState();
							view2.findViewById(R.id.point_found_item).setVisibility(View.GONE);
						}
						onItemClick(item,ss);
					}
				});
			}

			// Runs after every row has been saved, so the parent dot reflects the whole list.
			traversalState();

				// mData is assigned only here; if the tools list is missing or empty, the grid
				// gets no adapter.
				if (foundEntity.getData().getTools() != null
					&& foundEntity.getData().getTools().getFace() != null
					&& foundEntity.getData().getTools().getFace().size() > 0) {
				mData = foundEntity.getData().getTools().getFace();
				// 绑定数据
				mToolAdapter = new ToolAdapter(aty, mData);
				mToolGridView.setAdapter(mToolAdapter);
			}
		}
	}

	/**
	 * The analytics event name is the entry's id from list, and the page opened is the entry's
	 * function_value. A non-empty h5_title becomes a fixed title; otherwise the page's own HTML
	 * title is used.
	 */
	@SuppressLint("NewApi")
	protected void onItemClick(Item item,String ss) {
		
		//友盟统计
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "found");
		MobclickAgent.onEvent(aty, ss, map);
		
		Bundle mBundle = new Bundle();
		mBundle.putString("url", item.getFunction_value());
		if (!StringUtils.isEmpty(item.getH5_title())) {
			mBundle.putString("title", item.getH5_title());
		} else {
			mBundle.putBoolean("isHtmlTitle", true);
		}
		mBundle.putBoolean("isNeedHelp", false);
		mBundle.putBoolean("isNeedHead", true);
		mBundle.putBoolean("isLoad", true);
		mBundle.putBoolean("isNeedGetShareData", true);
		mBundle.putBoolean("isNeedBook", true);
		intentDoActivity(this, C_WebView.class, false, mBundle);

	}

	// 遍历数据库看看是否有未读点
	protected void traversalState() {
		// Stops at the first unread entry; nothing changes when foundEntity or its found list is
		// missing. The cast expects this activity to be hosted inside Main.
		boolean temp = false;
		
		if(foundEntity !=null && foundEntity.getData() != null && foundEntity.getData().getFound() != null
				&& foundEntity.getData().getFound().size() > 0){
			for (Item item : foundEntity.getData().getFound()) {
				Item item2 = db.found(item.getId());
				if (item2 != null && !item2.isHasLooked()) {
					temp = true;
					break;
				}
			}
			
			if (temp) {
				((Main) getParent()).showFoundPoint();
			} else {
				((Main) getParent()).hidFoundPoint();
			}
			
		}
	}
	

	@Override
	protected void onDestroy() {
		// The context check means a newer instance that already replaced the static reference
		// keeps its web view.
		if (webview != null && webview.getContext() == this) {
			webview = null;
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the web view's history. Otherwise, starting with startTime
		// 0, a press at 10000 ms shows a toast and stores 10000; a press at 11500 ms (1500 ms
		// later) exits, while one at 12500 ms (2500 ms later) only shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
				return true;
			} else if (System.currentTimeMillis() - startTime > 2000) {
				Toast.makeText(getApplicationContext(), "再次点击退出应用", Toast.LENGTH_SHORT).show();
				startTime = System.currentTimeMillis();
				return true;
			} else {
				// 退出应用
				KJActivityManager.create().AppExit(this);
				this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0); 
			}
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	
	
}
