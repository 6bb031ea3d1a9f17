/*
 * Builds one dated page of the home pager and fills it from a server response. The constructor
 * stores the page's entity and registers a broadcast receiver, then `init` inflates the layout,
 * wires the child views and the scroll listener, and issues the first `requestService`. A
 * successful response goes to `doCommand`, which parses the JSON with Gson, shows or hides each
 * section, rebuilds the daily task list and restores the earlier scroll offset. While the user
 * scrolls, the header background fades in through `computeAlpha`, and the page's `Tag` state flips
 * between 2 and 3. Each flip is reported through the shared `T_ZIndexChangeListenerManage`
 * singleton. `destroy` must be called to unregister the receiver.
 */
package com.calratra.expect.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.Main;
import com.calratra.expect.appwidget.ObservableScrollView;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.UrlLink;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 首页内容页：滚动时改变头部背景透明度，展示每日任务、专题、精选帖子等内容
 */
public class CopyOfHomePagerContentView implements ViewPage {
	/**
	 * Log tag, used only by `computeAlpha`.
	 */
	private static final String TAG = "HomePagerContentView";
	private View view = null;
	private MyActivity context = null;
	private LinearLayout llSate = null;
	private RelativeLayout rlBase = null;// 头部的背景
	/**
	 * Header height from a dimension resource. It sizes `rlBase`, sets the content's top margin
	 * and is the divisor in `computeAlpha`.
	 */
	private int headHeigth = 0;
	/**
	 * Set to 0 in `init`. It is added to the header height and subtracted from the scroll offset
	 * in `computeAlpha`.
	 */
	private int navBarHeigth = 0;
	private int screenHeight = 0;
	private String todayUrl = null;
	/**
	 * Attached to the root view under `R.id.viewpager_tag`. `state` holds the last value sent by
	 * the scroll listener, and `obj` points back to this page.
	 */
	private Tag tag = new Tag();
	private T_MainPagerAdaterContentEntity entity = null;
	private T_MotherStatusView motherStatusView = null;
	private TodayChangeBabyAndMontherView changeBabyAndMontherView = null;
	private TodayChangeBabyView todayChangeBabyView = null;
	private RelativeLayout rlQuickExpert = null;
	private RelativeLayout rlChooseExpert = null;
	private String userid = null;
	private AccountStatus accountStatus = null;
	private T_ContentTodayView todayView = null;
	private TodayInvestigation todayInvestigation = null;
	/**
	 * Today's timeline minus this page's timeline, computed in `requestService`. For example,
	 * today 100 and page 97 gives 3.
	 */
	private int excursionDay;
	/**
	 * Last vertical scroll offset. `doCommand` scrolls back to it after each reload.
	 */
	private int y = 0;
	private TodayToolsView toolsView = null;
	private TodayCookBookView cookBookView = null;
	private T_ContentRecommendView recommendView = null;
	private TodayCalraTraTopView todayCalraTraTopView = null;
	private TodayHealthManageView healthManageView = null;
	private TodayListview knowdgeListview = null;
	private TodayEncyclopediaView encyclopediaView = null;
	// 话题
	private LinearLayout topicView = null;
	private ViewPagerLayout topicPagerLayout = null;
	private TextView topicTv = null;
	// 每日任务
	private LinearLayout llEveryDayTask = null;
	// 广告
	private ViewPagerLayout adlayout = null;
	private LinearLayout llAdvice = null;
	// 热门帖子
	private LinearLayout llFeaturedHotPosts = null;
	private LinearLayout llHotPosts = null;
	// 每日任务控件
	private TodayEatFolateView eatFolateView = null;
	private TodayDreakWater dreakWater = null;
	private TodayWeight weight = null;
	private TodayYimiao yimiao = null;
	private Todayheight height = null;
	private TodayListenMusic listenMusic = null;
	private TodayCheck check = null;	
	private TodayInvestigationView investigationView = null;
	private TodayFeedBackView feedBackView = null;
	private TodayChildrenEvalution childrenEvalution=null;
	private TodayChildrenEvalutionNormal childrenEvalutionNormal=null;
	/**
	 * Copied from the entity. When `app_period` is 0, `init` uses it to choose between the two
	 * change views.
	 */
	private int timeLine = 0;
	private ObservableScrollView svContainer = null;
	LinearLayout llContainer = null;
	private TextView tvTaskNavigation = null;

