/*
 * Builds one page of a day-by-day pager: it inflates a scrolling layout, fetches that day's
 * content for the entity's timeline and fills the task, advice, knowledge, topic, education and
 * hot-post sections from the JSON reply. The constructor registers a broadcast receiver and then
 * calls init, which wires the views and issues the first requestService. Each successful reply
 * goes through doCommand, which rebuilds the task list and then restores the scroll offset. While
 * scrolling, the page fades its header background and sends a z-index state to every listener in
 * the shared T_ZIndexChangeListenerManage. It also records that state in a Tag kept on the root
 * view, and destroy must be called to unregister the receiver.
 */
package com.calratra.expect.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.calratra.expect.activity.C_WebView;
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
import java.util.Collections;
import java.util.List;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

public class T_MainPagerAdaterContentView implements ViewPage {

	/**
	 * Broadcast action that makes the receiver refetch. The refetch happens only when the intent's
	 * selectTimeLine extra equals this page's timeline.
	 */
	public static final String ON_RESUME_REFRESH = "onResumeRefresh";
	
	private String todayUrl = null;
	private String recommendUrl = null;

	private View view = null;
	private MyActivity context = null;
	private T_ContentTodayView todayView = null;
	private T_ContentRecommendView recommendView = null;
	private T_MotherStatusView motherStatusView;
	private TodayChangeBabyAndMontherView changeBabyAndMontherView = null;
	private TodayChangeBabyView todayChangeBabyView = null;
	private TodayListview knowdgeListview = null;
	private TodayDreakWater dreakWater = null;
	private TodayWeight weight = null;
	private TodayCheck check = null;
	private TodayEatFolateView eatFolateView = null;
	private TodayInvestigation todayInvestigation;
	private TodayInvestigationView investigationView = null;
	private LinearLayout llFeaturedHotPosts = null;
	private LinearLayout llHotPosts = null;
	private TodayTopicView topicView = null;
	private TodayListenMusic listenMusic = null;
	private TodayChildrenEvalution childrenEvalution = null;
	private TodayChildrenEvalutionNormal childrenEvalutionNormal = null;
	private TextView tvFirst = null;
	private RelativeLayout rlFirst = null;
	private RelativeLayout rlTaskTitle = null;
	private int timeLine = 0;
	private AccountStatus accountStatus = null;
	private TodayEncyclopediaView encyclopediaView = null;
	private ObservableScrollView svContainer = null;
	/**
	 * Pixel sizes read from dimension resources. Their sum is both the height of rlBase and the
	 * top margin of llContainer, so the content starts below the header.
	 */
	private int headHeigth = 0;
	private int navBarHeigth = 0;

	private RelativeLayout rlBase = null;
	LinearLayout llContainer = null;
	private TextView tvTaskNavigation = null;
	private LinearLayout llSate;
	private StateView stateView;
	/**
	 * Stored on the root view under R.id.viewpager_tag. Its state field is updated by the scroll
	 * listener, and obj points back to this page.
	 */
	private Tag tag = new Tag();
	private RelativeLayout jingxuanwenzi;
	private T_MainPagerAdaterContentEntity entity = null;
	private RelativeLayout rlQuickExpert = null;
	private RelativeLayout rlChooseExpert = null;

	private int position;
	private String userid = null;
	/**
	 * Last vertical scroll offset seen by the scroll listener. doCommand scrolls back to it after
	 * rebuilding, so a refresh does not jump to the top.
	 */
	private int y = 0;
	/**
	 * Screen height in pixels minus the status bar height, computed in init.
	 */
	private int screenHeight;
	private LinearLayout llAdvice;
	
	/**
	 * Task entries picked out of the latest reply by their code. doCommand resets all five to null
	 * before each parse, so a task that is missing from a new reply is not shown again from an
	 * older one.
	 */
	private TodayMainEntity.TodayTaskEntitiy folateEntity = null;
	private TodayMainEntity.TodayTaskEntitiy weightEntity = null;
	private TodayMainEntity.TodayTaskEntitiy waterEntity = null;
	private TodayMainEntity.TodayTaskEntitiy antenatalEntity = null;
	private TodayMainEntity.TodayTaskEntitiy musicEntity = null;
	private ArrayList<TodayMainEntity.TodayEducation> todayeducation = null;
	private TodayMainEntity.TodayEducation todayeducationmodel = null;
	private List<TodayMainEntity.TodayBbs> todayBbs;
	String maindate;
	/**
	 * Becomes true after the first reply that carries hot posts. doCommandHotPosts then stops
	 * appending rows, so later refreshes keep the first set instead of duplicating them.
	 */
	boolean isNeed = false;

