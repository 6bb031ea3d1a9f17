/*
 * Shows a catalog of daily knowledge entries as swipeable pages, each with a title tab, and lets
 * child fragments open a share dialog. init shows a loading view and calls requestService, which
 * fetches the list for the catalog. On success, doCommand parses the JSON, builds one page per
 * entry, and opens on the entry whose code matches the file name in the url extra. selectEntity
 * follows the visible page, and the header share button passes it to every registered
 * OnMoreListener. init reads title and requestService reads catalog, both set by getBundle, so
 * getBundle must run first.
 */
package com.calratra.expect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.viewpagerindicator.MenuViewPager;
import com.calratra.expect.R;
import com.calratra.expect.bean.AppUser;
import com.calratra.expect.bean.CommonFragmentEntity;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.bean.TodayEntity;
import com.calratra.expect.bean.TodayKnowledgeBean;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.adapter.CommonFragmentAdapter;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.StateView;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class TodayKnowledgeActivity extends MyActivity {

	private CommonFragmentAdapter adapter = null;
	/**
	 * Copied into every entry in doCommand before the pages are built; it is null when the extra
	 * is absent.
	 */
	public String insertJs = null;
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@BindView(id = R.id.todaycontent_vp_fragment)
	public ViewPager vpFragment = null;
	/**
	 * Index of the entry whose code matches the url's file name. It stays 0 when nothing matches,
	 * and keeps its last value across retries.
	 */
	private int initPosition = 0;
	//当日知识bean实例,在监听分享按钮时采取获取数据
	public TodayKnowledgeBean.TodayKnowledge selectEntity = null;
	@BindView(id = R.id.center_title)
	private TextView centerTitle;
	private StateView stateView;
	@BindView(id = R.id.today_state_view)
	private LinearLayout llState;
	@BindView(id = R.id.t_back, click = true)
	private RelativeLayout rlBack;// 后退按钮
	private String fl = null;
	private String catalog;
	private String title;
	private String url;
	/**
	 * Defaults to true, so dates are shown unless the caller passes the isDateShow extra.
	 */
	private boolean isDateShow = true;
	@BindView(id = R.id.head_iv_share, click = true)
	private ImageView isShare;
	/**
	 * Listeners only accumulate; the share button calls each one in the order it was added.
	 */
	private ArrayList<OnMoreListener> moreListeners = new ArrayList<OnMoreListener>();
	
	private BroadcastReceiver circleReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context aty, Intent intent) {
			// The share icon stays in whatever state the layout gives it until a local broadcast
			// with action "share" arrives.
			if (null != intent && intent.getAction().equals("share")) {
				isShare.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	public void init() {
		centerTitle.setText(title);
		stateView = new StateView(this);
		llState.addView(stateView.getView());
		// State 1 is set before the first request; a failure switches it to 2, and doCommand sets
		// 4 once pages are built.
		stateView.setState(1);
		setListener();
        this.requestService();
        IntentFilter mIntentFilter = new IntentFilter();  
        mIntentFilter.addAction("share");       
        // Registered here and unregistered in onDestroy. Both must stay paired or the receiver
        // leaks.
        LocalBroadcastManager.getInstance(this).registerReceiver(circleReceiver, mIntentFilter);  

	}
	
	@Override
	public void getBundle(Bundle bundle) {
		// The header's baby-state link names the catalog "fl".
		catalog = bundle.getString("catalog", bundle.getString("fl"));
		title = bundle.getString("title");
		insertJs = bundle.getString("insertJs");
		url = bundle.getString("url");
		fl = bundle.getString("fl");
		if(bundle.containsKey("isDateShow")){
			isDateShow = bundle.getBoolean("isDateShow");
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(circleReceiver); 
	};

	private void setListener() {
		// Clicking the failure view retries requestService with the same catalog.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
	}

	@Override
	public void requestService() {
		KJHttpDes https=new KJHttpDes(this);
		// The catalog is appended unencoded; if neither "catalog" nor "fl" was passed, string
		// concatenation makes it "null".
		String url = "http://open.api.sample.example/app/cms/today/lists2?catalog=" + catalog;
		https.urlGet(url, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
				// The state container is hidden even when doCommand returned early, which leaves
				// no pages and no error view.
				llState.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
				llState.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void doCommand(String body) {
    	PregnanceDateFormatUtil.getConfinementDate(this);
		if(StringUtils.isEmpty(body)){
			return;
		}
		Gson gson = new Gson();
		final TodayKnowledgeBean result = gson.fromJson(body, TodayKnowledgeBean.class);
		// Empty, unparsable-to-null, empty-list, or non-"true" responses return before any adapter
		// is set.
		if(result == null || result.getData() == null || result.getData().size() == 0||!result.getCode().equals("true")){
			return;
		}
		ArrayList<CommonFragmentEntity> cfe_List = new ArrayList<CommonFragmentEntity>();
		// Only the part before the query, if there is one, is used to pick the start page.
		String urlNew = url.split("\\?")[0];
		final String code = getCodeFromUrl(urlNew);
		for (int i = 0; i < result.getData().size(); i++) {
			CommonFragmentEntity cfe = new CommonFragmentEntity();
			TodayKnowledgeBean.TodayKnowledge tabel = result.getData().get(i);
			// Only an exact code match selects the start page; if several match, the last one
			// wins. With no match, selectEntity stays null until the user changes page.
			if(tabel.getCode().equals(code)){
				initPosition = i;
				selectEntity = tabel;
			}
			tabel.setInsertJs(insertJs);
			// Tab titles are two lines: the entry's cycle, then its date.
			cfe.setTitle(tabel.getCycle()+"\n"+tabel.getDate());
			cfe.setCatid(5);
			cfe.setMsg(tabel);
			cfe_List.add(cfe);
		}
		adapter = new CommonFragmentAdapter(getFragmentManager(), cfe_List);
        vpFragment.setAdapter(adapter);
        // Both the pager and the tab indicator are set to the same start index so the tabs and the
        // pages agree.
        vpFragment.setCurrentItem(initPosition);
        MenuViewPager mvpFragment = (MenuViewPager) findViewById(R.id.todayconetnt_mvp_fragment);
        mvpFragment.setViewPager(vpFragment,initPosition);
		mvpFragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// A stored app_period is parsed as an int, and 1 is used when it is empty. Only
				// -1, -2 and 0 log an event, so the default 1 logs nothing.
				int app_period = 1;
				if(!StringUtils.isEmpty(SharePrefUtil.getString(aty, "app_period", ""))){
					app_period = Integer.parseInt(SharePrefUtil.getString(aty, "app_period", ""));
				}
				if(app_period == -1){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(aty, "mrzs_riqqiehuan",map);
				} else if(app_period == -2){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "beiyun");
					MobclickAgent.onEvent(aty, "mrzs_riqqiehuan",map);
				} else if(app_period == 0){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yuer");
					MobclickAgent.onEvent(aty, "mrzs_riqqiehuan",map);
				}
				// Keeps the entry passed to share listeners in step with the visible page; the
				// index matches because pages were built in list order.
				selectEntity = result.getData().get(arg0);
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		stateView.setState(4);
	}
	
	/**
	 * Derives a two-line label from entry k's daystart. A negative day count gives a
	 * pregnancy-week label from state[0], otherwise a baby-week label. When isDateShow is true, a
	 * month and day line from date[1] and date[2] is appended.
	 */
	private String modifiedDate(String birthday, TodayEntity result, int k){
		int days = Integer.parseInt(result.getData().get(k).getDaystart());
		int[] date = PregnanceDateFormatUtil.getTimeFromTimeLine(days, birthday);
		int[] state = PregnanceFormatUtil.getBabyStateFormTimeLine(days, birthday);
		String strDate = "";
		if(days < 0){
			strDate = "孕"+state[0]+"周";
			if(isDateShow){
				strDate += "\n"+date[1]+"月"+date[2]
					+"日";
			}
		} else {
			strDate = "宝宝"+state[0]+"周";
			if(isDateShow){
				strDate += "\n"+date[1]+"月"+date[2]
					+"日";
			}
		}
		return strDate;
	}
	
	public void setMoreListener(OnMoreListener moreListener) {
		moreListeners.add(moreListener);
	}
	public interface OnMoreListener {
		public void click(TodayKnowledgeBean.TodayKnowledge tabel);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if(v == rlBack){
			finish();
		} else if(v == isShare){
			// selectEntity may still be null here if no page matched and none has been selected.
			for (int i = 0; i < moreListeners.size(); i++) {
				moreListeners.get(i).click(selectEntity);
			}
		}
	}
	/**
	 * 分享接口，供子Fragment使用
	 * @param appUser
	 */
	public void share(AppUser appUser){
		// A null user does nothing, and a user without share data only shows a loading toast; only
		// a present ShareEntity opens the dialog.
		if(appUser == null) {
			return;
		} else {
			ShareEntity shareEntity = appUser.getShareEntity();
			if(shareEntity == null){
				Toast.makeText(aty,"内容正在加载,请稍后",Toast.LENGTH_LONG).show();
			} else {
				C_MoreAlert dialog = new C_MoreAlert(this, shareEntity,
						mController);
				dialog.show();
			}
		}
	}
	@Override
	public void setRootView() {
		setContentView(R.layout.t_content);
	}
	@Override
	public void onTouchBack() {
		finish();
	}
	// 将SSO授权结果交给分享组件处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler is looked up by requestCode, and a null result means the activity result did
		// not come from an SSO login started by the share service.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	private String getCodeFromUrl(String url){
		String[] strs = url.split("/");
		return strs[strs.length-1].split("\\.")[0];
	}

	
}