	/**
	 * Handles the five actions registered in the constructor. The timeline check runs for every
	 * action, not only `ON_RESUME_REFRESH`, so any of them can trigger a reload. The music actions
	 * then update `listenMusic`'s label or play/pause image.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to 0, so an intent without this extra reloads a page whose timeline is 0.
			int selectTimeLine = intent.getIntExtra("selectTimeLine", 0);
			String action = intent.getAction();
			// For example, `selectTimeLine` 10 against an entity timeline of 10 reloads this page.
			// Any other value leaves the page as it is.
			if (selectTimeLine == entity.getTimeLine()) {
				requestService();
			}
			if (action.equals("intent_filter_get_position")) {
				listenMusic.setName(intent.getIntExtra("numPosition", 0));
			}
			if (action.equals("intent_filter_change_pause_photo")) {
				listenMusic.setImage(R.drawable.index_pause720);
			}
			if (action.equals("intent_filter_change_start_photo")) {
				listenMusic.setImage(R.drawable.index_play720);
			}
			// Closing the music resets the icon to play and also calls `setIsStart` on the view.
			if (action.equals("intent_filter_close_music")) {
				listenMusic.setImage(R.drawable.index_play720);
				listenMusic.setIsStart();
			}

		};
	};
	/**
	 * Bound to the looper of the thread that constructs this page. It delays the scroll restore in
	 * `doCommand`.
	 */
	private Handler handler = new Handler();
	public static final String ON_RESUME_REFRESH = "onResumeRefresh";
	/**
	 * -1 always shows the baby-and-mother change view. 0 picks a change view by timeline. The
	 * value is also passed to `getTodayTimeLine` in `isToday`.
	 */
	private int app_period;
	private int position;
	private String recommendUrl;

	// 热门帖子
	private List<TodayMainEntity.TodayBbs> todayBbs;
	private ViewHolder viewHolder;
	boolean isNeed= false;

