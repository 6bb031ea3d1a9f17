/*
 * Builds one date's page of the home pager and fills it from the server. The constructor registers
 * a broadcast receiver and calls init, which inflates the layout, finds and sizes the section
 * views, wires the click and scroll listeners and then calls requestService. The index response
 * goes to doCommand, which redraws every section. The task-only response from requestTask goes to
 * doCommandTask, which redraws only the task list. Both handlers share the eight task-entity
 * fields, which setEntiyNull clears first, and the isNeed, isNeed1 and shenBaIsSucess flags, which
 * stop repeated appends or rebuilds. Scrolling fades the header, reports z-index state through the
 * shared T_ZIndexChangeListenerManage, and destroy must run to unregister the receiver.
 */
package com.calratra.expect.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.service.StepCounterService;
import com.lanvorix.framework.util.MyImageLoader;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.BbsMainActivity;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.Main;
import com.calratra.expect.activity.TodayAllTaskActivity;
import com.calratra.expect.activity.ToolTest;
import com.calratra.expect.activity.U_MainForYuer;
import com.calratra.expect.activity.YuerTeach;
import com.calratra.expect.activity.qiniu.PLVideoViewActivity;
import com.calratra.expect.appwidget.ObservableScrollView;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.manager.HomePagerContentManager;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.ShenBaAdapter;
import com.calratra.expect.util.view.fortextview.TextViewCustom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 首页pageradapter，每一个item就是一个HomePagerContentView
 *
 */
public class HomePagerContentView implements ViewPage,HomePagerContentManager.PagerContentUpdateListener{
	
	/**
	 * Public action name that other code can broadcast; the constructor adds it to this page's
	 * receiver filter along with the music and step actions.
	 */
	public static final String ON_RESUME_REFRESH = "onResumeRefresh";
	private final static String TAG = "HomePagerContentView";
	private View view;
	/**
	 * Static, so every instance uses the activity passed to the most recently constructed page,
	 * including in callbacks of pages built earlier.
	 */
	private static MyActivity context;
	/**
	 * Per-instance copy of the constructing activity; destroy unregisters the receiver through it,
	 * so the receiver is always removed from the same activity that registered it, even after the
	 * static context has moved on.
	 */
	private MyActivity receiverContext;
	private TodayListview knowdgeListview = null;  //今日知识
	RelativeLayout t_main_pager_adapter_content_view_ll_scroll_content;//主滚动视图
	private LinearLayout llEveryDayTask;//每日任务
	private T_ContentRecommendView recommendView;
	private T_ContentTodayView todayView;
	private TodayInvestigation todayInvestigation;//调查问卷
	private TodayChangeBabyAndMontherView changeBabyAndMontherView =null;//trip the baby and mother yunqi
	private TodayChangeBabyView todayChangeBabyView =null;//trip the baby yuer
	private TodayCalraTraTopView todayCalraTraTopView=null;//calratra top
	private ToolTest toolTest=null;//tool
	private TodayHealthManageView healthManageView=null;//manageview
	private TodayRemindTaskView remindTaskView;
	//今日任务部分
	private TodayEatFolateView eatFolateView = null;//吃叶酸
	private TodayWeight weight = null;//体重
	private Todayheight height = null;//发育
	private TodayYimiao yimiao = null;//疫苗
	private TodayDreakWater dreakWater = null;//喝水
	private TodayCheck check = null;//产检
	private TodayInvestigationView investigationView = null;//调查问卷
	private LinearLayout llFeaturedHotPosts = null;//每日精选
	private LinearLayout todayHotPosts = null;
	//热门帖子
	private LinearLayout llHotPosts = null;
	private LinearLayout llHotPosts1 = null;
	private LinearLayout topicView = null;
	private ViewPagerLayout topicPagerLayout;
	private TextView topicTv;
	private LinearLayout llSate;
	private StateView stateView;
	private TodayListenMusic listenMusic = null;
	private TodayFeedBackView feedBackView = null;//任务反馈的项
	private TodayStep mTodayStep = null;//步数
	LinearLayout jinribidu;
	private LinearLayout mLyLive;
	private CircleImageView mImg;
	private TextView name;
	private TextView introduce;
	private TextView title;
	private ImageView img_center;
	private SmartImageView pic;
	private TextView tvMoreThread;//更多帖子
	private TextView tvMoreThread1;
	private TodayChildrenEvalution childrenEvalution = null;
	private TodayChildrenEvalutionNormal childrenEvalutionNormal = null;
	private RelativeLayout rlTaskTitle = null;
	private LinearLayout llAdvice;
	/**
	 * Copied from the entity in the constructor; in init, with app_period 0, a value up to 42
	 * picks the baby-and-mother view and anything higher picks the baby-only view.
	 */
	private int timeLine = 0;
	private AccountStatus accountStatus = null;
	private ObservableScrollView svContainer = null;
	/**
	 * Header height in pixels from the home_header_heigth dimension; it sets the transparent
	 * header's height, the container's top margin and the fade rate in computeAlpha.
	 */
	private int headHeigth = 0;
	/**
	 * Set to 0 in init, so the header box is exactly headHeigth tall and the fade starts at the
	 * first pixel of scroll.
	 */
	private int navBarHeigth = 0;
	SmartImageView mSmartImageView;
	private LinearLayout toolslayaout1;
	private LinearLayout toolslayaout2;
	LinearLayout llContainer = null;
	private TextView tvTaskNavigation = null;
	/**
	 * Stored on the root view under R.id.viewpager_tag, so the pager can read this page's entity,
	 * its z-index state and the page object itself from the view alone.
	 */
	private Tag tag = new Tag();
	private T_MainPagerAdaterContentEntity entity = null;
	/**
	 * Only -1 and 0 are handled; -1 selects the yunqi labels, views and analytics values, 0 the
	 * yuer ones, and any other value takes neither branch anywhere in this class.
	 */
	private int app_period;
	//得到当前内容的Y坐标
	private int y = 0;
	/**
	 * Overwritten by each call to addHotPosts or addHot; each inflated item keeps its own holder
	 * through setTag, so this field only ever refers to the most recent one.
	 */
	private ViewHolder viewHolder;
	
	/**
	 * The eight task fields are filled by matching task codes in doCommand or doCommandTask and
	 * are reset to null by setEntiyNull before each parse, so a task missing from a new response
	 * is not drawn from old data.
	 */
	private TodayMainEntity.TodayTaskEntitiy folateEntity = null;
	private TodayMainEntity.TodayTaskEntitiy yimiaoEntity = null;
	private TodayMainEntity.TodayTaskEntitiy fayueEntity = null;
	private TodayMainEntity.TodayTaskEntitiy waterEntity = null;
	private TodayMainEntity.TodayTaskEntitiy weightEntity = null;
	private TodayMainEntity.TodayTaskEntitiy antenatalEntity = null;
	private TodayMainEntity.TodayTaskEntitiy musicEntity = null;
	private TodayMainEntity.TodayTaskEntitiy StepEntity = null;//步数
	/**
	 * Education list from the latest response; only its first element is used.
	 */
	private ArrayList<TodayMainEntity.TodayEducation> todayeducation = null;
	private TodayMainEntity.TodayEducation todayeducationmodel = null;
	private CustomCoverFlow shenBaCoverFlow;
	
	/**
	 * Screen height in pixels minus the status bar height, computed in init.
	 */
	private int screenHeight;
	String maindate;
	private LinearLayout shenbaLayout;
	private TextViewCustom adTitle;//神霸标题
	/**
	 * Becomes true once the cover flow has an adapter and a running timer; later responses only
	 * toggle the layout's visibility and do not rebuild it.
	 */
	private boolean shenBaIsSucess = false;
	