	/**
	 * The selectTimeLine check runs for every received action, and a missing extra reads as 0. So
	 * a page whose timeline is 0 also refetches on the music broadcasts; the music actions update
	 * listenMusic's name, play/pause image and started flag.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int selectTimeLine = intent
					.getIntExtra("selectTimeLine", 0);
			String action = intent.getAction();
			if (selectTimeLine == entity.getTimeLine()) {
				requestService();
			}
			if (action.equals("intent_filter_get_position")) {
				listenMusic.setName(intent
						.getIntExtra("numPosition", 0));
			}
			if (action.equals("intent_filter_change_pause_photo")) {
				listenMusic.setImage(R.drawable.index_pause720);
			}

			if (action.equals("intent_filter_change_start_photo")) {
				listenMusic.setImage(R.drawable.index_play720);
			}
			if (action.equals("intent_filter_close_music")) {
				listenMusic.setImage(R.drawable.index_play720);
				listenMusic.setIsStart();
			}
		}

	};

	/**
	 * Created on the thread that builds the page; used only to delay the scroll restore in
	 * doCommand.
	 */
	private Handler handler = new Handler();
	private LinearLayout llEveryDayTask;

	/**
	 * The receiver is registered with the activity context here and stays registered until
	 * destroy, so the activity keeps a reference to this page until then.
	 */
	public T_MainPagerAdaterContentView(MyActivity context,
			T_MainPagerAdaterContentEntity entity) {
		super();
		this.context = context;
		this.position = position;
		this.todayUrl = entity.getTodayUrl();
		this.recommendUrl = entity.getRecommendUrl();
		this.entity = entity;
		this.timeLine = entity.getTimeLine();
		tag.mainPagerAdaterContentEntity = entity;
		tag.obj = this;
		accountStatus = AccountStatus.getAccountStatusInstance();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ON_RESUME_REFRESH);
		myIntentFilter.addAction("intent_filter_get_position");
		myIntentFilter.addAction("intent_filter_change_pause_photo");
		myIntentFilter.addAction("intent_filter_change_start_photo");
		myIntentFilter.addAction("intent_filter_close_music");
		context.registerReceiver(broadcastReceiver, myIntentFilter);
		// Runs last because init reads entity, tag and context, which are all set above.
		init();
	}

	@Override
	public void init() {
		headHeigth = (int) context.getResources().getDimension(
				R.dimen.t_header_heigth);
		navBarHeigth = (int) context.getResources().getDimension(
				R.dimen.t_content_navigation_heigth);

		screenHeight = DensityUtils.getScreenH(context);

		int statusHeight = DensityUtils.getStatusHeight(context);
		screenHeight -= statusHeight;
		maindate = entity.getDate();
		view = LayoutInflater.from(context).inflate(
				R.layout.t_main_pager_adapter_content_view, null);
		llSate = (LinearLayout) view
				.findViewById(R.id.main_pager_adapter_content_state);
		stateView = new StateView(context);
		llSate.addView(stateView.getView());
		tag.state = T_ZIndexChangeListener.DEFAULT;
		// The page starts in the DEFAULT state before any scroll event, so pager code that reads
		// the tag sees a valid state at once.
		view.setTag(R.id.viewpager_tag, tag);
		rlBase = (RelativeLayout) view
				.findViewById(R.id.t_main_pager_adapter_rl_base);
		RelativeLayout.LayoutParams rlBaseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, headHeigth
						+ navBarHeigth);
		rlBase.setLayoutParams(rlBaseParams);
		// mutate gives this view its own drawable state, so changing the alpha does not change
		// other views that share the same background drawable. Alpha 0 makes the header fully
		// transparent at the top of the page.
		rlBase.getBackground().mutate().setAlpha(0);
		rlQuickExpert = (RelativeLayout) view
				.findViewById(R.id.rl_quickExpert);
		jingxuanwenzi = (RelativeLayout) view
				.findViewById(R.id.jingxuanwenzi);
		llAdvice = (LinearLayout) view.findViewById(R.id.ll_advice);
		rlChooseExpert = (RelativeLayout) view
				.findViewById(R.id.rl_chooseExpert);
		rlChooseExpert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url",
						"http://apps.babycare.example/expert/expert/consult.html");
				bundle.putString("title", "专家开讲");
				bundle.putBoolean("isHtmlTitle", false);
				bundle.putBoolean("isNeedHelp", false);
				bundle.putBoolean("isNeedHead", true);
				context.intentDoActivity(context, C_WebView.class, false, bundle);
			}
		});

		llEveryDayTask = (LinearLayout) view.findViewById(R.id.ll_every_day_task);
		changeBabyAndMontherView = (TodayChangeBabyAndMontherView) view
				.findViewById(R.id.ll_changeBabyAndMontherView);
		todayChangeBabyView = (TodayChangeBabyView) view
				.findViewById(R.id.ll_changeBabyView);
		// Exactly one of the two change views is visible. Timelines below 43 show the combined
		// baby-and-mother view and all others show the baby-only view, each filled from the same
		// entity.
		if (entity.getTimeLine() < 43) {
			changeBabyAndMontherView.setVisibility(View.VISIBLE);
			todayChangeBabyView.setVisibility(View.GONE);
			changeBabyAndMontherView.setDataFormTimeLine(entity);
		} else {
			changeBabyAndMontherView.setVisibility(View.GONE);
			todayChangeBabyView.setVisibility(View.VISIBLE);
			todayChangeBabyView.setDataFormTimeLine(entity);
		}
		knowdgeListview = (TodayListview) view
				.findViewById(R.id.ll_knowledge);
		rlTaskTitle = (RelativeLayout) view.findViewById(R.id.rl_taskTitle);
		// These task views are created in code rather than found in the layout. doCommand adds
		// them to llEveryDayTask only when the reply contains the matching task.
		eatFolateView = new TodayEatFolateView(context);
		// 吃叶酸
		eatFolateView.setEatFolateCallBack(new TodayEatFolateView.TodayEatFolateCallBack() {

			@Override
			public void eatFolateFinish() {
				// Removing the view and adding it again moves it to the end of the daily task list
				// once the task is finished. The same pattern is used by the weight, water and
				// questionnaire callbacks below.
				llEveryDayTask.removeView(eatFolateView);
				llEveryDayTask.addView(eatFolateView);
			}
		});

		weight = new TodayWeight(context);
		// 体重
		weight.setCallBack(new TodayWeight.TodayweightCallBack() {

			@Override
			public void weightFinish() {
				llEveryDayTask.removeView(weight);
				llEveryDayTask.addView(weight);
			}
		});

		dreakWater = new TodayDreakWater(context);
		// 喝水

		dreakWater.setDreakWaterCallBack(new TodayDreakWater.TodayDreakWaterCallBack() {

			@Override
			public void dreakWaterfinish() {
				llEveryDayTask.removeView(dreakWater);
				llEveryDayTask.addView(dreakWater);
			}
		});

		check = new TodayCheck(context);
		investigationView = new TodayInvestigationView(context);
		investigationView
				.setInvestigationCallBack(new TodayInvestigationView.TodayInvestigationCallBack() {

					@Override
					public void investigationFinish() {
						llEveryDayTask.removeView(investigationView);
						llEveryDayTask.addView(investigationView);
					}
				});
		topicView = (TodayTopicView) view
				.findViewById(R.id.todayTopicView);
		listenMusic = (TodayListenMusic) view
				.findViewById(R.id.today_music);

		childrenEvalution = (TodayChildrenEvalution) view
				.findViewById(R.id.ll_education);
		childrenEvalutionNormal = (TodayChildrenEvalutionNormal) view
				.findViewById(R.id.ll_education_normal);
		tvTaskNavigation = (TextView) view
				.findViewById(R.id._tv_taskNavigation);
		llFeaturedHotPosts = (LinearLayout) view
				.findViewById(R.id.featured_hot_posts);

		llHotPosts = (LinearLayout) view
				.findViewById(R.id.featured_hot_posts_parent);

		tvFirst = (TextView) view
				.findViewById(R.id.tv_first);
		rlFirst = (RelativeLayout) view.findViewById(R.id.rl_first);
		rlFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is set by doCommand to the first "first" entry of the reply. Before any
				// reply it is null, and the click then does nothing.
				Object obj = v.getTag();
				TodayMainEntity.TodayKnowdgeEntity entity = (TodayMainEntity.TodayKnowdgeEntity) obj;
				Bundle bundle = new Bundle();
				if (entity != null) {
					UrlLink.linkFunction(context, entity.getFunction_name(), entity
							.getFunction_value(), "");
				}
			}
		});

		tvTaskNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Main.switchActivity(
						context, "util");
			}
		});

		svContainer = (ObservableScrollView) view
				.findViewById(R.id.t_main_pager_adapter_sv_scrollview);
		
		svContainer.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(
							ObservableScrollView scrollView, int x, int y,
							int oldx, int oldy) {
						T_MainPagerAdaterContentView.this.y = y;
						// See computeAlpha: the background stays transparent until the scroll
						// passes navBarHeigth.
						rlBase.getBackground().setAlpha(computeAlpha(y));

						int stateTag = 0;
						// Thresholds: y up to 20 means DEFAULT, 21 to navBarHeigth−1 means
						// NAV_BAR, and navBarHeigth or more means HEAD_AND_NAV_BAR. Listeners are
						// notified only when the state changes. For example, with navBarHeigth
						// 100, scrolling from 10 to 50 sends NAV_BAR once, and later moves between
						// 21 and 99 send nothing.
						if (y <= 20) {
							if (tag.state != T_ZIndexChangeListener.DEFAULT) {
								stateTag = T_ZIndexChangeListener.DEFAULT;
								T_ZIndexChangeListenerManage
										.getInstance()
										.echo(stateTag,
												entity.getWeek());
							}
						} else if (y > 20 && y < navBarHeigth) {
							if (tag.state != T_ZIndexChangeListener.NAV_BAR) {
								stateTag = T_ZIndexChangeListener.NAV_BAR;
								T_ZIndexChangeListenerManage
										.getInstance()
										.echo(stateTag,
												entity.getWeek());
							}
						} else if (y >= navBarHeigth) {
							if (tag.state != T_ZIndexChangeListener.HEAD_AND_NAV_BAR) {
								stateTag = T_ZIndexChangeListener.HEAD_AND_NAV_BAR;
								T_ZIndexChangeListenerManage
										.getInstance()
										.echo(stateTag,
												entity.getWeek());
							}
						}
						// stateTag stays 0 when the state did not change. 0 is none of the three
						// listener constants, so it means there is nothing to store.
						if (stateTag != 0){
							tag.state = stateTag;
							view.setTag(R.id.viewpager_tag, tag);
						}
					}
				});

		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		RelativeLayout.LayoutParams llContainerParams = (RelativeLayout.LayoutParams) llContainer
				.getLayoutParams();
		// Matches rlBase's height so the scrolling content starts just below the header and
		// navigation bar.
		llContainerParams.setMargins(0, headHeigth + navBarHeigth, 0, 0);
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
		requestService();
		// Hot posts start visible; doCommand hides them when a reply has no bbs list.
		llHotPosts.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	private void requestServiceHotPoasts() {
		String url = "http://open.api.babycare.example/app/bbs/apprec?source=android&digest=1&start=0&limit=4";
		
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
					Toast.makeText(context, msg,
							Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	/**
	 * Adds one row per post, but only while isNeed is false; an empty list shows a toast instead.
	 * doCommand sets isNeed after calling this, so only the first non-null bbs list is rendered.
	 */
	private void doCommandHotPosts(List<TodayMainEntity.TodayBbs> bbs){
		if(bbs.size() != 0){
			if (!isNeed){
				for (int i = 0; i < bbs.size(); i++) {
					View item = addHotPosts(bbs, i);
					llFeaturedHotPosts.addView(item);
				}
			}
		}else{
			Toast.makeText(context, "已经没有了哦！", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	/**
	 * Inflates a new row for each call and stores its holder as the row's tag. The viewHolder
	 * field is overwritten every time, so it only refers to the most recent row. Clicking the row
	 * opens F_TopicDetail, with the post's resource passed as "tId".
	 */
	private View addHotPosts(List<TodayMainEntity.TodayBbs> choicenessTopicEntities, int index) {
		viewHolder = new ViewHolder();
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.bbs_choice_fragment_adapter_item, null);
		viewHolder.llRoot = (LinearLayout) convertView
				.findViewById(R.id.bbs_choice_fragment_adapter_recommend_ll_root);
		viewHolder.ivImage = (SmartImageView) convertView
				.findViewById(R.id.bbs_choice_fragment_adapter_iv_image);
		viewHolder.tvTitle = (TextView) convertView
				.findViewById(R.id.bbs_choice_fragment_adapter_tv_title);
		viewHolder.tvBrowser = (TextView) convertView
				.findViewById(R.id.browser);
		viewHolder.tvComment = (TextView) convertView
				.findViewById(R.id.comment);
		viewHolder.tvForum = (TextView) convertView.findViewById(R.id.source);
		convertView.setTag(viewHolder);
		final TodayMainEntity.TodayBbs item = choicenessTopicEntities.get(index);

		// The placeholder is set first, so a row keeps it when the post has no picture URL.
		viewHolder.ivImage.setImageResource(R.drawable.today_phonto_default);
		if (!StringUtils.isEmpty(item.getPicurl())) {
			viewHolder.ivImage.setImageUrl(item.getPicurl());
		}

		viewHolder.tvTitle.setText(item.getTitle());
		viewHolder.tvForum.setText(item.getForumName());
		viewHolder.tvBrowser.setText(item.getViews());
		viewHolder.tvComment.setText(item.getReplies());

		viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("tId",
						item.getResource());
				context.intentDoActivity(context, F_TopicDetail.class, false, bundle);
			}
		});
		return convertView;
	}

	private class ViewHolder {

		public LinearLayout llRoot;
		public SmartImageView ivImage;
		public TextView tvTitle;
		public TextView tvForum;
		public TextView tvBrowser;
		public TextView tvComment;
		public TextView tvContent;
	}

	private ViewHolder viewHolder;

	 /**
	  * A page is "today" when its timeline equals the timeline derived from the stored confinement
	  * date. Task views receive this flag with their data.
	  */
	 private boolean isToday(){
	 boolean isToday = false;
	 String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
	 int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday);
	 if (entity.getTimeLine()==todayTimeLine){
	 isToday = true;
	 }
	 return isToday;
	 }

	/**
	 * Returns 0 until y exceeds navBarHeigth, then starts at 40 and rises by 255/headHeigth per
	 * pixel, capped at 255. Example with navBarHeigth 100 and headHeigth 150: y=130 gives
	 * 30·1.7+40 = 91, and y=230 gives 261, which is clamped to 255.
	 */
	protected int computeAlpha(int y) {
		float alpha = 0;
		if (y > navBarHeigth) {
			alpha = (y - navBarHeigth) * (255.0F / (headHeigth))+40;
			if (alpha > 255){
				alpha = 255.0F;
			}
		}
		return (int) alpha;
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setMessage(Object obj) {

	}

	@Override
	public void requestService() {
		// When no account is logged in, userid keeps its previous value; if it was never set,
		// string concatenation puts "uid=null" into the query.
		if (accountStatus.isSucceed()) {
			userid = accountStatus.getEnterEntity().getUserId();
		}
		String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
		int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday);
		// Days between today and this page, e.g. today's timeline 100 and page timeline 98 give 2.
		excursionDay = todayTimeLine - entity.getTimeLine();

		int[] excursionDate = PregnanceDateFormatUtil.getTimeFromTimeLine(excursionDay, birthday);
		String dateStr = excursionDate[0] + "-" + excursionDate[1] + "-"
				+ excursionDate[2];
		// The time parameter sent to the server is the entity's own date.
		dateStr = entity.getDate();
		KJHttpDes http = new KJHttpDes(context);
		
		// day_start, day_end and age are all the page's timeline, so the request covers that
		// single day.
		String url = "http://open.api.babycare.example/app/app/153/index?source=android&day_start="
		+ entity.getTimeLine() + "&day_end="
		+ entity.getTimeLine()+"&age="+entity.getTimeLine()+"&uid="
		+ userid + "&time=" + dateStr;
		http.urlGet(url, new HandshakeStringCallBack(context, false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// Every handshake success is passed to doCommand whatever the code; doCommand
				// ignores empty or unparsable data.
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On a network failure the page keeps its current content and shows a centred
				// toast.
				Toast toast = Toast.makeText(context,
		                R.string.no_internet,
		                Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();
			}
		});
	}

	private int excursionDay = 0;

	/**
	 * Display width in pixels, used to size the advice images to the full screen width.
	 */
	private int getWidth() {
		WindowManager wm = context.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}

	/**
	 * Clears the advice area, then adds one full-width image per entry that has a nonzero width
	 * and height; entries with a zero size are skipped, which also avoids dividing by zero. Height
	 * keeps the aspect ratio with integer division: a 1080-pixel screen and a 640×200 ad give
	 * 1080·200/640 = 337.
	 */
	private void setAdvice(ArrayList<TodayMainEntity.TodayKnowdgeEntity> ad) {
		llAdvice.removeAllViews();
		for (int i = 0; i < ad.size(); i++) {
			final TodayMainEntity.TodayKnowdgeEntity entity = ad.get(i);
			if(entity.getHeight() != 0&&entity.getWidth() !=0){
				SmartImageView sivAdvice = new SmartImageView(context);
				sivAdvice.setImageUrl(entity.getImage());
				int height = getWidth() * entity.getHeight()
						/ entity.getWidth();
				sivAdvice.setLayoutParams(new RelativeLayout.LayoutParams(
						getWidth(), height));
				sivAdvice.setScaleType(ImageView.ScaleType.FIT_CENTER);
				sivAdvice.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UrlLink.linkFunction(context, entity.getFunction_name(), 
								entity.getFunction_value(), "");
					}
				});
				llAdvice.addView(sivAdvice);
			}

		}
	}

	@Override
	public void doCommand(String json) {
		// Empty JSON is ignored, and a Gson parse failure returns before anything is touched, so
		// the page keeps showing the previous reply.
		if (!StringUtils.isEmpty(json)) {
			TodayMainEntity entity = new TodayMainEntity();
			Gson gson = new Gson();
			try {
				entity = gson.fromJson(json, TodayMainEntity.class);
			} catch (Exception e) {
				return;

			}
			TodayMainEntity.TodayMainDataEntity todayMainDataEntity = entity.getData();
			
			// The daily task list is rebuilt from scratch on every reply; the same task view
			// instances are added again.
			llEveryDayTask.removeAllViews();
			
			if(todayMainDataEntity.getAd()==null){
				llAdvice.setVisibility(View.GONE);
			}else{
				setAdvice(todayMainDataEntity.getAd());
				llAdvice.setVisibility(View.VISIBLE);
			}
			
			// The knowledge list is hidden only when both the knowledge and the app
			// recommendations are null; otherwise both are passed to it, and either may be null.
			if(todayMainDataEntity.getKnowledge()==null && todayMainDataEntity.getApprec()==null){
				knowdgeListview.setVisibility(View.GONE);
			}else{
				knowdgeListview.setData(todayMainDataEntity.getKnowledge(),todayMainDataEntity.getApprec());
				knowdgeListview.setVisibility(View.VISIBLE);
			}
			
			folateEntity = null;
			weightEntity = null;
			waterEntity = null;
			antenatalEntity = null;
			musicEntity = null;
			// Order in the task list: unfinished tasks (exec_times different from impl_times) come
			// first, then an unsubmitted questionnaire, then finished tasks, then a submitted
			// questionnaire. When the reply has no task list, only the questionnaire is added, and
			// listenMusic keeps its current visibility.
			if(todayMainDataEntity.getTask() != null){
				rlTaskTitle.setVisibility(View.VISIBLE);
				ArrayList<TodayMainEntity.TodayTaskEntitiy> getTask = todayMainDataEntity.getTask();
				// Only the codes folate, water, antenatal, music and mom_weight are used; other
				// codes are ignored, and a later entry with the same code replaces an earlier one.
				for(int i=0;i<getTask.size();i++){
					TodayMainEntity.TodayTaskEntitiy itemEntity = getTask.get(i);
					if (itemEntity.getCode().equals("folate")){
						folateEntity = itemEntity;
					}else if(itemEntity.getCode().equals("water")){
						waterEntity = itemEntity;
					}else if(itemEntity.getCode().equals("antenatal")){
						antenatalEntity = itemEntity;
					}else if(itemEntity.getCode().equals("music")){
						musicEntity = itemEntity;
					}else if(itemEntity.getCode().equals("mom_weight")){
						weightEntity = itemEntity;
					}
				}
				////吃叶酸
				if(folateEntity != null && folateEntity.getExec_times() != folateEntity.getImpl_times()){
					eatFolateView.setData(folateEntity, isToday());
					llEveryDayTask.addView(eatFolateView);	
				}
				
				////量体重
				if(weightEntity != null && weightEntity.getExec_times() != weightEntity.getImpl_times()){
					weight.setEntity(weightEntity, isToday());
					llEveryDayTask.addView(weight);				
				}
				
				////喝水
				if(waterEntity != null && waterEntity.getExec_times() != waterEntity.getImpl_times()){
					dreakWater.setEntity(waterEntity, isToday());
					llEveryDayTask.addView(dreakWater);				
				}
				
				////产检
				if(antenatalEntity != null && antenatalEntity.getExec_times() != antenatalEntity.getImpl_times()){
					check.setData(antenatalEntity, isToday());
					llEveryDayTask.addView(check);				
				}
				// music 胎教音乐
				if(musicEntity != null){
					// Music is a layout view, not a list entry. It is shown when unfinished, and a
					// finished music task leaves its visibility unchanged.
					if(musicEntity.getExec_times() != musicEntity.getImpl_times()){
						listenMusic.setVisibility(View.VISIBLE);
						listenMusic.setTitle(musicEntity.getDetail_name());
					}
				}else{
					listenMusic.setVisibility(View.GONE);
				}
				
				
			}
			
			if(todayMainDataEntity.getPoll_search() != null){
				// Only the first questionnaire entry is used. It goes among the pending items when
				// not submitted, and after the finished tasks when submitted.
				TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = todayMainDataEntity.getPoll_search().get(0);
				////问卷调查
				if(!todayPollSearchEntity.isSubmit()){
					investigationView.setEntity(todayPollSearchEntity, isToday());
					llEveryDayTask.addView(investigationView);		
				}
			}
			
			
			// Finished tasks are appended after the pending ones and the pending questionnaire, so
			// completed items sink to the bottom.
			if(folateEntity != null && folateEntity.getExec_times() == folateEntity.getImpl_times()){
				eatFolateView.setData(folateEntity, isToday());
				llEveryDayTask.addView(eatFolateView);	
			}
			
			
			////量体重
			if(weightEntity != null && weightEntity.getExec_times() == weightEntity.getImpl_times()){
				weight.setEntity(weightEntity, isToday());
				llEveryDayTask.addView(weight);
			}
			
			////喝水
			if(waterEntity != null && waterEntity.getExec_times() == waterEntity.getImpl_times()){
				dreakWater.setEntity(waterEntity, isToday());
				llEveryDayTask.addView(dreakWater);				
			}
			
			////产检
			if(antenatalEntity != null && antenatalEntity.getExec_times() == antenatalEntity.getImpl_times()){
				check.setData(antenatalEntity, isToday());
				llEveryDayTask.addView(check);				
			}
			
			if(todayMainDataEntity.getPoll_search() != null){
				TodayMainEntity.TodayPollSearchEntity todayPollSearchEntity = todayMainDataEntity.getPoll_search().get(0);
				////问卷调查
				if(todayPollSearchEntity.isSubmit()){
					investigationView.setEntity(todayPollSearchEntity, isToday());
					llEveryDayTask.addView(investigationView);		
				}
			}
			
			if(todayMainDataEntity.getTopic()==null){
				topicView.setVisibility(View.GONE);
			}else{
				topicView.setEntity(todayMainDataEntity.getTopic());
				topicView.setVisibility(View.VISIBLE);
			}
			
			if(todayMainDataEntity.getFirst()!= null){
				ArrayList<TodayMainEntity.TodayKnowdgeEntity> firstEntities=todayMainDataEntity.getFirst();
				if(firstEntities.size()!=0){
					String firstStr = firstEntities.get(0).getTitle();
					// The tag is updated even when the title is empty; in that case rlFirst keeps
					// whatever visibility it had before.
					rlFirst.setTag(firstEntities.get(0));
					if (!StringUtils.isEmpty(firstStr)) {
						tvFirst.setText(firstStr);
						rlFirst.setVisibility(View.VISIBLE);
					}
				}else{
					rlFirst.setVisibility(View.GONE);
				}
				
			}else{
				rlFirst.setVisibility(View.GONE);
			}
			
			//学龄前教育需求
			String birthday = PregnanceDateFormatUtil.getConfinementDate(context);
			// Education display uses the day count from the page date to the confinement date and
			// the period label. Code "-201" hides both views because it is checked last. Code
			// "202" shows the normal view. Other codes show the evaluation view only when the
			// count is under 365 and the label is not the one-year label; otherwise the earlier
			// visibility is kept. Example: code "201" with 200 days shows the evaluation view.
			todayeducation=todayMainDataEntity.getEducation();
			double betweenDays = PregnanceDateFormatUtil.computeDaysBetweenTwoDate(maindate, birthday, "yyyy-MM-dd");
			String textStr = PregnanceDateFormatUtil.segmentPeriodHead(maindate, birthday);
			int between = (int)betweenDays; 
			if (todayeducation!= null) {
				todayeducationmodel = todayeducation.get(0);
				//判断是否显示
				if(todayeducationmodel.getCode().equals("201")||todayeducationmodel.getCode().equals("-203")||
				   todayeducationmodel.getCode().equals("203")||todayeducationmodel.getCode().equals("－202")){
					if(between<365&&!textStr.equals("1岁")){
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
					if(between<365&&!textStr.equals("1岁")){
						childrenEvalution.setVisibility(View.VISIBLE);
						childrenEvalutionNormal.setVisibility(View.GONE);
					}
				}
					
				// Both views get the same data; the visibility set above decides which one is
				// seen.
				if (todayeducationmodel != null && todayeducationmodel.getData() != null){
				
					childrenEvalution.setData(todayeducationmodel);
					childrenEvalutionNormal.setData(todayeducationmodel);
				
				}
				if(todayeducationmodel.getCode().equals("-201")){
					childrenEvalution.setVisibility(View.GONE);
					childrenEvalutionNormal.setVisibility(View.GONE);
				}
				
			}
			
			
			// A null bbs list hides the hot-post block and its title. A non-null list is rendered
			// only on the first such reply because of isNeed.
			todayBbs = todayMainDataEntity.getBbs();
			if(todayBbs==null){
				llHotPosts.setVisibility(View.GONE);
				jingxuanwenzi.setVisibility(View.GONE);
			}else{
				doCommandHotPosts(todayBbs);
				isNeed = true;
				jingxuanwenzi.setVisibility(View.VISIBLE);
			}
			
			// 恢复刷新前的滚动位置
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 200 ms later, after the rebuilt sections have had time to lay out, and
					// scrolls back to the offset last saved by the scroll listener.
					svContainer.scrollTo(0, y);
				}
			}, 200);

		}
	}
	

	/**
	 * Unregisters the broadcast receiver so the activity no longer delivers intents to this page.
	 * Request cancelling runs only when both todayView and recommendView are non-null.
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
			if(todayInvestigation.getHttp() != null){
				todayInvestigation.getHttp().cancelRequests(context, true);
			}
		}
	}

	/**
	 * The three states are all nonzero, which the scroll listener relies on, using 0 to mean "no
	 * change". Each state is sent to changeZIndex together with the page's week.
	 */
	public static interface T_ZIndexChangeListener {
		public static final int DEFAULT = 2;
		public static final int NAV_BAR = 1;
		public static final int HEAD_AND_NAV_BAR = 3;

		public void changeZIndex(int state, int week);
	}

	public static interface OnScroolContentListener {
		public void onScrollChanged(ObservableScrollView view, int l, int t,
				int oldl, int oldt);
	}

	/**
	 * One shared instance, created on first call. A screen removes its listener when destroyed.
	 */
	public static class T_ZIndexChangeListenerManage {
		private static T_ZIndexChangeListenerManage zIndexChangeListenerManage = null;

		/**
		 * The list allows the same listener to be added more than once.
		 */
		private ArrayList<T_ZIndexChangeListener> zIndexChangeListeners = new ArrayList<T_MainPagerAdaterContentView.T_ZIndexChangeListener>();

		private T_ZIndexChangeListenerManage() {
		}

		public static T_ZIndexChangeListenerManage getInstance() {
			if (zIndexChangeListenerManage == null) {
				zIndexChangeListenerManage = new T_ZIndexChangeListenerManage();
			}
			return zIndexChangeListenerManage;
		}

		public void addListener(T_ZIndexChangeListener zIndexChangeListener) {
			zIndexChangeListeners.add(zIndexChangeListener);
		}

		public void removeListener(T_ZIndexChangeListener zIndexChangeListener) {
			// Removes every copy of the listener, including duplicates added more than once.
			zIndexChangeListeners.removeAll(Collections.singleton(zIndexChangeListener));
		}

		/**
		 * Calls the listeners in the order they were added; a listener added twice is called
		 * twice.
		 */
		public void echo(int status,int week) {
			for (T_ZIndexChangeListener zIndexChangeListener : zIndexChangeListeners) {
				zIndexChangeListener.changeZIndex(status, week);
			}
		}
	}

	/**
	 * Per-page state attached to the root view: state is 0 until init sets DEFAULT, and afterwards
	 * it holds one of the T_ZIndexChangeListener constants.
	 */
	public static class Tag {
		public int state = 0;
		public T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity = null;
		public Object obj = null;
	}
	    
}