	/**
	 * The fields must be set before `init` runs, because `init` reads `entity`, `app_period` and
	 * `timeLine` and the receiver reads `entity`.
	 */
	public CopyOfHomePagerContentView(MyActivity context, T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity, int app_period) {
		this.context = context;
		this.app_period = app_period;
		this.position = position;
		this.todayUrl = mainPagerAdaterContentEntity.getTodayUrl();
		this.recommendUrl = mainPagerAdaterContentEntity.getRecommendUrl();
		this.entity = mainPagerAdaterContentEntity;
		this.timeLine = mainPagerAdaterContentEntity.getTimeLine();
		tag.mainPagerAdaterContentEntity = mainPagerAdaterContentEntity;
		tag.obj = this;
		// Shared account singleton. `requestService` reads the user id from it when login has
		// succeeded.
		accountStatus = AccountStatus.getAccountStatusInstance();
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ON_RESUME_REFRESH);
		// 听音乐的播放状态
		myIntentFilter.addAction("intent_filter_get_position");
		myIntentFilter.addAction("intent_filter_change_pause_photo");
		myIntentFilter.addAction("intent_filter_change_start_photo");
		myIntentFilter.addAction("intent_filter_close_music");
		// Registered on the activity. It stays registered until `destroy` unregisters it.
		context.registerReceiver(broadcastReceiver, myIntentFilter);
		// Runs last, because it reads the fields set above and starts the first request.
		init();
	}

	/**
	 * Computes dimensions, inflates the page and attaches the loading state view. It then sizes
	 * the header, picks the change view for the period and builds the task views with their
	 * callbacks. Last, it wires the scroll and retry listeners and requests data.
	 */
	@Override
	public void init() {
		// 头部高度
		headHeigth = (int) context.getResources().getDimension(R.dimen.home_header_heigth);
		// 导航上下间距没有了
		navBarHeigth = 0;
		// 高度
		screenHeight = DensityUtils.getScreenH(context);
		// 减去状态栏高度
		screenHeight -= DensityUtils.getStatusHeight(context);
		// Kept for the education section of `doCommand`, which measures days from this date to the
		// due date.
		maindate = entity.getDate();
		// 总界面
		view = LayoutInflater.from(context).inflate(R.layout.home_content_item, null);
		// 状态的界面
		llSate = (LinearLayout) view.findViewById(R.id.main_pager_adapter_content_state);
		stateView = new StateView(context);
		llSate.addView(stateView.getView());
		// Starts at 2, the near-top state, so that scrolling within the first 20 px reports
		// nothing.
		tag.state = 2;
		view.setTag(R.id.viewpager_tag, tag);
		// 头部背景界面
		rlBase = (RelativeLayout) view.findViewById(R.id.t_main_pager_adapter_rl_base);
		// Header height is `headHeigth` plus `navBarHeigth`, which is 0, so it equals the header
		// dimension.
		RelativeLayout.LayoutParams rlBaseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headHeigth + navBarHeigth);
		rlBase.setLayoutParams(rlBaseParams);
		// The header starts fully transparent, and `computeAlpha` raises its opacity as the
		// content scrolls.
		rlBase.getBackground().setAlpha(0);// 背景界面

		jingxuanwenzi = (RelativeLayout) view.findViewById(R.id.jingxuanwenzi);

		toolsView = (TodayToolsView) view.findViewById(R.id.rl_tools);
		cookBookView = (TodayCookBookView) view.findViewById(R.id.rl_cook_book);
		todayCalraTraTopView = (TodayCalraTraTopView) view.findViewById(R.id.ll_topic_view);
		healthManageView = (TodayHealthManageView) view.findViewById(R.id.ll_health_view);
		llEveryDayTask = (LinearLayout) view.findViewById(R.id.ll_every_day_task);
		changeBabyAndMontherView = (TodayChangeBabyAndMontherView) view
				.findViewById(R.id.ll_changeBabyAndMontherView); 
		todayChangeBabyView=(TodayChangeBabyView) view.findViewById(R.id.ll_changeBabyView);
	
		// With period -1 the baby-and-mother view is shown. With period 0 it is shown through
		// timeline 42 and the baby-only view after that. Any other period leaves both views as
		// laid out.
		if(app_period==-1){
			//怀孕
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

		
		
		
		knowdgeListview = (TodayListview) view.findViewById(R.id.ll_knowledge);
		rlTaskTitle = (RelativeLayout) view.findViewById(R.id.rl_taskTitle);
		
		
		eatFolateView = new TodayEatFolateView(context);
		// Each finish callback removes its task view and adds it again, which moves it to the end
		// of `llEveryDayTask` after the unfinished tasks. This matches the
		// unfinished-then-finished order used in `doCommand`.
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

		// `check` and `listenMusic` get no finish callback, so they keep their place when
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
		listenMusic = new TodayListenMusic(context);
		// 话题
		topicView = (LinearLayout) view.findViewById(R.id.ll_topic);
		topicPagerLayout = (ViewPagerLayout) view.findViewById(R.id.today_topic_view_pager_layout);
		topicTv = (TextView) view.findViewById(R.id.today_topic_view_name);
		childrenEvalution=(TodayChildrenEvalution)view.findViewById(R.id.ll_education);
		childrenEvalutionNormal=(TodayChildrenEvalutionNormal)view.findViewById(R.id.ll_education_normal);
		
		// 导航
		tvTaskNavigation = (TextView) view.findViewById(R.id._tv_taskNavigation);
		// 热门帖子（精选帖子）
		llFeaturedHotPosts = (LinearLayout) view.findViewById(R.id.featured_hot_posts);
		llHotPosts = (LinearLayout) view.findViewById(R.id.featured_hot_posts_parent);
		// 任务导航点击设置
		tvTaskNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Main.switchActivity(context, "util");
			}
		});
		// 滚动容器
		svContainer = (ObservableScrollView) view.findViewById(R.id.t_main_pager_adapter_sv_scrollview);
		// Each scroll event updates the stored offset and the header alpha. It reports a state
		// change only when the offset crosses the 20 px threshold.
		svContainer.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int xPosition, int yPosition, int oldXPosition,
					int oldYPosition) {
				// 记录滚动位置，刷新数据后恢复
				y = yPosition;
				rlBase.getBackground().setAlpha(computeAlpha(yPosition));
				// 设置标签状态
				int _tag = 0;
				// 标签改变的时候才触发事件
				if (yPosition <= 20) {
					if (tag.state != 2) {
						_tag = 2;
						// The week from the entity is passed in the listener's `timeLine`
						// parameter.
						T_ZIndexChangeListenerManage.getInstance().echo(2, entity.getWeek());
					}
				} else {
					// 要显示头部
					if (tag.state != 3) {
						_tag = 3;
						T_ZIndexChangeListenerManage.getInstance().echo(3, entity.getWeek());
					}
				}
				// 保存标签
				if (_tag != 0) {
					// The tag is written back only when the state changed, so anything reading the
					// view tag sees the latest state.
					tag.state = _tag;
					view.setTag(R.id.viewpager_tag, tag);
				}
			}
		});
		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		RelativeLayout.LayoutParams llContainerParams = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
		// Pushes the scrolling content below the header, using the same height given to `rlBase`.
		llContainerParams.setMargins(0, headHeigth + navBarHeigth, 0, 0);
		// 加载失败时点击重新请求
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
		// First load. Its result arrives through `doCommand`.
		requestService();
		llHotPosts.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests up to four posts. A failure hides the hot-posts block. On success this callback
	 * only toasts the server message when the code is 0 or below and does not read `data`.
	 */
	private void requestServiceHotPoasts() {
		String url = "http://open.api.example/app/bbs/apprec?source=android&digest=1&start=0&limit=4";
		KJHttpDes http = new KJHttpDes(context);
		http.urlGet(url, new HandshakeStringCallBack(context, false) {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				llHotPosts.setVisibility(View.GONE);
			}

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				if (code <= 0) {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 处理热门帖子的 解析
	 * 
	 * @param todayBbs
	 */
	private void doCommandHotPosts(List<TodayMainEntity.TodayBbs> todayBbs) {
		// An empty list toasts a message and adds nothing. Otherwise one row per post is added,
		// but only while `isNeed` is still false.
		if (todayBbs.size() == 0) {
			Toast.makeText(context, "已经没有了哦！", Toast.LENGTH_SHORT).show();
		} else {
			if (!isNeed) {
				for (int i = 0; i < todayBbs.size(); i++) {
					View item = addHotPosts(todayBbs, i);
					llFeaturedHotPosts.addView(item);
				}
			}
		}
	}

	/**
	 * 添加热门帖子
	 * 
	 * @param choicenessTopicEntities
	 * @param index
	 * @return
	 */
	private View addHotPosts(List<TodayMainEntity.TodayBbs> choicenessTopicEntities, int index) {
		// A new holder is made for each row. The field keeps only the holder of the last row
		// built.
		viewHolder = new ViewHolder();
		View convertView = null;
		convertView = LayoutInflater.from(context).inflate(R.layout.bbs_choice_fragment_adapter_item, null);
		viewHolder.llRoot = (LinearLayout) convertView.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
		viewHolder.ivImage = (SmartImageView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
		// 把holder设置给view
		convertView.setTag(viewHolder);
		// Final so that the click listener below can read the post.
		final TodayMainEntity.TodayBbs item = choicenessTopicEntities.get(index);
		// The placeholder is set first. A URL load replaces it only when the post has a picture
		// URL.
		viewHolder.ivImage.setImageResource(R.drawable.today_phonto_default);
		if (!StringUtils.isEmpty(item.getPicurl())) {
			viewHolder.ivImage.setImageUrl(item.getPicurl());
		}
		viewHolder.tvTitle.setText(item.getTitle());
		viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the topic detail screen with the post's resource passed as `tId`.
				Bundle bundle = new Bundle();
				bundle.putString("tId", item.getResource());
				context.intentDoActivity(context, F_TopicDetail.class, false, bundle);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public LinearLayout llRoot;
		public SmartImageView ivImage;
		public TextView tvTitle;
	}

	/**
	 * 判断当前页是否为今天
	 */
	private boolean isToday() {
		// True when this page's timeline equals today's timeline. Today's timeline is derived from
		// the stored due date and `app_period`. Task views receive this value to know whether the
		// page is the current day.
		boolean isToday = false;
		String birthday = PregnanceDateFormatUtil.getConfinementDate(context); // 获取预产期
		// 计算今天的时间线
		int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday, app_period);
		if (entity.getTimeLine() == todayTimeLine) {
			isToday = true;
		}
		return isToday;
	}

	/**
	 * 动态获取alpha通道的值
	 */
	protected int computeAlpha(int y) {
		// Opacity rises linearly with the offset past `navBarHeigth` plus 40, and is clamped at
		// 255. For example, with `headHeigth` 200 and `navBarHeigth` 0: y 0 gives 0, y 1 gives 41,
		// y 100 gives 167, and y 169 or more gives 255. The fraction is truncated by the int cast.
		float alpha = 0;
		if (y > navBarHeigth) {
			alpha = (255 / (float) headHeigth * (y - navBarHeigth)) + 40;
			alpha = (alpha > 255) ? 255 : alpha;
		}
		Log.d(TAG, "alpha :" + alpha);
		return (int) alpha;
	}

	/**
	 * Callers get a state code and a timeline value. This page's scroll listener sends only
	 * `DEFAULT` (2) and `HEAD_AND_NAV_BAR` (3).
	 */
	public interface T_ZIndexChangeListener {
		static final int NAV_BAR = 1, DEFAULT = 2, HEAD_AND_NAV_BAR = 3;

		void changeZIndex(int state, int timeLine);
	}

	/**
	 * Process-wide registry of z-index listeners. It is created on the first `getInstance` call
	 * and shared by all pages.
	 */
	public static class T_ZIndexChangeListenerManage {
		private static T_ZIndexChangeListenerManage zIndexChangeListenerManage = null;
		// 监听者
		private ArrayList<T_ZIndexChangeListener> zIndexChangeListeners = new ArrayList<T_ZIndexChangeListener>();

		private T_ZIndexChangeListenerManage() {

		}

		public static T_ZIndexChangeListenerManage getInstance() {
			if (zIndexChangeListenerManage == null) {
				zIndexChangeListenerManage = new T_ZIndexChangeListenerManage();
			}
			return zIndexChangeListenerManage;
		}

		/**
		 * Appends without checking for duplicates, so a listener added twice is called twice per
		 * `echo`.
		 */
		public void addListener(T_ZIndexChangeListener zIndexChangeListener) {
			zIndexChangeListeners.add(zIndexChangeListener);
		}

		/**
		 * Calls the listeners in the order they were added.
		 */
		public void echo(int state, int timeLine) {
			for (T_ZIndexChangeListener zIndexChangeListener : zIndexChangeListeners) {
				zIndexChangeListener.changeZIndex(state, timeLine);
			}
		}
	}

	/**
	 * Holder stored as the root view's tag. `state` starts at 0 and is set to 2 in `init`.
	 */
	public static class Tag {
		public int state = 0;
		public T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity = null;
		public Object obj = null;
	}

	public interface OnScroolContentListener {
		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private StateView stateView = null;
	/**
	 * Set from the entity's date in `init`.
	 */
	String maindate;
	private ArrayList<TodayMainEntity.TodayEducation> todayeducation=null;
	private TodayMainEntity.TodayEducation todayeducationmodel=null;
	private RelativeLayout jingxuanwenzi;

	// 以数据的日期请求数据
	@Override
	public void requestService() {
		if (accountStatus.isSucceed()) {
			userid = accountStatus.getEnterEntity().getUserId();
		}
		String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
		int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday);
		// For example, today at timeline 100 and this page at 97 gives `excursionDay` 3.
		excursionDay = todayTimeLine - entity.getTimeLine();
		int[] excursionDate = PregnanceDateFormatUtil.getTimeFromTimeLine(excursionDay, birthday);
		String month = String.valueOf(excursionDate[0]) + "-" + excursionDate[1] + "-" + excursionDate[2];
		String dateStr = entity.getDate();
		KJHttpDes http = new KJHttpDes(context);
		String url = "http://open.api.example/app/app/153/index?source=android" + "&time=" + dateStr;
		http.urlGet(url, new HandshakeStringCallBack(context, false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast toastCenter = Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT);
				toastCenter.setGravity(Gravity.CENTER, 0, 0);
				toastCenter.show();
			}
		});

	}

	/**
	 * Width of the default display in pixels, used to scale advice images.
	 */
	private int getWidth() {
		WindowManager wm = context.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	/**
	 * Clears previous ads and adds one image per entry whose height or width is non-zero. Each
	 * image is sized to the display width with its aspect ratio kept. For example, 640x320 on a
	 * 1080 px display gives 1080*320/640 = 540 px. Tapping an image runs `UrlLink` with the
	 * entry's function name and value.
	 */
	private void setAdvice(final ArrayList<TodayMainEntity.TodayKnowdgeEntity> ad) {
		llAdvice.removeAllViews();
		for (int i = 0; i < ad.size(); i++) {
			final TodayMainEntity.TodayKnowdgeEntity entity = ad.get(i);
			if (entity.getHeight() != 0 || entity.getWidth() != 0) {
				SmartImageView sivAdvice = new SmartImageView(context);
				sivAdvice.setImageUrl(entity.getImage());
				int height = getWidth() * entity.getHeight() / entity.getWidth();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), height);
				sivAdvice.setLayoutParams(layoutParams);
				sivAdvice.setScaleType(ImageView.ScaleType.FIT_CENTER);
				sivAdvice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UrlLink.linkFunction(context, entity.getFunction_name(), entity.getFunction_value(), "");

					}
				});
				llAdvice.addView(sivAdvice);
			}
		}
	}

	@Override
	public void doCommand(String data) {
		if (!StringUtils.isEmpty(data)) {
			TodayMainEntity entity = new TodayMainEntity();
			Gson gson = new Gson();
			try {
				// A parse failure shows a message and stops processing.
				entity = gson.fromJson(data, TodayMainEntity.class);
			} catch (Exception e) {
				Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			TodayMainEntity.TodayMainDataEntity todayMainDataEntity = entity.getData();
			// Clears the task list first because the task views are reused instances. Adding a
			// view that still has a parent would throw.
			llEveryDayTask.removeAllViews();
			if (todayMainDataEntity != null && todayMainDataEntity.getFirst() != null
					&& todayMainDataEntity.getFirst().size() > 0) {
				todayCalraTraTopView.setVisibility(View.VISIBLE);
				todayCalraTraTopView.setEntity(todayMainDataEntity.getFirst());
			} else {
				todayCalraTraTopView.setVisibility(View.GONE);
			}
			if (todayMainDataEntity != null && todayMainDataEntity.getHealth() != null
					&& todayMainDataEntity.getHealth().size() > 0) {
				healthManageView.setVisibility(View.VISIBLE);

			} else {
				healthManageView.setVisibility(View.GONE);
			}
			if (todayMainDataEntity == null) {
				Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 精选文章
			if (todayMainDataEntity.getKnowledge() != null || todayMainDataEntity.getApprec() != null) {
				// Shown when either the knowledge list or the recommended list is present. Either
				// may be null when passed in.
				knowdgeListview.setData(todayMainDataEntity.getKnowledge(), todayMainDataEntity.getApprec());
				knowdgeListview.setVisibility(View.VISIBLE);
			} else {
				knowdgeListview.setVisibility(View.GONE);
			}
			// 每日任务
			if (todayMainDataEntity.getTask() != null) {
				rlTaskTitle.setVisibility(View.VISIBLE);
				ArrayList<TodayMainEntity.TodayTaskEntitiy> getTask = todayMainDataEntity.getTask();
				// Resets the task entities, so a code missing from this response does not keep an
				// entity from the previous reload.
				folateEntity = yimiaoEntity = fayueEntity = waterEntity = weightEntity = antenatalEntity = musicEntity = null;
				// Tasks are matched by their code string and unknown codes are ignored. If a code
				// appears twice, the later entry wins.
				for (int i = 0; i < getTask.size(); i++) {
					TodayMainEntity.TodayTaskEntitiy itemEntity = getTask.get(i);
					if (itemEntity.getCode().equals("folate")) {
						folateEntity = itemEntity;
					
					} else if (itemEntity.getCode().equals("water")) {
						waterEntity = itemEntity;
					
					} else if (itemEntity.getCode().equals("antenatal")) {
						antenatalEntity = itemEntity;

					} else if (itemEntity.getCode().equals("music")) {
						musicEntity = itemEntity;
					} else if (itemEntity.getCode().equals("mom_weight")) {
						weightEntity = itemEntity;
					
					} else if (itemEntity.getCode().equals("baby_stature")) {
						fayueEntity = itemEntity;
					} else if (itemEntity.getCode().equals("vaccine")) {
						yimiaoEntity = itemEntity;
					}
				}
				// 未完成的任务
				if (folateEntity != null && (folateEntity.getExec_times() != folateEntity.getImpl_times())) {
					eatFolateView.setData(folateEntity, isToday());
					llEveryDayTask.addView(eatFolateView);
				
				}
				if (weightEntity != null && (weightEntity.getExec_times() != weightEntity.getImpl_times())) {
					weight.setEntity(weightEntity, isToday());
					llEveryDayTask.addView(weight);
				
				}
				if (fayueEntity != null && (fayueEntity.getExec_times() != fayueEntity.getImpl_times())) {
					height.setEntity(fayueEntity, isToday());
					llEveryDayTask.addView(height);
				}
				if (yimiaoEntity != null && yimiaoEntity.getExec_times() != yimiaoEntity.getImpl_times()) {
					yimiao.setEntity(yimiaoEntity, isToday());
					llEveryDayTask.addView(yimiao);

				}
				if (waterEntity != null && waterEntity.getExec_times() != waterEntity.getImpl_times()) {
					dreakWater.setEntity(waterEntity, isToday());
					llEveryDayTask.addView(dreakWater);

				}

				if (antenatalEntity != null && antenatalEntity.getExec_times() != antenatalEntity.getImpl_times()) {
					check.setData(antenatalEntity, isToday());
					llEveryDayTask.addView(check);

				}
				if (musicEntity != null && musicEntity.getExec_times() != musicEntity.getImpl_times()) {
					llEveryDayTask.addView(listenMusic);
					listenMusic.setTitle(musicEntity.getDetail_name());
				}
				if (todayMainDataEntity.getPoll_search() != null && todayMainDataEntity.getPoll_search().size() > 0) {
					// 调查
					TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = (TodayMainEntity.TodayPollSearchEntity) todayMainDataEntity.getPoll_search().get(0);
					if (!todayPollSearchEntity.isSubmit()) {
						investigationView.setEntity(todayPollSearchEntity, isToday());
						llEveryDayTask.addView(investigationView);
					}
				}

				// 已完成的任务
				if (folateEntity != null && (folateEntity.getExec_times() == folateEntity.getImpl_times())) {
					eatFolateView.setData(folateEntity, isToday());
					llEveryDayTask.addView(eatFolateView);
				}

				if (waterEntity != null && waterEntity.getExec_times() == waterEntity.getImpl_times()) {
					dreakWater.setEntity(waterEntity, isToday());
					llEveryDayTask.addView(dreakWater);

				}
				if (antenatalEntity != null && antenatalEntity.getExec_times() == antenatalEntity.getImpl_times()) {
					check.setData(antenatalEntity, isToday());
					llEveryDayTask.addView(check);
				}
				if (todayMainDataEntity.getPoll_search() != null && todayMainDataEntity.getPoll_search().size() > 0) {
					// 调查
					TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = (TodayMainEntity.TodayPollSearchEntity) todayMainDataEntity.getPoll_search().get(0);
					if (todayPollSearchEntity.isSubmit()) {
						investigationView.setEntity(todayPollSearchEntity, isToday());
						llEveryDayTask.addView(investigationView);
					}
				}

			}

			if (todayMainDataEntity != null && todayMainDataEntity.getRecipes() != null
					&& todayMainDataEntity.getRecipes().size() > 0) {
				cookBookView.setVisibility(View.VISIBLE);
				cookBookView.setEntity(todayMainDataEntity.getRecipes());
			} else {
				cookBookView.setVisibility(View.GONE);
			}
			if (todayMainDataEntity != null && todayMainDataEntity.getTools() != null
					&& todayMainDataEntity.getTools().size() > 0) {
				toolsView.setVisibility(View.VISIBLE);
				toolsView.setEntity(todayMainDataEntity.getTools());
			} else {
				toolsView.setVisibility(View.GONE);
			}
			// 话题（专题）
			if ((todayMainDataEntity!=null) && (todayMainDataEntity.getTopic() != null 
				&& todayMainDataEntity.getTopic().size() > 0)) {
				topicView.setVisibility(View.VISIBLE);
				// 将url转换为ArrayList<String>
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<TodayMainEntity.TodayKnowdgeEntity> entitys = todayMainDataEntity.getTopic();
				for (TodayMainEntity.TodayKnowdgeEntity topicEntity : entitys) {
					if(!TextUtils.isEmpty(topicEntity.getImage()))
					{
						urls.add(topicEntity.getImage());
					}
				}
				topicPagerLayout.setImageResources(urls, null);
			} else {
				topicView.setVisibility(View.GONE);
			}
			//教育评估
			String birthday = PregnanceDateFormatUtil.getConfinementDate(context); // 获取预产期
			todayeducation = todayMainDataEntity.getEducation();
			// Days between this page's date and the due date, truncated to int below. Together
			// with the period head text, it gates the evaluation view.
			double betweenDays=PregnanceDateFormatUtil.computeDaysBetweenTwoDate(maindate, birthday, "yyyy-MM-dd");
			String textStr = PregnanceDateFormatUtil.segmentPeriodHead(maindate,birthday);
			int between=(int)betweenDays;
			
			// Only the first education entry is used. The second if/else runs after the first, so
			// it overrides it. Code 202 shows the normal view. Any other code shows the evaluation
			// view when `between` is under 365 and the head text is not `1岁`. Otherwise the first
			// block's choice stands. Code -201 then hides both views. For example, `between` 200
			// with code 201 shows the evaluation view.
			if(todayeducation!=null&&todayeducation.size()>0){
				todayeducationmodel = todayeducation.get(0);
				if(todayeducationmodel.getCode().equals("201")||todayeducationmodel.getCode().equals("-203")||todayeducationmodel.getCode().equals("203")||todayeducationmodel.getCode().equals("－202")){
					if(between<365&&(!textStr.equals("1岁"))){
						childrenEvalution.setVisibility(View.VISIBLE);
						childrenEvalutionNormal.setVisibility(View.GONE);
						}
				}else{
					childrenEvalution.setVisibility(View.GONE);
					childrenEvalutionNormal.setVisibility(View.VISIBLE);
				}
				if(todayeducationmodel.getCode().equals("202")){
					childrenEvalution.setVisibility(View.GONE);
					childrenEvalutionNormal.setVisibility(View.VISIBLE);
				}else{
					if(between<365&&(!textStr.equals("1岁"))){
						childrenEvalution.setVisibility(View.VISIBLE);
						childrenEvalutionNormal.setVisibility(View.GONE);
						}
				}
					
				// Both views receive the same entry, whichever one is visible.
				if(todayeducationmodel!=null&&todayeducationmodel.getData()!=null){
				
				childrenEvalution.setData(todayeducationmodel);
				childrenEvalutionNormal.setData(todayeducationmodel);}
				if(todayeducationmodel.getCode().equals("-201")){
					childrenEvalution.setVisibility(View.GONE);
					childrenEvalutionNormal.setVisibility(View.GONE);
				
				}

			}
			
		
			
			// 精选帖子
			
			todayBbs = todayMainDataEntity.getBbs();

			
			// A non-null but empty list still shows the block, while `doCommandHotPosts` toasts
			// that nothing is left.
			if (todayBbs != null) {
				doCommandHotPosts(todayBbs);
				// isNeed becomes true after the first non-empty post list. Later refreshes then
				// skip adding rows, since llFeaturedHotPosts is never cleared and would otherwise
				// accumulate duplicates.
				if (todayBbs.size() > 0) {
					isNeed = true;
				}
				llHotPosts.setVisibility(View.VISIBLE);
				jingxuanwenzi.setVisibility(View.VISIBLE);
			} else {
				llHotPosts.setVisibility(View.GONE);	
				jingxuanwenzi.setVisibility(View.GONE);
			}
			// 恢复之前的滚动位置
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					svContainer.scrollTo(0, y);
				}
			}, 200);
		}

	}

	private RelativeLayout rlFirst = null;
	/**
	 * Found in `init`. `doCommand` shows it whenever the response has a task list.
	 */
	private RelativeLayout rlTaskTitle = null;
	private TextView tvFirst = null;
	/**
	 * Task entities kept as fields. `doCommand` resets them to null on every reload before
	 * matching codes.
	 */
	private TodayMainEntity.TodayTaskEntitiy folateEntity = null;
	private TodayMainEntity.TodayTaskEntitiy yimiaoEntity = null;
	private TodayMainEntity.TodayTaskEntitiy fayueEntity = null;
	private TodayMainEntity.TodayTaskEntitiy waterEntity = null;
	private TodayMainEntity.TodayTaskEntitiy weightEntity = null;
	private TodayMainEntity.TodayTaskEntitiy antenatalEntity = null;
	private TodayMainEntity.TodayTaskEntitiy musicEntity = null;

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setMessage(Object object) {
	}

	/**
	 * Unregisters the receiver. Call it only once, because the field is never cleared and a second
	 * unregister fails. Request cancellation runs only when both `todayView` and `recommendView`
	 * are set.
	 */
	public void destroy() {
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
		}
		if (todayView != null && recommendView != null) {
			if (todayView.getHttp() != null) {
				todayView.getHttp().cancelRequests(context, true);
			}
			if (recommendView.getHttp() != null) {
				recommendView.getHttp().cancelRequests(context, true);
			}
			if(todayInvestigation.getHttp() != null)
			{
				todayInvestigation.getHttp().cancelRequests(context, true);
			}
		}
	}

}