	/**
	 * Registers the receiver for six actions before init runs, so music and step broadcasts can
	 * arrive while the first request is still pending; the caller must call destroy later to
	 * unregister it.
	 */
	public HomePagerContentView(MyActivity context,T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity,int app_period) {
		this.app_period = app_period;
		this.entity = mainPagerAdaterContentEntity;
		HomePagerContentView.context = context;
		this.receiverContext = context;
		this.timeLine = mainPagerAdaterContentEntity.getTimeLine();
		// The tag holds the entity and this object so the view carries both once it is tagged in
		// init.
		this.tag.mainPagerAdaterContentEntity = mainPagerAdaterContentEntity;
		this.tag.obj = this;
		this.accountStatus = AccountStatus.getAccountStatusInstance();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ON_RESUME_REFRESH);
		myIntentFilter.addAction("intent_filter_get_position");
		myIntentFilter.addAction("intent_filter_change_pause_photo");
		myIntentFilter.addAction("intent_filter_change_start_photo");
		myIntentFilter.addAction("intent_filter_close_music");
		myIntentFilter.addAction("activity_bunum");
		context.registerReceiver(broadcastReceiver, myIntentFilter);
		init();
	}
	/**
	 * Finds and configures every section view, attaches the seven task finish callbacks, the
	 * scroll and click listeners, then starts the index request; all views must be found before
	 * requestService, because the response handler uses them.
	 */
	@SuppressWarnings({ "deprecation" })
	@Override
	public void init() {
		headHeigth = (int)context.getResources().getDimension(R.dimen.home_header_heigth);
		navBarHeigth = 0;
		screenHeight = DensityUtils.getScreenH(context);
		int statusHeight = DensityUtils.getStatusHeight(context);
		// Example: a 1920 px screen with a 72 px status bar gives screenHeight 1848.
		screenHeight = screenHeight - statusHeight;
		maindate = entity.getDate();
		view = LayoutInflater.from(context).inflate(R.layout.home_content_item, null);
		t_main_pager_adapter_content_view_ll_scroll_content = (RelativeLayout) view.findViewById(R.id.t_main_pager_adapter_content_view_ll_scroll_content);
		llSate = (LinearLayout) view.findViewById(R.id.main_pager_adapter_content_state);
		stateView = new StateView(context);
		llSate.addView(stateView.getView());
		// The state view is set to 1 while init runs and to 4 once the period view is chosen.
		stateView.setState(1);
		// The page starts unscrolled, so its state starts at DEFAULT; the scroll listener compares
		// against this value and reports only changes.
		tag.state = T_ZIndexChangeListener.DEFAULT;
		view.setTag(R.id.viewpager_tag,tag);
		//设置透明显示的位置
		rlBase = (RelativeLayout) view.findViewById(R.id.t_main_pager_adapter_rl_base);
		RelativeLayout.LayoutParams rlBaseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,headHeigth+navBarHeigth);
		rlBase.setLayoutParams(rlBaseParams);
		// mutate() gives this view its own drawable state, so setting alpha 0 here and later in
		// the scroll listener does not change other views that share the same background resource.
		rlBase.getBackground().mutate().setAlpha(0);
		jingxuanwenzi = (RelativeLayout) view.findViewById(R.id.jingxuanwenzi);
		jingxuanwenzi1 = (RelativeLayout) view.findViewById(R.id.jingxuanwenzi1);
		jinribidu = (LinearLayout) view.findViewById(R.id.jinribidu);
		jinribidu.setBackgroundColor(Color.WHITE);
		//latest LinearLayout
		mLyLive = (LinearLayout) view.findViewById(R.id.ly_live);
		mLyLive.setBackgroundColor(Color.WHITE);
		mImg = (CircleImageView) view.findViewById(R.id.mImg);
		name = (TextView) view.findViewById(R.id.name);
		introduce = (TextView) view.findViewById(R.id.introduce);
		img_center = (ImageView) view.findViewById(R.id.img_center);
		pic = (SmartImageView) view.findViewById(R.id.pic);
        //new User show view
        mSmartImageView = (SmartImageView) view.findViewById(R.id.new_user);
        toolslayaout1 = (LinearLayout) view.findViewById(R.id.tools_ll1);
        toolslayaout2 = (LinearLayout) view.findViewById(R.id.tools_ll2);
        toolslayaout1.setBackgroundColor(Color.WHITE);
        toolslayaout2.setBackgroundColor(Color.WHITE);
		cookBookView = (TodayCookBookView) view.findViewById(R.id.rl_cook_book);
		adlayout = (ViewPagerLayout) view.findViewById(R.id.ll_ads);
		todayCalraTraTopView=(TodayCalraTraTopView) view.findViewById(R.id.ll_topic_view);
		toolTest = (ToolTest) view.findViewById(R.id.tool_test);
		healthManageView=(TodayHealthManageView) view.findViewById(R.id.ll_health_view);
		llEveryDayTask = (LinearLayout) view.findViewById(R.id.ll_every_day_task);
		changeBabyAndMontherView =(TodayChangeBabyAndMontherView) view.findViewById(R.id.ll_changeBabyAndMontherView);
		todayChangeBabyView=(TodayChangeBabyView) view.findViewById(R.id.ll_changeBabyView);
		/** 孕情数据模块入口 */
		if(app_period==-1){
			changeBabyAndMontherView.setVisibility(View.VISIBLE);
			todayChangeBabyView.setVisibility(View.GONE);
			changeBabyAndMontherView.setDataFormTimeLine(entity);
		}else if(app_period==0){
			if(timeLine<=42){
				changeBabyAndMontherView.setVisibility(View.VISIBLE);
				todayChangeBabyView.setVisibility(View.GONE);
				changeBabyAndMontherView.setDataFormTimeLine(entity);

			}else{
				changeBabyAndMontherView.setVisibility(View.GONE);
				todayChangeBabyView.setVisibility(View.VISIBLE);
				todayChangeBabyView.setDataFormTimeLine(entity);
			}
		}
		stateView.setState(4);
		knowdgeListview = (TodayListview) view.findViewById(R.id.ll_knowledge);
		rlTaskTitle = (RelativeLayout) view.findViewById(R.id.rl_taskTitle);
		// Task views are created in code rather than found in the layout, so doCommand and
		// doCommandTask can add and remove them freely within llEveryDayTask.
		remindTaskView = new TodayRemindTaskView(context);
		eatFolateView = new TodayEatFolateView(context);
		// Each finish callback removes the view and adds it again, which moves it to the end of
		// the task list; the remove must come first because addView throws IllegalStateException
		// for a view that already has a parent.
		eatFolateView.setEatFolateCallBack(new TodayEatFolateView.TodayEatFolateCallBack() {
			@Override
			public void eatFolateFinish() {
				llEveryDayTask.removeView(eatFolateView);
				llEveryDayTask.addView(eatFolateView);
			}
		});
		weight = new TodayWeight(context);
		weight.setCallBack(new TodayWeight.TodayweightCallBack() {
			
			@Override
			public void weightFinish() {
				llEveryDayTask.removeView(weight);
				llEveryDayTask.addView(weight);
			}
		});
		height = new Todayheight(context);
		height.setCallBack(new Todayheight.TodayHeightCallBack() {
			
			@Override
			public void heightFinish() {
				llEveryDayTask.removeView(height);
				llEveryDayTask.addView(height);
			}
		});
		yimiao = new TodayYimiao(context);
		yimiao.setCallBack(new TodayYimiao.TodayyimiaotCallBack() {
			
			@Override
			public void yimiaoFinish() {
				llEveryDayTask.removeView(yimiao);
				llEveryDayTask.addView(yimiao);
			}
		});
		dreakWater = new TodayDreakWater(context);
		dreakWater.setDreakWaterCallBack(new TodayDreakWater.TodayDreakWaterCallBack() {
			
			@Override
			public void dreakWaterfinish() {
				llEveryDayTask.removeView(dreakWater);
				llEveryDayTask.addView(dreakWater);
			}
		});
		// check and listenMusic get no finish callback, so they keep their place in the list when
		// completed.
		check = new TodayCheck(context);
		investigationView = new TodayInvestigationView(context);
		investigationView.setInvestigationCallBack(new TodayInvestigationView.TodayInvestigationCallBack() {
			
			@Override
			public void investigationFinish() {
				llEveryDayTask.removeView(investigationView);
				llEveryDayTask.addView(investigationView);
			}
		});
		mTodayStep = new TodayStep(context);
		mTodayStep.setCallBack(new TodayStep.TodayStepCallBack() {
			                   
			                   @Override
			                   public void stepFinish() {
				                    llEveryDayTask.removeView(mTodayStep);
				                    llEveryDayTask.addView(mTodayStep);
			                   }

		             });
		// One music view per page; the receiver updates its name and play or pause image from
		// broadcasts.
		listenMusic = new TodayListenMusic(context);
		topicView = (LinearLayout) view.findViewById(R.id.ll_topic);
		topicView.setBackgroundColor(Color.WHITE);
		topicPagerLayout = (ViewPagerLayout) view.findViewById(R.id.today_topic_view_pager_layout);
		LinearLayout.LayoutParams lpnew = (LinearLayout.LayoutParams) topicPagerLayout.getLayoutParams();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int SCREEN_WIDTH = metrics.widthPixels;
		// The topic pager height follows the screen width at a ratio of 2.8, e.g. 1080 px wide
		// gives (int)(1080 / 2.8) = 385 px.
		lpnew.height = (int) (SCREEN_WIDTH / 2.8);
		topicPagerLayout.setLayoutParams(lpnew);
		topicTv = (TextView) view.findViewById(R.id.today_topic_view_name);
		shenbaLayout = (LinearLayout) view.findViewById(R.id.ll_shenba);
		adTitle = (TextViewCustom) view.findViewById(R.id.ad_title);
		shenBaCoverFlow = (CustomCoverFlow) view.findViewById(R.id.shen_ba_gralley);
		childrenEvalution = (TodayChildrenEvalution) view.findViewById(R.id.ll_education);
		childrenEvalutionNormal=(TodayChildrenEvalutionNormal) view.findViewById(R.id.ll_education_normal);
		tvTaskNavigation = (TextView) view.findViewById(R.id._tv_taskNavigation);
		// Label text follows the period; with any other app_period the layout's own text remains.
		if(app_period == -1){//孕情
			tvTaskNavigation.setText("全部任务");
		}else if(app_period == 0){//育儿
			tvTaskNavigation.setText("去工具查看任务记录");
		}
		
		llFeaturedHotPosts = (LinearLayout) view.findViewById(R.id.featured_hot_posts);
		llFeaturedHotPosts.setBackgroundColor(Color.WHITE);

		llHotPosts = (LinearLayout) view.findViewById(R.id.featured_hot_posts_parent);
		llHotPosts.setBackgroundColor(Color.WHITE);
		todayHotPosts = (LinearLayout) view.findViewById(R.id.today_hot_posts);
		todayHotPosts.setBackgroundColor(Color.WHITE);
		llHotPosts1 = (LinearLayout) view.findViewById(R.id.featured_hot_posts_parent1);
		llHotPosts1.setBackgroundColor(Color.WHITE);
		//查看全部任务的点击事件
		tvTaskNavigation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// yunqi opens the full task list for this page's date with the isToday flag, after
				// logging an analytics event; yuer logs the same event name with type yuer and
				// opens the yuer main screen instead.
				if(app_period == -1){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(context, "ljquanburenwu", map);
					Bundle bundle = new Bundle();
					// Reads the date from the tag's entity, which is the same entity the
					// constructor stored.
					bundle.putString("time", tag.mainPagerAdaterContentEntity.getDate());
					bundle.putBoolean("isToday", isToday());
					context.intentDoActivity(context, TodayAllTaskActivity.class,false,bundle);
				}else if(app_period == 0){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yuer");
					MobclickAgent.onEvent(context, "ljquanburenwu", map);
					context.startActivity(new Intent(context, U_MainForYuer.class));
				}
			}
		});
		svContainer = (ObservableScrollView) view.findViewById(R.id.t_main_pager_adapter_sv_scrollview);
		// On each scroll the header background alpha follows the offset, and the shared manager is
		// told only when the page crosses the 20 px line, not on every pixel.
		svContainer.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView,int x, int y, int oldx, int oldy) {
				// Kept so the content can be scrolled back to this offset after a response
				// rebuilds the page.
				HomePagerContentView.this.y = y;
				rlBase.getBackground().setAlpha(HomePagerContentView.this.computeAlpha(y));
				int stateTag = 0;
				
				// At 20 px or less the state is DEFAULT, beyond that HEAD_AND_NAV_BAR; echo passes
				// the entity's week to every registered listener.
				if(y<=20){
					
					if(tag.state!=T_ZIndexChangeListener.DEFAULT){
						T_ZIndexChangeListenerManage.getInstance().echo(T_ZIndexChangeListener.DEFAULT,entity.getWeek());
						stateTag = T_ZIndexChangeListener.DEFAULT;
					}
					
				}else{		
					if(tag.state!=T_ZIndexChangeListener.HEAD_AND_NAV_BAR){
						T_ZIndexChangeListenerManage.getInstance().echo(T_ZIndexChangeListener.HEAD_AND_NAV_BAR,entity.getWeek());
						stateTag = T_ZIndexChangeListener.HEAD_AND_NAV_BAR;
					}	
				}
				// Zero means no state change in this event, since both DEFAULT (2) and
				// HEAD_AND_NAV_BAR (3) are non-zero; the tag is re-set so readers of the view see
				// the new state.
				if(stateTag!=0){
					tag.state = stateTag;
					view.setTag(R.id.viewpager_tag,HomePagerContentView.this.tag);
				}
			}
		});
		
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		RelativeLayout.LayoutParams llContainerParams = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
		// The top margin equals the header height, so the content starts below the transparent
		// header box.
		llContainerParams.setMargins(0, headHeigth, 0, 0);
		tvMoreThread = (TextView) view.findViewById(R.id.tv_more_tiezi);
		tvMoreThread1 = (TextView) view.findViewById(R.id.tv_more_tiezi1);
		
		// Clicking the state view's failure action repeats the full index request.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			
			@Override
			public void OnClickListenerLose() {
				requestService();
				
			}
		});
		tvMoreThread.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Switches the main screen to the forum tab and broadcasts MORE_HOT_THREAD so that
				// screen can show hot threads.
				Main.switchActivity(context, "froum");
				context.sendBroadcast(new Intent().setAction(BbsMainActivity.MORE_HOT_THREAD));
			}
		});
		tvMoreThread1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				context.intentDoActivity(context, YuerTeach.class);
			}
		});
		// The response arrives later through doCommand, so every view that doCommand touches must
		// already be found above this call.
		requestService();
		
		
		llHotPosts.setVisibility(View.VISIBLE);
		
			// The new-user image is shown only when the account status does not report success;
			// its click opens the enter screen.
			if(!accountStatus.isSucceed()&&"qq".equals("qq")){
				mSmartImageView.setVisibility(View.VISIBLE);
			}
			mSmartImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, A_Enter.class));
				}
			});
	}
	
	//精选帖子
	private void doCommandHotPosts(List<TodayMainEntity.TodayBbs> todayBbs) {
		// An empty list shows a toast and adds nothing. The caller sets isNeed only for a
		// non-empty list.
		if(todayBbs.size()==0){
			Toast.makeText(context, "已经没有了哦！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Appends one row per post only while isNeed is false; doCommand sets isNeed after the
		// first non-empty list, so later refreshes do not append duplicates.
		if(!isNeed){
			for (int i = 0; i < todayBbs.size(); i++) {
				View item = addHotPosts(todayBbs,i);
				llFeaturedHotPosts.addView(item);
			}
		}
	}
	
	/**
	 * Same pattern as doCommandHotPosts for the forum list: a toast on an empty list, and rows are
	 * appended only while isNeed1 is false.
	 */
	private void todayhot(List<TodayMainEntity.Forum> forum) {
		if(forum.size()==0){
			Toast.makeText(context, "已经没有了哦！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!isNeed1){
			for (int i = 0; i < forum.size(); i++) {
				View item = addHot(forum,i);
				todayHotPosts.addView(item);
			}
		}
	}

	/**
	 * Inflates a fresh row for the post at index, with no view reuse; the default image is set
	 * first, so a post without a picture URL keeps it.
	 */
	private View addHotPosts(final List<TodayMainEntity.TodayBbs> choicenessTopicEntities,final int index) {
		viewHolder = new ViewHolder();
		View convertView = LayoutInflater.from(context).inflate(R.layout.bbs_choice_fragment_adapter_item, null);
		viewHolder.llRoot = (LinearLayout) convertView.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
		viewHolder.ivImage = (SmartImageView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
		viewHolder.tvBrowser = (TextView) convertView.findViewById(R.id.browser);
		viewHolder.tvComment = (TextView) convertView.findViewById(R.id.comment);
		viewHolder.tvForum = (TextView) convertView.findViewById(R.id.source);
		convertView.setTag(viewHolder);
		final TodayMainEntity.TodayBbs item = choicenessTopicEntities.get(index);
		
		viewHolder.ivImage.setImageResource(R.drawable.today_phonto_default);
		if (!StringUtils.isEmpty(item.getPicurl())) {
			viewHolder.ivImage.setImageUrl(item.getPicurl());
		}
		viewHolder.tvTitle.setText(item.getTitle());
		viewHolder.tvForum.setText(item.getFname());
		viewHolder.tvBrowser.setText(item.getViews());
		viewHolder.tvComment.setText(item.getReplies());
		viewHolder.llRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Analytics events are sent only for indexes 1 to 4, with type yunqi or yuer by
				// period; index 0 and indexes above 4 send nothing, and every click then opens the
				// topic detail with the post's resource as tId.
				if(!(StringUtils.isEmpty(app_period+""))){
				if(app_period == -1){
				if(index==1){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(context, "jxtz_one", map);
				}else if(index==2){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(context, "jxtz_two", map);
				}else if(index==3){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(context, "jxtz_three", map);
				}else if(index==4){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "yunqi");
					MobclickAgent.onEvent(context, "jxtz_four", map);
				}
				}
				if(app_period == 0){
					if(index==1){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "yuer");
						MobclickAgent.onEvent(context, "jxtz_one", map);
					}else if(index==2){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "yuer");
						MobclickAgent.onEvent(context, "jxtz_two", map);
					}else if(index==3){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "yuer");
						MobclickAgent.onEvent(context, "jxtz_three", map);
					}else if(index==4){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "yuer");
						MobclickAgent.onEvent(context, "jxtz_four", map);
					}
				}
				}
				// The detail screen gets only tId, the value of getResource for that post.
				Bundle  bundle=new Bundle();
				bundle.putString("tId", item.getResource());
				context.intentDoActivity(context, F_TopicDetail.class,false,bundle);
			}
		});
		return convertView;
	}
	
	//每日热门
	private View addHot(final List<TodayMainEntity.Forum> choicenessTopicEntities,final int index) {
		viewHolder = new ViewHolder();
		View convertView = LayoutInflater.from(context).inflate(R.layout.today_hot, null);
		viewHolder.llRoot = (LinearLayout) convertView.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
		viewHolder.ivImage = (SmartImageView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
		viewHolder.tvForum = (TextView) convertView.findViewById(R.id.source);
		convertView.setTag(viewHolder);
		final TodayMainEntity.Forum item = choicenessTopicEntities.get(index);
		viewHolder.ivImage.setImageResource(R.drawable.today_phonto_default);
		if (!StringUtils.isEmpty(item.getImage())) {
			// A "[model]" marker in the image URL is replaced with "m" before loading, e.g.
			// a/[model]/b.jpg becomes a/m/b.jpg; URLs without the marker load unchanged.
			if(!item.getImage().contains("[model]")){
			viewHolder.ivImage.setImageUrl(item.getImage());
			}else{
				viewHolder.ivImage.setImageUrl(item.getImage().replace("[model]", "m"));
			}
		}
		viewHolder.tvTitle.setText(item.getTitle());
		viewHolder.tvForum.setText(item.getDescription());
		viewHolder.llRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the item URL in the web view with sharing and help off, and HTML title,
				// header, loading, share-data fetch and bookmark on.
				Bundle bundle1 = new Bundle();
				bundle1.putString("url",item.getUrl());
				bundle1.putBoolean("isShare", false);
				bundle1.putBoolean("isNeedHelp", false);
				bundle1.putBoolean("isHtmlTitle", true);
				bundle1.putBoolean("isNeedHead", true);
				bundle1.putBoolean("isLoad", true);
				bundle1.putBoolean("isNeedGetShareData", true);
				bundle1.putBoolean("isNeedBook", true);
				context.intentDoActivity(context, C_WebView.class,false,bundle1);
			}
		});
		return convertView;
	}
	
	/**
	 * Asks the shared HomePagerContentManager to update; this class implements its
	 * PagerContentUpdateListener, whose onPagerContentUpdate reloads only the task list.
	 */
	public void notifyHomeContentChange(){
		HomePagerContentManager.getInstance().updateHomeContent();
	}

	/**
	 * True when this page's timeline equals today's timeline, computed from the stored confinement
	 * date and app_period; task views and remind clicks use it to allow or refuse actions for
	 * other days.
	 */
	private boolean isToday(){
		boolean isToday = false;
		String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
		int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday,app_period);
		if(entity.getTimeLine() == todayTimeLine){
			isToday = true;
		}
		return isToday;
	}
	
	/**
	 * Zero up to navBarHeigth, then 40 plus 255 per headHeigth pixels, capped at 255; with
	 * headHeigth 200 and navBarHeigth 0, y=1 gives 41, y=100 gives 167 and y=170 would reach
	 * 256.75, so it returns 255.
	 */
	protected int computeAlpha(int y) {
		float alpha = 00;
		if(y>navBarHeigth ){
			alpha = 40+(y-navBarHeigth)*(255/(float)headHeigth);
			if(alpha>255){
				alpha = 255f;
			}
		}
		Log.d(TAG, "alpha :"+alpha);
		return (int)alpha;
	}
	/**
	 * Returns the root inflated in init; null before init has run.
	 */
	@Override
	public View getView() {
		return view;
	}

	/**
	 * Empty; this page takes its data only from its own requests.
	 */
	@Override
	public void setMessage(Object data) {

	}
	
	/**
	 * Stores excursionDay as today's timeline minus this page's, builds a date string from it,
	 * then replaces that string with entity.getDate(), so the time parameter is always the
	 * entity's date; success hands the body to doCommand, failure shows a centered no-internet
	 * toast after the superclass handling.
	 */
	@Override
	public void requestService() {
		String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
		int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday);
		excursionDay = todayTimeLine - entity.getTimeLine();
		int[] excursionDate = PregnanceDateFormatUtil.getTimeFromTimeLine(excursionDay, birthday);
		StringBuilder builder = new StringBuilder();
		builder.append(excursionDate[0]);
		builder.append("-");
		builder.append(excursionDate[1]);
		builder.append("-");
		builder.append(excursionDate[2]);
		String dateStr = builder.toString();
		dateStr = entity.getDate();
		KJHttpDes http = new KJHttpDes(context);
		String url = "https://open.api.app.example/app/app/153/index?source=android&time=" + dateStr;
		http.urlGet(url,  new HandshakeStringCallBack(context,false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast toast = Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}
		});
	}
	
	/**
	 * Same date handling as requestService but requests only the task endpoint and sends the body
	 * to doCommandTask, so the other sections are left as they are.
	 */
	public void requestTask(){
		String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
		int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday);
		excursionDay = todayTimeLine - entity.getTimeLine();
		int[] excursionDate = PregnanceDateFormatUtil.getTimeFromTimeLine(excursionDay, birthday);
		StringBuilder builder = new StringBuilder();
		builder.append(excursionDate[0]);
		builder.append("-");
		builder.append(excursionDate[1]);
		builder.append("-");
		builder.append(excursionDate[2]);
		String dateStr = builder.toString();
		dateStr = entity.getDate();
		KJHttpDes http = new KJHttpDes(context);
		String url = "https://open.api.app.example/app/app/153/task?source=android&time=" + dateStr;
		http.urlGet(url,  new HandshakeStringCallBack(context,false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommandTask(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast toast = Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}
		});
	}

	//处理任务列表接口
	private void doCommandTask(String data){
		// Parses the task response with Gson into TodayMainEntity; a null or empty body does
		// nothing, and a body that is not valid JSON for that type makes Gson throw.
		if (!StringUtils.isEmpty(data)) {//判断数据不为空
			TodayMainEntity todayEntity = new TodayMainEntity();
			Gson gson = new Gson();
			todayEntity = gson.fromJson(data, TodayMainEntity.class);
			TodayMainEntity.TodayMainDataEntity todayMainDataEntity = todayEntity.getData();
			if(todayMainDataEntity!=null){
			// Clearing the task fields and the task container first means the list is rebuilt from
			// this response alone; a code missing now leaves its field null and its view absent.
			setEntiyNull();
			llEveryDayTask.removeAllViews();
				if(todayMainDataEntity.getBenefits()!=null&&todayMainDataEntity.getBenefits().size()>0){//福袋
					// Benefits are stored as a tag on the root view for other code to read; an
					// empty or missing list leaves the previous tag in place.
					view.setTag(R.id.fu_dai_item_iv, todayMainDataEntity.getBenefits());
				}
				// This version also counts poll_search when deciding whether to show the task
				// title; doCommand does not.
				if(todayMainDataEntity.getTask()!=null&&todayMainDataEntity.getTask().size()>0||
					todayMainDataEntity.getRemind()!=null&&todayMainDataEntity.getRemind().size()>0||
				    todayMainDataEntity.getFeedback()!=null&&todayMainDataEntity.getFeedback().size()>0||
				    todayMainDataEntity.getPoll_search()!=null&&todayMainDataEntity.getPoll_search().size()>0){
					 rlTaskTitle.setVisibility(View.VISIBLE);//今日任务标题
				}else{
					rlTaskTitle.setVisibility(View.GONE);
				}
				
				// The remind view is re-added to the cleared container each time, with a click
				// listener that commits only for a logged-in user on today's page; others get a
				// toast or the enter screen.
				if(todayMainDataEntity!=null&&todayMainDataEntity.getRemind()!=null&&todayMainDataEntity.getRemind().size()>0){//提醒任务
					remindTaskView.setRemindClickLinstener(new TodayRemindTaskView.RemindClickLinstener() {
						
						@Override
						public void onRemindClick(TodayMainEntity.Remind remind, MyTextView myTextView) {
							if(accountStatus.isSucceed()){
								if(isToday()){
									requestCommitRemindTask(remind,myTextView);
								}else{
									Toast.makeText(context, "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
								}
							}else{
								new Intent(context,A_Enter.class);
								context.intentDoActivity(context, A_Enter.class);
							}
						}
					});
					remindTaskView.setData(todayMainDataEntity.getRemind());
					llEveryDayTask.addView(remindTaskView);//提醒任务
				}
				
				
				if(todayMainDataEntity!=null&&todayMainDataEntity.getTask()!=null&&todayMainDataEntity.getTask().size()>0){
					ArrayList<TodayMainEntity.TodayTaskEntitiy> getTask = todayMainDataEntity.getTask();
					// Each task is matched to a field by its code; unknown codes are ignored, and
					// if a code repeats, the last entry wins.
					for (int i = 0; i < getTask.size(); i++) {
						TodayMainEntity.TodayTaskEntitiy itemEntity = getTask.get(i);
						if(itemEntity.getCode().equals("folate")){
							folateEntity = itemEntity;
						}else if(itemEntity.getCode().equals("water")){
							waterEntity = itemEntity;
						}else if(itemEntity.getCode().equals("antenatal")){
							antenatalEntity = itemEntity;
						}else if(itemEntity.getCode().equals("music")){
							musicEntity = itemEntity;//胎教音乐
						}else if(itemEntity.getCode().equals("mom_weight")){//体重
							weightEntity = itemEntity;
						}else if(itemEntity.getCode().equals("baby_stature")){
							fayueEntity = itemEntity;
						}else if(itemEntity.getCode().equals("vaccine")){//疫苗
							yimiaoEntity = itemEntity;
						}else if(itemEntity.getCode().equals("walk")){//步数
							StepEntity = itemEntity;
						}
					}
					//步数任务
					if(StepEntity!=null&&StepEntity.getExec_times()!=StepEntity.getImpl_times()){//未完成情况
						mTodayStep.setEntity(StepEntity,isToday());
						llEveryDayTask.addView(mTodayStep);
					}
					
					//胎教音乐
					if(musicEntity!=null&&musicEntity.getExec_times()!=musicEntity.getImpl_times()){//未完成情况
						listenMusic.setEntity(musicEntity);
						listenMusic.setTitle(musicEntity.getDetail_name());
						llEveryDayTask.addView(listenMusic);
					}
					
					//任务反馈
					if(todayMainDataEntity.getFeedback()!=null&&todayMainDataEntity.getFeedback().size()>0){
						// A new feedback view is made per response and only the first feedback
						// item is shown; clicking it switches to its success UI and moves it to
						// the end.
						feedBackView = new TodayFeedBackView(context);
						feedBackView.setOnFeedBackItemClickLinstener(new TodayFeedBackView.OnFeedBackItemClickLinstener() {
							
							@Override
							public void onFeedBackIemClick() {
								llEveryDayTask.removeView(feedBackView);
								feedBackView.setSucessUi();
								llEveryDayTask.addView(feedBackView);
							}
						});
						feedBackView.setEntity(todayMainDataEntity.getFeedback().get(0),isToday());
						llEveryDayTask.addView(feedBackView);
					}
					
					//产检任务
					if(antenatalEntity!=null&&antenatalEntity.getExec_times()!=antenatalEntity.getImpl_times()){
						check.setData(antenatalEntity,isToday());
						llEveryDayTask.addView(check);
						
					}
					
					//体重
					if(weightEntity!=null&&weightEntity.getExec_times()!=weightEntity.getImpl_times()){
						weight.setEntity(weightEntity,isToday());
						llEveryDayTask.addView(weight);
					}
					
					//吃叶酸
					if(folateEntity!=null&&folateEntity.getExec_times()!=folateEntity.getImpl_times()){
						eatFolateView.setData(folateEntity,isToday());
						llEveryDayTask.addView(eatFolateView);
					}
					//发育任务
					if(fayueEntity!=null&&fayueEntity.getExec_times()!=fayueEntity.getImpl_times()){
						height.setEntity(fayueEntity,isToday());
						llEveryDayTask.addView(height);
					}
					
					//接种疫苗
					if(yimiaoEntity!=null&&yimiaoEntity.getExec_times()!=yimiaoEntity.getImpl_times()){
						yimiao.setEntity(yimiaoEntity,isToday());
						llEveryDayTask.addView(yimiao);
					}
					//喝水任务
					if(waterEntity!=null&&waterEntity.getExec_times()!=waterEntity.getImpl_times()){
						dreakWater.setEntity(waterEntity,isToday());
						llEveryDayTask.addView(dreakWater);
					}
					//调查问卷
					if(todayMainDataEntity.getPoll_search()!=null&&todayMainDataEntity.getPoll_search().size()>0){
						// Only the first poll is used; unsubmitted it joins the pending group,
						// submitted it is added last of all.
						TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = todayMainDataEntity.getPoll_search().get(0);
						if(!todayPollSearchEntity.isSubmit()){
						investigationView.setEntity(todayPollSearchEntity,isToday());
						llEveryDayTask.addView(investigationView);
						}
					}
					
					//吃叶酸的完成情况
					if(folateEntity!=null&&folateEntity.getExec_times()==folateEntity.getImpl_times()){
						eatFolateView.setData(folateEntity,isToday());
						llEveryDayTask.addView(eatFolateView);
					}
					
					//喝水的完成情况
					if(waterEntity!=null&&waterEntity.getExec_times()==waterEntity.getImpl_times()){
						dreakWater.setEntity(waterEntity,isToday());
						llEveryDayTask.addView(dreakWater);
					}
					
					//产检的完成情况
					if(antenatalEntity!=null&&antenatalEntity.getExec_times()==antenatalEntity.getImpl_times()){
						check.setData(antenatalEntity,isToday());
						llEveryDayTask.addView(check);
					}
					
					//体重的完成情况
					if(weightEntity!=null&&weightEntity.getExec_times()==weightEntity.getImpl_times()){
						// Completed weight, growth, vaccine and step tasks only get fresh data
						// here and are not added back, so after removeAllViews they are not in the
						// list.
						weight.setEntity(weightEntity,isToday());
					}
					
					//发育的完成情况
					if(fayueEntity!=null&&fayueEntity.getExec_times()==fayueEntity.getImpl_times()){
						height.setEntity(fayueEntity,isToday());
					}
					
					//疫苗的完成情况
					if(yimiaoEntity!=null&&yimiaoEntity.getExec_times()==yimiaoEntity.getImpl_times()){
						yimiao.setEntity(yimiaoEntity,isToday());
					}
					
					//步数的完成情况
					if(StepEntity!=null&&StepEntity.getExec_times()==StepEntity.getImpl_times()){
						mTodayStep.setEntity(StepEntity,isToday());
					}
					
					//产检的完成情况
					if(antenatalEntity!=null&&antenatalEntity.getExec_times()==antenatalEntity.getImpl_times()){
						check.setData(antenatalEntity,isToday());
					}
					//调查问卷
					if(todayMainDataEntity.getPoll_search()!=null&&todayMainDataEntity.getPoll_search().size()>0){
						TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = todayMainDataEntity.getPoll_search().get(0);
						if(todayPollSearchEntity.isSubmit()){
						investigationView.setEntity(todayPollSearchEntity,isToday());
						llEveryDayTask.addView(investigationView);
						}
					}
				}
				
				 // The recipe section is shown only for a non-empty list and hidden otherwise.
				 if(todayMainDataEntity!=null&&todayMainDataEntity.getRecipes() != null && todayMainDataEntity.getRecipes().size() > 0){
						cookBookView.setVisibility(View.VISIBLE);
						cookBookView.setEntity(todayMainDataEntity.getRecipes());
					}else{
						cookBookView.setVisibility(View.GONE);
					}
				 
				 // betweenDays and the period head text come from the page date and the
				 // confinement date; the evaluation view is chosen only when between is under 365
				 // and the text is not "1岁".
				 String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
					todayeducation = todayMainDataEntity.getEducation();
					double betweenDays = PregnanceDateFormatUtil.computeDaysBetweenTwoDate(maindate, birthday, "yyyy-MM-dd");
					String textStr =PregnanceDateFormatUtil.segmentPeriodHead(maindate, birthday);
					int between =(int) betweenDays;
					if(todayeducation!=null&&todayeducation.size()>0){
						todayeducationmodel=todayeducation.get(0);
					// The fourth literal starts with a full-width minus sign, not ASCII '-', so
					// only that exact character matches it.
					if(todayeducationmodel.getCode().equals("201")||todayeducationmodel.getCode().equals("-203")||todayeducationmodel.getCode().equals("203")||todayeducationmodel.getCode().equals("－202")){
						if(between<365){
							if(!textStr.equals("1岁")){
							childrenEvalution.setVisibility(View.VISIBLE);
							childrenEvalutionNormal.setVisibility(View.GONE);
							}
						}
					}else  if(!todayeducationmodel.getCode().equals("-20")){
						// Example: code 202 shows the normal view here and again below; code 201
						// with between 100 shows the evaluation view; code 201 with between 400
						// leaves both views as they were.
						childrenEvalution.setVisibility(View.GONE);
						childrenEvalutionNormal.setVisibility(View.VISIBLE);
						
					}
					if(todayeducationmodel.getCode().equals("202")){
						childrenEvalution.setVisibility(View.GONE);
						childrenEvalutionNormal.setVisibility(View.VISIBLE);
					}else   if(!todayeducationmodel.getCode().equals("-20")){
						
						if(between<365){
							if(!textStr.equals("1岁")){
								childrenEvalution.setVisibility(View.VISIBLE);
								childrenEvalutionNormal.setVisibility(View.GONE);
								}
							}
					}
					// Both views get the model's data whenever it has any, whichever one is
					// visible.
					if(todayeducationmodel!=null&&todayeducationmodel.getData()!=null){
						childrenEvalution.setData(todayeducationmodel);
						childrenEvalutionNormal.setData(todayeducationmodel);
					}
					// Code -201 hides both views last, overriding the choices above.
					if(todayeducationmodel.getCode().equals("-201")){
						childrenEvalution.setVisibility(View.GONE);
						childrenEvalutionNormal.setVisibility(View.GONE);
						}
					}
					 
					 // The scroll is restored after 200 ms, once the rebuilt content has had time
					 // to lay out; the runnable reads y when it runs, not when it is posted.
					 handler.postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 svContainer.scrollTo(0, y);
						 }
					 }, 200);
				 }
			}
	}
	
	/**
	 * Screen width in pixels via the deprecated Display.getWidth.
	 */
	private int getWidth(){
		WindowManager wm = context.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}
	
	/**
	 * Rebuilds the advice list, skipping entries whose width and height are both zero; each image
	 * spans the screen width with height scaled by the entry's ratio, e.g. 1080 × 200 / 640 = 337
	 * in integer math.
	 */
	private void setAdvice(ArrayList<TodayMainEntity.TodayKnowdgeEntity> ad){
		llAdvice.removeAllViews();
		for (int i = 0; i < ad.size(); i++) {
			final TodayMainEntity.TodayKnowdgeEntity adEntity = ad.get(i);
			if(adEntity.getHeight()!=0||adEntity.getWidth()!=0){
				SmartImageView sivAdvice = new SmartImageView(context);
				sivAdvice.setImageUrl(adEntity.getImage());
				int adHeight = getWidth()*adEntity.getHeight()/adEntity.getWidth();
				sivAdvice.setLayoutParams(new RelativeLayout.LayoutParams(getWidth(), adHeight));
				sivAdvice.setScaleType(ImageView.ScaleType.FIT_CENTER);
				sivAdvice.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlLink.linkFunction(context, adEntity.getFunction_name(), adEntity.getFunction_value(), "");
					}
				});
				llAdvice.addView(sivAdvice);
			}
		}
	}
	/**
	 * Bound to the looper of the thread that creates this page; used only to post the delayed
	 * scroll restore.
	 */
	private Handler handler = new Handler();
	/**
	 * Today's timeline minus this page's timeline, e.g. 100 − 98 = 2 for a page two days back;
	 * written by both request methods.
	 */
	private int excursionDay;
	
	//提醒任务
	private void requestCommitRemindTask(TodayMainEntity.Remind remind,final MyTextView myTextView){
		KJHttpDes http = new KJHttpDes(context);
		String url = "https://open.api.app.example/app/app/153/remind?";
		KJStringParams params = new KJStringParams();
		params.put("health_pushid", remind.getHealth_pushid());
		params.put("ugid", remind.getUgid()+"");
		http.post(url, params, new HandshakeStringCallBack(context, true) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				if(data!=null&&!data.equals("")){
					try {
						JSONObject jo = new JSONObject(data);
						int code1 = jo.getInt("code");
						if(code1==1){
							ToastUtil.toast(context, "真棒，好习惯要坚持下去哦");
							myTextView.setBackgroundResource(R.drawable.index_tixinggouxuan);
							myTextView.setChecked(true);
						}else {
							ToastUtil.toast(context, "数据请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Unregisters through receiverContext, the same activity that registered; requests are
	 * cancelled only when todayView and recommendView are both non-null.
	 */
	public void destroy(){
		if(broadcastReceiver!=null)
		receiverContext.unregisterReceiver(broadcastReceiver);
		if(todayView!=null&&recommendView!=null){
			if(todayView.getHttp()!=null)
				todayView.getHttp().cancelRequests(context, true);
			if(recommendView.getHttp()!=null)
				recommendView.getHttp().cancelRequests(context, true);
			if(todayInvestigation.getHttp()!=null)
				todayInvestigation.getHttp().cancelRequests(context, true);
		}
	}
	
	/**
	 * Linear search for the first entity whose image equals url, returning its title; a null or
	 * empty list, an empty url or no match all return "".
	 */
	private String getTitileFromUrls(ArrayList<TodayMainEntity.TodayKnowdgeEntity> entitys,String url){
		if(entitys!=null&&entitys.size()>0&&!TextUtils.isEmpty(url)){
			Iterator<TodayMainEntity.TodayKnowdgeEntity> iterator = entitys.iterator();
			while(iterator.hasNext()){
				TodayMainEntity.TodayKnowdgeEntity urlEntity = iterator.next();
				if(urlEntity.getImage().equals(url)){
					return urlEntity.getTitle();
				}
			}
			return "";
		}
		return "";
	}
	
	/** 点击状态改变接口 **/
	public interface T_ZIndexChangeListener {
		/**
		 * Called by the manager's echo with the new state and the page entity's week.
		 */
		public void changeZIndex(int state,int week);
		/**
		 * State values the scroll listener reports: DEFAULT at 20 px or less, HEAD_AND_NAV_BAR
		 * beyond; Tag.state 0 means not yet set.
		 */
		public final static int NAV_BAR = 1;
		public final static int DEFAULT  = 2;
		public final static int HEAD_AND_NAV_BAR = 3;
	}
	
	
	/**
	 * Scroll callback with the same shape as ObservableScrollView's listener.
	 */
	public interface OnScroolContentListener{
		public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
	}
	
	/**
	 * Page data carried on the root view's tag: current z-index state, the date entity and the
	 * page object.
	 */
	public static class Tag{
		public int state = 0;
		public T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity = null;
		public Object obj = null;
	}
	 
	/**
	 * Process-wide listener list shared by all pages; getInstance creates it lazily, without
	 * locking, on first use.
	 */
	public static class T_ZIndexChangeListenerManage{
		private T_ZIndexChangeListenerManage(){}
		private static T_ZIndexChangeListenerManage zIndexChangeListenerManage = null;
		private ArrayList<T_ZIndexChangeListener> zIndexChangeListeners = new ArrayList<T_ZIndexChangeListener>();
		public static T_ZIndexChangeListenerManage getInstance(){
			if(zIndexChangeListenerManage==null){
				zIndexChangeListenerManage = new T_ZIndexChangeListenerManage();
			}
			return zIndexChangeListenerManage;
		}

		/**
		 * A listener added here stays in the list until removeListener drops it.
		 */
		public void addListener(T_ZIndexChangeListener zIndexChangeListener){
			zIndexChangeListeners.add(zIndexChangeListener);
		}

		/**
		 * Removes every occurrence, so a listener added twice is fully removed in one call.
		 */
		public void removeListener(T_ZIndexChangeListener zIndexChangeListener){
			zIndexChangeListeners.removeAll(Collections.singleton(zIndexChangeListener));
		}
		
		/**
		 * Calls listeners in the order they were added; adding or removing a listener from inside
		 * changeZIndex during this loop makes the ArrayList iterator throw
		 * ConcurrentModificationException.
		 */
		public void echo(int state,int week){
			for (T_ZIndexChangeListener zIndexChangeListener : zIndexChangeListeners) {
				zIndexChangeListener.changeZIndex(state, week);
			}
		}
	}
	
	/**
	 * Per-row view references; tvBrowser and tvComment are found only for post rows, not forum
	 * rows.
	 */
	private class ViewHolder{
		public LinearLayout llRoot;
		public SmartImageView ivImage;
		public TextView tvTitle;
		public TextView tvForum;
		public TextView tvBrowser;
		public TextView tvComment;
	}
	
	private RelativeLayout rlBase;
	private RelativeLayout jingxuanwenzi;
	private RelativeLayout jingxuanwenzi1;
	private TodayCookBookView cookBookView = null;
	private ViewPagerLayout adlayout = null;
 	/**
 	 * Latest count from the activity_bunum broadcast, stored even when the step view is not
 	 * updated.
 	 */
 	int stepNum;//获取步数
	/**
	 * Set after the first non-empty post or forum list so later responses do not append the same
	 * rows again.
	 */
	boolean isNeed = false;
	boolean isNeed1 = false;
	private List<TodayMainEntity.TodayBbs> todayBbs;
	private List<TodayMainEntity.Forum> todayForum;
	/**
	 * Dispatches by action: position, pause, start and close update the music view; activity_bunum
	 * updates the step count.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getIntExtra("selectTimeLine", 0);
			String action = intent.getAction();
			entity.getTimeLine();
			if(action.equals("intent_filter_get_position")){
				listenMusic.setName(intent.getIntExtra("numPosition", 0));
			}
			if(action.equals("intent_filter_change_pause_photo")){
				listenMusic.setImage(R.drawable.index_pause720);
			}
			if(action.equals("intent_filter_change_start_photo")){
				listenMusic.setImage(R.drawable.index_play720);
			}
			if(action.equals("intent_filter_close_music")){
				listenMusic.setImage(R.drawable.index_play720);
				listenMusic.setIsStart();
			}
			//步数更新
			if(action.equals("activity_bunum")){
				int num = intent.getIntExtra("num", 0);
				stepNum = num;
				// The step view is refreshed only while StepCounterService.FLAG is true and PAUSE
				// is false; the count is still kept in stepNum either way.
				if(StepCounterService.FLAG&&!StepCounterService.PAUSE){
					mTodayStep.setData(num, true);
				}
			}
		}
	};

	 /**
	  * Reloads only the task list through requestTask, leaving the other sections untouched.
	  */
	 @Override
		public void onPagerContentUpdate() {
			requestTask();
		}
	 
	 /**
	  * Resets all eight task fields before each parse, so a task absent from the new response is
	  * neither drawn nor reused.
	  */
	 private void setEntiyNull(){
		 if(folateEntity!=null){
				folateEntity=null;
			}
			
			if(waterEntity!=null){
				waterEntity=null;
			}
			
			if(antenatalEntity!=null){
				antenatalEntity=null;
			}
			
			if(musicEntity!=null){//胎教音乐
				musicEntity=null;
			}
			if(weightEntity!=null){
				weightEntity=null;
			}
			if(fayueEntity!=null){
				fayueEntity=null;
			}
			if(yimiaoEntity!=null){//疫苗
				yimiaoEntity=null;
			}
			if(StepEntity!=null){//步数
				StepEntity=null;
			}
	 }
	
	/**
	 * Redraws every section from the index response in a fixed order: top, live, health,
	 * knowledge, ads, tasks, recipes, tools, topics, cover flow, education, posts and forum, then
	 * restores the scroll offset; an empty body or missing data changes nothing.
	 */
	@Override
	public void doCommand(String data) {
		if (!StringUtils.isEmpty(data)) {
			TodayMainEntity todayEntity = new TodayMainEntity();
			Gson gson = new Gson();
			todayEntity = gson.fromJson(data, TodayMainEntity.class);
			final TodayMainEntity.TodayMainDataEntity todayMainDataEntity = todayEntity.getData();
			if(todayMainDataEntity!=null){
			setEntiyNull();
			llEveryDayTask.removeAllViews();
				if(todayMainDataEntity.getBenefits()!=null&&todayMainDataEntity.getBenefits().size()>0){//福袋
					view.setTag(R.id.fu_dai_item_iv, todayMainDataEntity.getBenefits());
				}
				
				// The top view is shown only when the first list is non-empty, and hidden
				// otherwise.
				if(todayMainDataEntity!=null&&todayMainDataEntity.getFirst()!=null&&todayMainDataEntity.getFirst().size()>0){//calratra top
					todayCalraTraTopView.setVisibility(View.VISIBLE);
					todayCalraTraTopView.setEntity(todayMainDataEntity.getFirst());
				}else{
					todayCalraTraTopView.setVisibility(View.GONE);
				}
				//直播
				if(todayMainDataEntity.getLive()!=null){
					mLyLive.setVisibility(View.VISIBLE);
					 mImg=(CircleImageView) view.findViewById(R.id.mImg);
					 name=(TextView) view.findViewById(R.id.name);
					 introduce=(TextView) view.findViewById(R.id.introduce);
					 title=(TextView) view.findViewById(R.id.title);
					 img_center= (ImageView) view.findViewById(R.id.img_center);
					 pic= (SmartImageView) view.findViewById(R.id.pic);
					 if(todayMainDataEntity.getLive().getAccount_type().equals("1")){//account_type: 1表示专家
						 if(!todayMainDataEntity.getLive().getExpertInfo().getPic().contains("[model]")){
						 MyImageLoader.getInstance(context).displayImage(todayMainDataEntity.getLive().getExpertInfo().getPic(), mImg);
						 }else{
							 String ss = todayMainDataEntity.getLive().getExpertInfo().getPic().replace("[model]", "m");
							 MyImageLoader.getInstance(context).displayImage(ss, mImg);
						 }
						 name.setText(todayMainDataEntity.getLive().getExpertInfo().getExpertName());
						 if(todayMainDataEntity.getLive().getDesc().length() <= 15){
							introduce.setText(todayMainDataEntity.getLive().getDesc());
							}else{
								introduce.setText(todayMainDataEntity.getLive().getDesc().subSequence(0, 15)+"...");
							}
					 }else{
						 if(!todayMainDataEntity.getLive().getUserInfo().getAvatarUrl().contains("[model]")){
						 MyImageLoader.getInstance(context).displayImage(todayMainDataEntity.getLive().getUserInfo().getAvatarUrl(), mImg);
						 }else{
							 String ss = todayMainDataEntity.getLive().getUserInfo().getAvatarUrl().replace("[model]", "m");
							 MyImageLoader.getInstance(context).displayImage(ss, mImg);
						 }
						 name.setText(todayMainDataEntity.getLive().getUserInfo().getNickName());
						 if(todayMainDataEntity.getLive().getDesc().length() <= 15){
								introduce.setText(todayMainDataEntity.getLive().getDesc());
								}else{
									introduce.setText(todayMainDataEntity.getLive().getDesc().subSequence(0, 15)+"...");
								}
					 }
					 pic.setImageUrl(todayMainDataEntity.getLive().getFrontcover());//frontcover封面
					 //status 0回放 1直播 其他预告
					 if(todayMainDataEntity.getLive().getStatus().equals("0")){
						 img_center.setImageResource(R.drawable.huifang);
					 }else if(todayMainDataEntity.getLive().getStatus().equals("1")){
						 img_center.setImageResource(R.drawable.zhibozhong);
					 }else{
						 img_center.setImageResource(R.drawable.yugao); 
					 }
					 title.setText(todayMainDataEntity.getLive().getTitle());
				}else{
					mLyLive.setVisibility(View.GONE);
				}
				// For a logged-in user, status "1" plays the live stream with liveStreaming 1,
				// status "0" plays the history URL with liveStreaming 0 or toasts when it is
				// empty, and other statuses do nothing; a user not logged in gets the enter
				// screen.
				mLyLive.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(accountStatus.isSucceed()){
						if(todayMainDataEntity.getLive().getStatus().equals("1")){
							context.startActivity(new Intent(context, PLVideoViewActivity.class)
							.putExtra("videoPath", todayMainDataEntity.getLive().getPlay_url())
							.putExtra("liveStreaming", 1)
							.putExtra("mediaCodec", 0)
							.putExtra("userid", todayMainDataEntity.getLive().getUserid())
							.putExtra("roomid", todayMainDataEntity.getLive().getRoomid())
							.putExtra("frontcover", todayMainDataEntity.getLive().getFrontcover())
							.putExtra("chatroom_id", todayMainDataEntity.getLive().getChatroom_id()));
						}else if(todayMainDataEntity.getLive().getStatus().equals("0")){
							if (!StringUtils.isEmpty(todayMainDataEntity.getLive().getHistory_url())){
								context.startActivity(new Intent(context, PLVideoViewActivity.class)
										.putExtra("videoPath", todayMainDataEntity.getLive().getHistory_url())
										.putExtra("liveStreaming", 0)
										.putExtra("mediaCodec", 0)
										.putExtra("frontcover", todayMainDataEntity.getLive().getFrontcover())
										.putExtra("userid", todayMainDataEntity.getLive().getUserid())
										.putExtra("roomid", todayMainDataEntity.getLive().getRoomid()));
								}
							else {
								Toast.makeText(context, "回放地址为空", Toast.LENGTH_SHORT).show();
							}
						}
						}else{
							context.startActivity(new Intent(context, A_Enter.class));
						}
					}
				});
				
				
				//健康管理
				if(todayMainDataEntity!=null&&todayMainDataEntity.getHealth()!=null&&todayMainDataEntity.getHealth().size()>0){
					healthManageView.setVisibility(View.VISIBLE);
					healthManageView.setEntity(todayMainDataEntity.getHealth(),isToday());
				}else{
					healthManageView.setVisibility(View.GONE);
				}
				
				//今日知识
				if(todayMainDataEntity.getKnowledge() == null && todayMainDataEntity.getApprec() == null){
					knowdgeListview.setVisibility(View.GONE);
					jinribidu.setVisibility(View.GONE);
				} else {
					knowdgeListview.setData(todayMainDataEntity.getKnowledge(), todayMainDataEntity.getApprec());
					knowdgeListview.setVisibility(View.VISIBLE);
					jinribidu.setVisibility(View.VISIBLE);
				}
				 
				 // Only entries with an image, function name and function value are kept, and
				 // click positions index that filtered list; events are sent for positions 1 to 5,
				 // with type by period.
				 if (todayMainDataEntity.getAd() != null && todayMainDataEntity.getAd().size() > 0) {
						adlayout.setVisibility(View.VISIBLE);
						final ArrayList<TodayMainEntity.TodayKnowdgeEntity> finalEntitys = new ArrayList<TodayMainEntity.TodayKnowdgeEntity>();
						ArrayList<String> adUrls = new ArrayList<String>();
						for(TodayMainEntity.TodayKnowdgeEntity advEntity : todayMainDataEntity.getAd()){
							if(advEntity!=null && !TextUtils.isEmpty(advEntity.getImage())
									&&!TextUtils.isEmpty(advEntity.getFunction_name())
									&&!TextUtils.isEmpty(advEntity.getFunction_value())){

								adUrls.add(advEntity.getImage());
								finalEntitys.add(advEntity);
							}
						}
						adlayout.setImageResources(adUrls, new ViewPagerLayout.ImageCycleViewListener() {

							@Override
							public void displayImage(String imageURL, SmartImageView imageView) {
								imageView.setImageUrl(imageURL);
							}

							@Override
							public void onImageClick(int position, View imageView) {
								if(!(StringUtils.isEmpty(app_period+""))){
									if(app_period == -1){
									if(position==1){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "yunqi");
										MobclickAgent.onEvent(context, "guanggao_one", map);
									}else if(position==2){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "yunqi");
										MobclickAgent.onEvent(context, "guanggao_two", map);
									}else if(position==3){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "yunqi");
										MobclickAgent.onEvent(context, "guanggao_three", map);
									}else if(position==4){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "yunqi");
										MobclickAgent.onEvent(context, "guanggao_four", map);
									}else if(position==5){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "yunqi");
										MobclickAgent.onEvent(context, "guanggao_five", map);
									}
									}
									if(app_period == 0){
										if(position==1){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "guanggao_one", map);
										}else if(position==2){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "guanggao_two", map);
										}else if(position==3){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "guanggao_three", map);
										}else if(position==4){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "guanggao_four", map);
										}else if(position==5){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "guanggao_five", map);
										}
									}
								}
								UrlLink.linkFunction(context, finalEntitys.get(position).getFunction_name(), finalEntitys.get(position).getFunction_value(), "");
							}
						});
					}else{
						adlayout.setVisibility(View.GONE);
					}
				 
					// Unlike doCommandTask, the title here ignores poll_search.
					if(todayMainDataEntity.getTask()!=null&&todayMainDataEntity.getTask().size()>0||
							todayMainDataEntity.getRemind()!=null&&todayMainDataEntity.getRemind().size()>0||
						    todayMainDataEntity.getFeedback()!=null&&todayMainDataEntity.getFeedback().size()>0){
							 rlTaskTitle.setVisibility(View.VISIBLE);//今日任务标题
						}else{
							rlTaskTitle.setVisibility(View.GONE);
						}
						
						if(todayMainDataEntity!=null&&todayMainDataEntity.getRemind()!=null&&todayMainDataEntity.getRemind().size()>0){//提醒任务
							remindTaskView.setRemindClickLinstener(new TodayRemindTaskView.RemindClickLinstener() {
								
								@Override
								public void onRemindClick(TodayMainEntity.Remind remind, MyTextView myTextView) {
									if(accountStatus.isSucceed()){
										if(isToday()){
											requestCommitRemindTask(remind,myTextView);
										}else{
											Toast.makeText(context, "不能做除今天以外的任务", Toast.LENGTH_SHORT).show();
										}
									}else{
										new Intent(context,A_Enter.class);
										context.intentDoActivity(context, A_Enter.class);
									}
								}
							});
							remindTaskView.setData(todayMainDataEntity.getRemind());
							llEveryDayTask.addView(remindTaskView);//提醒任务
						}
						
						
						// Same code matching and pending-then-completed ordering as doCommandTask.
						if(todayMainDataEntity!=null&&todayMainDataEntity.getTask()!=null&&todayMainDataEntity.getTask().size()>0){
							ArrayList<TodayMainEntity.TodayTaskEntitiy> getTask = todayMainDataEntity.getTask();
							for (int i = 0; i < getTask.size(); i++) {
								TodayMainEntity.TodayTaskEntitiy itemEntity = getTask.get(i);
								if(itemEntity.getCode().equals("folate")){
									folateEntity = itemEntity;
								}else if(itemEntity.getCode().equals("water")){
									waterEntity = itemEntity;
								}else if(itemEntity.getCode().equals("antenatal")){
									antenatalEntity = itemEntity;
								}else if(itemEntity.getCode().equals("music")){
									musicEntity = itemEntity;//胎教音乐
								}else if(itemEntity.getCode().equals("mom_weight")){//体重
									weightEntity = itemEntity;
								}else if(itemEntity.getCode().equals("baby_stature")){
									fayueEntity = itemEntity;
								}else if(itemEntity.getCode().equals("vaccine")){//疫苗
									yimiaoEntity = itemEntity;
								}else if(itemEntity.getCode().equals("walk")){//步数
									StepEntity = itemEntity;
								}
							}
							//步数任务
							if(StepEntity!=null&&StepEntity.getExec_times()!=StepEntity.getImpl_times()){//未完成情况
								mTodayStep.setEntity(StepEntity,isToday());
								llEveryDayTask.addView(mTodayStep);
							}
							
							//胎教音乐
							if(musicEntity!=null&&musicEntity.getExec_times()!=musicEntity.getImpl_times()){//未完成情况
								listenMusic.setEntity(musicEntity);
								listenMusic.setTitle(musicEntity.getDetail_name());
								llEveryDayTask.addView(listenMusic);
							}
							
							//任务反馈
							if(todayMainDataEntity.getFeedback()!=null&&todayMainDataEntity.getFeedback().size()>0){
								feedBackView = new TodayFeedBackView(context);
								feedBackView.setOnFeedBackItemClickLinstener(new TodayFeedBackView.OnFeedBackItemClickLinstener() {
									
									@Override
									public void onFeedBackIemClick() {
										llEveryDayTask.removeView(feedBackView);
										feedBackView.setSucessUi();
										llEveryDayTask.addView(feedBackView);
									}
								});
								feedBackView.setEntity(todayMainDataEntity.getFeedback().get(0),isToday());
								llEveryDayTask.addView(feedBackView);
							}
							
							//产检任务
							if(antenatalEntity!=null&&antenatalEntity.getExec_times()!=antenatalEntity.getImpl_times()){
								check.setData(antenatalEntity,isToday());
								llEveryDayTask.addView(check);
								
							}
							
							//体重
							if(weightEntity!=null&&weightEntity.getExec_times()!=weightEntity.getImpl_times()){
								weight.setEntity(weightEntity,isToday());
								llEveryDayTask.addView(weight);
							}
							
							//吃叶酸
							if(folateEntity!=null&&folateEntity.getExec_times()!=folateEntity.getImpl_times()){
								eatFolateView.setData(folateEntity,isToday());
								llEveryDayTask.addView(eatFolateView);
							}
							//发育任务
							if(fayueEntity!=null&&fayueEntity.getExec_times()!=fayueEntity.getImpl_times()){
								height.setEntity(fayueEntity,isToday());
								llEveryDayTask.addView(height);
							}
							
							//接种疫苗
							if(yimiaoEntity!=null&&yimiaoEntity.getExec_times()!=yimiaoEntity.getImpl_times()){
								yimiao.setEntity(yimiaoEntity,isToday());
								llEveryDayTask.addView(yimiao);
							}
							//喝水任务
							if(waterEntity!=null&&waterEntity.getExec_times()!=waterEntity.getImpl_times()){
								dreakWater.setEntity(waterEntity,isToday());
								llEveryDayTask.addView(dreakWater);
							}
							//调查问卷
							if(todayMainDataEntity.getPoll_search()!=null&&todayMainDataEntity.getPoll_search().size()>0){
								TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = todayMainDataEntity.getPoll_search().get(0);
								if(!todayPollSearchEntity.isSubmit()){
								investigationView.setEntity(todayPollSearchEntity,isToday());
								llEveryDayTask.addView(investigationView);
								}
							}
							
							//吃叶酸的完成情况
							if(folateEntity!=null&&folateEntity.getExec_times()==folateEntity.getImpl_times()){
								eatFolateView.setData(folateEntity,isToday());
								llEveryDayTask.addView(eatFolateView);
							}
							
							//喝水的完成情况
							if(waterEntity!=null&&waterEntity.getExec_times()==waterEntity.getImpl_times()){
								dreakWater.setEntity(waterEntity,isToday());
								llEveryDayTask.addView(dreakWater);
							}
							
							//产检的完成情况
							if(antenatalEntity!=null&&antenatalEntity.getExec_times()==antenatalEntity.getImpl_times()){
								check.setData(antenatalEntity,isToday());
								llEveryDayTask.addView(check);
							}
							
							//体重的完成情况
							if(weightEntity!=null&&weightEntity.getExec_times()==weightEntity.getImpl_times()){
								weight.setEntity(weightEntity,isToday());
							}
							
							//发育的完成情况
							if(fayueEntity!=null&&fayueEntity.getExec_times()==fayueEntity.getImpl_times()){
								height.setEntity(fayueEntity,isToday());
							}
							
							//疫苗的完成情况
							if(yimiaoEntity!=null&&yimiaoEntity.getExec_times()==yimiaoEntity.getImpl_times()){
								yimiao.setEntity(yimiaoEntity,isToday());
							}
							
							//步数的完成情况
							if(StepEntity!=null&&StepEntity.getExec_times()==StepEntity.getImpl_times()){
								mTodayStep.setEntity(StepEntity,isToday());
							}
							
							//产检的完成情况
							if(antenatalEntity!=null&&antenatalEntity.getExec_times()==antenatalEntity.getImpl_times()){
								check.setData(antenatalEntity,isToday());
							}
							//调查问卷
							if(todayMainDataEntity.getPoll_search()!=null&&todayMainDataEntity.getPoll_search().size()>0){
								TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = todayMainDataEntity.getPoll_search().get(0);
								if(todayPollSearchEntity.isSubmit()){
								investigationView.setEntity(todayPollSearchEntity,isToday());
								llEveryDayTask.addView(investigationView);
								}
							}
						}
				 
				 if(todayMainDataEntity!=null&&todayMainDataEntity.getRecipes() != null && todayMainDataEntity.getRecipes().size() > 0){
						cookBookView.setVisibility(View.VISIBLE);
						cookBookView.setEntity(todayMainDataEntity.getRecipes());
					}else{
						cookBookView.setVisibility(View.GONE);
					}
				 
				 // The tools section is shown only for a non-empty list and given that list.
				 if(todayMainDataEntity!=null&&todayMainDataEntity.getTools()!=null&&todayMainDataEntity.getTools().size()>0){
					 toolTest.setVisibility(View.VISIBLE);
					toolTest.setData(todayMainDataEntity.getTools());
				 }else{
					 toolTest.setVisibility(View.GONE);
				 }
				 
				 // Only topics with an image, function name and value are kept; if none remain the
				 // section is hidden, otherwise the title follows the selected page.
				 if(todayMainDataEntity!=null&&todayMainDataEntity.getTopic()!=null&&todayMainDataEntity.getTopic().size()>0){
					 topicView.setVisibility(View.VISIBLE);
						ArrayList<String> urls = new ArrayList<String>();
						ArrayList<TodayMainEntity.TodayKnowdgeEntity> entitys = todayMainDataEntity.getTopic();
						final ArrayList<TodayMainEntity.TodayKnowdgeEntity> finalEntitys = new ArrayList<TodayMainEntity.TodayKnowdgeEntity>();
						for(TodayMainEntity.TodayKnowdgeEntity topicEntity : entitys){
							if(!TextUtils.isEmpty(topicEntity.getImage())
									&&!TextUtils.isEmpty(topicEntity.getFunction_name())
									&&!TextUtils.isEmpty(topicEntity.getFunction_value())){

								urls.add(topicEntity.getImage());
								finalEntitys.add(topicEntity);
							}
						}
						if(urls==null||urls.size()<=0||finalEntitys==null||finalEntitys.size()<=0){
							topicView.setVisibility(View.GONE);
						} else{
							topicTv.setText(finalEntitys.get(0).getTitle());
							final int size = finalEntitys.size();
							topicPagerLayout.setItemSelectedListener(new ViewPagerLayout.ItemSelectedListener() {
								@Override
								public void onItemSelected(int index) {
									// The index is reduced modulo the number of topics, e.g. 3
									// topics and index 4 show the second topic's title.
									topicTv.setText(finalEntitys.get(index % size).getTitle());
								}
							});
						topicPagerLayout.setImageResources(urls, new ViewPagerLayout.ImageCycleViewListener() {

							@Override
							public void displayImage(String imageURL, SmartImageView imageView) {
								imageView.setImageUrl(imageURL);
							}

							@Override
							public void onImageClick(int position, View imageView) {
								if(!(StringUtils.isEmpty(app_period+""))){
									if(app_period == -1){
									if(position==1){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "yunqi");
										MobclickAgent.onEvent(context, "ylzt_one", map);
									}else if(position==2){
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("type", "yunqi");
										MobclickAgent.onEvent(context, "ylzt_two", map);
									}
									}
									if(app_period==0){
										if(position==1){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "ylzt_one", map);
										}else if(position==2){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "ylzt_two", map);
										}
									}
								}
								// Clicks use the position as given to index the filtered list.
								UrlLink.linkFunction(context, finalEntitys.get(position).getFunction_name(), finalEntitys.get(position).getFunction_value(), "");
							}
						});
					}
					 }else{
							topicView.setVisibility(View.GONE);
				}
				 
				// 关于孕情或者育儿神霸的配置信息
				 if(todayMainDataEntity!=null&&todayMainDataEntity.getIndex_ad()!=null&&todayMainDataEntity.getIndex_ad().getAd_list() != null && todayMainDataEntity.getIndex_ad().getAd_list().size() > 0){
					if(shenBaIsSucess==false){
						ArrayList<String> urls = new ArrayList<String>();
						final ArrayList<TodayMainEntity.ShenBaAd> ads = new ArrayList<TodayMainEntity.ShenBaAd>();
						for(TodayMainEntity.ShenBaAd ad : todayMainDataEntity.getIndex_ad().getAd_list()){
							if(!TextUtils.isEmpty(ad.getImageUrl())
									&&!TextUtils.isEmpty(ad.getTargetUrl())){
								ads.add(ad);
								urls.add(ad.getImageUrl());
							}
						}
						if(ads==null||ads.size()<=0||urls==null||urls.size()<=0){
							shenbaLayout.setVisibility(View.GONE);
						} else{
							shenbaLayout.setVisibility(View.VISIBLE);
							adTitle.setText(todayMainDataEntity.getIndex_ad().getTitle());
							shenBaCoverFlow.setAdapter(new ShenBaAdapter(context,urls,ads));
						// 默认选中项不放在第一个，以便用户向左滑动时可以看到之前的图片
						shenBaCoverFlow.setSelection(urls.size());
							shenBaCoverFlow.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									if(!(StringUtils.isEmpty(app_period+""))){
										if(app_period == -1){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yunqi");
											MobclickAgent.onEvent(context, "shenbatemai", map);
										}else if(app_period == 0){
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(context, "shenbatemai", map);
										}
									}	
									Bundle bundle = new Bundle();
									bundle.putString("url", ads.get(position % ads.size()).getTargetUrl());
									bundle.putBoolean("isNeedHelp", false);
									bundle.putBoolean("isNeedHead", true);
									bundle.putBoolean("isHtmlTitle", true);
									bundle.putBoolean("isShare", true);
									context.intentDoActivity(context, C_WebView.class, false, bundle);
								}
							});
							// Starts the cover flow's timer after the adapter and click listener
							// are set, then marks the flow as built.
							shenBaCoverFlow.startImageTimerTask();
							shenBaIsSucess = true;
						}
					}else{
						shenbaLayout.setVisibility(View.VISIBLE);
					}
				 }else{
							shenbaLayout.setVisibility(View.GONE);
						}
				
				 // Same education visibility rules as in doCommandTask.
				 String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
					todayeducation = todayMainDataEntity.getEducation();
					double betweenDays = PregnanceDateFormatUtil.computeDaysBetweenTwoDate(maindate, birthday, "yyyy-MM-dd");
					String textStr =PregnanceDateFormatUtil.segmentPeriodHead(maindate, birthday);
					int between =(int) betweenDays;
					if(todayeducation!=null&&todayeducation.size()>0){
						todayeducationmodel=todayeducation.get(0);
					if(todayeducationmodel.getCode().equals("201")||todayeducationmodel.getCode().equals("-203")||todayeducationmodel.getCode().equals("203")||todayeducationmodel.getCode().equals("－202")){
						if(between<365){
							if(!textStr.equals("1岁")){
							childrenEvalution.setVisibility(View.VISIBLE);
							childrenEvalutionNormal.setVisibility(View.GONE);
							}
						}
					}else  if(!todayeducationmodel.getCode().equals("-20")){
						childrenEvalution.setVisibility(View.GONE);
						childrenEvalutionNormal.setVisibility(View.VISIBLE);
						
					}
					if(todayeducationmodel.getCode().equals("202")){
						childrenEvalution.setVisibility(View.GONE);
						childrenEvalutionNormal.setVisibility(View.VISIBLE);
					}else   if(!todayeducationmodel.getCode().equals("-20")){
						
						if(between<365){
							if(!textStr.equals("1岁")){
								childrenEvalution.setVisibility(View.VISIBLE);
								childrenEvalutionNormal.setVisibility(View.GONE);
								}
							}
					}
					if(todayeducationmodel!=null&&todayeducationmodel.getData()!=null){
						childrenEvalution.setData(todayeducationmodel);
						childrenEvalutionNormal.setData(todayeducationmodel);
					}
					if(todayeducationmodel.getCode().equals("-201")){
						childrenEvalution.setVisibility(View.GONE);
						childrenEvalutionNormal.setVisibility(View.GONE);
						}
					}
				// After the first non-empty list, isNeed is set, so later responses do not append
				// the same posts again. An empty list does not set it.
				todayBbs = todayMainDataEntity.getBbs();
					 // A non-null list always shows the section and its heading, even when empty,
					 // in which case doCommandHotPosts shows a toast instead of rows.
					 if (todayBbs != null) {
						 doCommandHotPosts(todayBbs);
						 if(todayBbs.size()>0) isNeed=true;
						 llHotPosts.setVisibility(View.VISIBLE);
						 jingxuanwenzi.setVisibility(View.VISIBLE);
					 }else{
						 llHotPosts.setVisibility(View.GONE);
						 jingxuanwenzi.setVisibility(View.GONE);
					 }
					 
				 // Forum list handled like posts, with isNeed1 stopping repeat appends.
				 todayForum = todayMainDataEntity.getForum();
					 if (todayForum != null) {
						 todayhot(todayForum);
						 if(todayForum.size()>0) isNeed1=true;
						 llHotPosts1.setVisibility(View.VISIBLE);
						 jingxuanwenzi1.setVisibility(View.VISIBLE);
					 }else{
						 llHotPosts1.setVisibility(View.GONE);
						 jingxuanwenzi1.setVisibility(View.GONE);
					 }
					 
					 // Restores the saved scroll offset 200 ms later, once the rebuilt sections
					 // have been laid out.
					 handler.postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 svContainer.scrollTo(0, y);
						 }
					 }, 200);
				}
				 }
	}
	
}
