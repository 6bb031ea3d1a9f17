/*
 * Builds and drives a header page for a ViewPager: day and week counters, a date line, baby-state
 * and growth panels read from a local database, a rotating cursor, and a WebView that runs a local
 * animation page served from the app's assets. The constructor calls init, which inflates the
 * layout and wires the WebView and click handlers, then setListener. The host then feeds data
 * through updateUI and updateDayAndWeek and triggers startAnim, setBabyStateAnimation and
 * babyMove. State crosses methods through fields: updateUI computes rotate for startAnim, and
 * updateDayAndWeek stores weekNum so onPageFinished can resend it to the page.
 */
package com.calratra.expect.util.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.TodayKnowledgeActivity;
import com.calratra.expect.bean.KnowledageDAO;
import com.calratra.expect.bean.KnowledageEntity;
import com.calratra.expect.bean.Month;
import com.calratra.expect.bean.TodayMainEntity.Benefit;
import com.calratra.expect.bean.TodayPregnancyGrowthDao;
import com.calratra.expect.bean.TodayPregnancyGrowthEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.HomeAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.aframe.utils.StringUtils;

/**
 * A ViewPage whose getView returns the inflated header layout; every view field is looked up once
 * in init, so init must have run before any update method is called.
 */
public class T_HeadView implements ViewPage {
	private ViewPager viewPage;

	private float rotate;
	private WebView wvPortrait;
	private TextView tvConfinement;

	private TextView tvDayNum, tvDayNum1, tvWeekNum, tvWeekNum1;
	private LinearLayout llPregnant;
	private ImageView ivNonius;
	private RotateAnimation anim;

	private View view;
	/**
	 * days and totalRotate are both 280, so rotate = totalRotate * currentDays / days works out to
	 * currentDays degrees; for example, 10 weeks 3 days gives 73 days and 73 degrees.
	 */
	private int days = 280;
	private int currentDays = 40;
	private float totalRotate = 280;
	private LinearLayout llPregnant1;
	private boolean isShow = true;
	private LinearLayout llBabyState = null;
	private TextView tvBabyState = null;
	private KnowledageDAO knowledageDAO = null;
	private KnowledageEntity knowledageEntity = null;
	private TodayPregnancyGrowthDao todayPregnancyGrowthDao = null;
	private TodayPregnancyGrowthEntity todayPregnancyGrowthEntity = null;
	private LinearLayout llPregnancyChange;
	private Timer timer = null;
	/**
	 * Countdown in timer ticks before the baby-state panel is hidden; it is reset to 5 both when a
	 * countdown starts and when the panel is hidden.
	 */
	private int recLen = 5;
	private TextView ivSignIn;
	/**
	 * A no-argument Handler attaches to the Looper of the thread that builds this object, so the
	 * timer thread's message 1 makes the cancel and hide run there rather than on the timer
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				recLen = 5;
				timer.cancel();
				llBabyState.setVisibility(View.GONE);
			}
		}
	};

	private TextView tvCrownRumpLength;
	private TextView tvPregnancyWeight;
	private TextView tvNormalAdd;
	private TextView tvNormalDay;
	private RelativeLayout rlOthers;
	
	private TextView production_period_dates;
	private View jinbi;
	private Dialog fuDaiDialog;
	// 上下文
	private MyActivity context;
	// 进入首页第一次加载的周期
	private int initWeek;
	// 最终展示的周期
	private int week = -1;

	/**
	 * setListener runs after init because it attaches to ivSignIn, which init finds in the
	 * inflated layout.
	 */
	public T_HeadView(MyActivity context, int weed, ViewPager viewPage) {
		this.context = context;
		this.initWeek = weed;
		this.viewPage = viewPage;
		init();
		setListener();
	}

	private void setListener() {
		ivSignIn.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Benefits come from the tag stored under R.id.fu_dai_item_iv on the adapter's
				// current primary page. Only entries whose image, title and link are all non-empty
				// are kept, and the dialog opens only if at least one remains.
				HomeAdapter homeAdapter = (HomeAdapter) viewPage.getAdapter();
				View primaryItem = homeAdapter.getPrimaryItem();
				ArrayList<Benefit> benefits = (ArrayList<Benefit>) primaryItem.getTag(R.id.fu_dai_item_iv);
				 ArrayList<Benefit> finalBenefits = new ArrayList<Benefit>();
				if (benefits!=null && benefits.size()>0) {
					for (Benefit benefit : benefits) {
						if (!TextUtils.isEmpty(benefit.getImage())
								&& !TextUtils.isEmpty(benefit.getTitle())
								&& !TextUtils.isEmpty(benefit.getLink())) {
							finalBenefits.add(benefit);
						}
					}
					
					if (finalBenefits!=null&&finalBenefits.size()>0) {
						showFuDaiDialog(finalBenefits);
					}
				}
			}
		});
		
	}
	
	/**
	 * Hides the header's jinbi view while the dialog is open and makes it visible again on
	 * dismiss. Gravity and content are applied to the dialog window after show(), putting the
	 * custom layout at the top-right.
	 */
	private void showFuDaiDialog(ArrayList<Benefit> benefits){
		jinbi.setVisibility(View.INVISIBLE);
		fuDaiDialog = new AlertDialog.Builder(context).create();
		fuDaiDialog.setCanceledOnTouchOutside(true);
		fuDaiDialog.show();
		Window window = fuDaiDialog.getWindow();
		window.setGravity(Gravity.TOP | Gravity.RIGHT);
		window.setContentView(R.layout.fu_dai_dialog);
		LinearLayout itemContener = (LinearLayout) window.findViewById(R.id.item_contener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Collects every animator started below so the dismiss listener can cancel them all.
		final ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
		for (final Benefit benefit : benefits) {
			View view = View.inflate(context, R.layout.fu_dai_item, null);
			TextView fu_dai_item_tv = (TextView) view.findViewById(R.id.fu_dai_item_tv);
			fu_dai_item_tv.setText(benefit.getTitle());
			ImageView fu_dai_item_iv = (ImageView) view.findViewById(R.id.fu_dai_item_iv);
			MyImageLoader.getInstance(context).displayImage(benefit.getImage(), fu_dai_item_iv);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (fuDaiDialog != null&&fuDaiDialog.isShowing()) {
						fuDaiDialog.dismiss();
					}
					// evenID stays null when the benefit id is not 1, 2 or 3.
					String evenID = null;
					if(benefit.getId() == 1){//签到按钮
						evenID = "fulizhan_qiandao";
					}else if(benefit.getId() == 2){//邀请按钮
						evenID = "fulizhan_yaoqing";
					}else if(benefit.getId() == 3){//抽奖按钮
						evenID = "fulizhan_choujiang";
					}

					// An analytics event is sent only when the stored app_period is exactly "-1"
					// or "0", tagged with type yunqi or yuer respectively; any other value sends
					// nothing.
					if(SharePrefUtil.getString(context, "app_period", "").equals("-1")){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "yunqi");
						MobclickAgent.onEvent(context, evenID, map);
					}else if(SharePrefUtil.getString(context, "app_period", "").equals("0")){
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "yuer");
						MobclickAgent.onEvent(context, evenID, map);
					}

					// A logged-in account opens the link in C_WebView with header, HTML title,
					// share and book options on; otherwise the user is sent to A_Enter instead.
					AccountStatus as = AccountStatus.getAccountStatusInstance();
					if (as.isSucceed()) {
						Bundle bundle = new Bundle();
						bundle.putString("url", benefit.getLink());
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", true);
						bundle.putBoolean("isHtmlTitle",true);
						bundle.putBoolean("isShare", true);
						bundle.putBoolean("isNeedGetShareData", true);
						bundle.putBoolean("isNeedBook", true);
						context.intentDoActivity(context, C_WebView.class,false,bundle);
					} else {
						context.intentDoActivity(context, A_Enter.class);
					}
				}
			});
			itemContener.addView(view, lp);
			
			// Each pass starts another infinite 400 ms translationY animation on the dialog's
			// iv_jingbi, moving it 60 px and restarting, and records it in animators.
			View jinbi = window.findViewById(R.id.iv_jingbi);
			ObjectAnimator translationY = ObjectAnimator.ofFloat(jinbi, "translationY", 60);
			translationY.setDuration(400);
			translationY.setRepeatMode(ValueAnimator.RESTART);
			translationY.setRepeatCount(ValueAnimator.INFINITE);
			translationY.start();
			animators.add(translationY);
		}
		
		fuDaiDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				for (ObjectAnimator a : animators) {
					a.cancel();
				}
				jinbi.setVisibility(View.VISIBLE);
			}
		});
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	@Override
	public void init() {
		// Both DAOs open the same database file, edm.db.
		knowledageDAO = new KnowledageDAO(context, "edm.db");
		todayPregnancyGrowthDao = new TodayPregnancyGrowthDao(context,
				"edm.db");
		view = View.inflate(context, R.layout.t_head, null);
		jinbi = view.findViewById(R.id.iv_jingbi);
		// An endless 400 ms bob of 60 px on the header's jinbi view; this animator is not kept in
		// a field.
		ObjectAnimator translationY = ObjectAnimator.ofFloat(jinbi, "translationY", 60);
		translationY.setDuration(400);
		translationY.setRepeatMode(ValueAnimator.RESTART);
		translationY.setRepeatCount(ValueAnimator.INFINITE);
		translationY.start();
		wvPortrait = (WebView) view.findViewById(R.id.t_head_wv_portrait);
		tvDayNum = (TextView) view.findViewById(R.id.t_head_tv_day_num);
		tvDayNum1 = (TextView) view.findViewById(R.id.t_head_tv_day_num1);
		// 签到
		ivSignIn = (TextView) view.findViewById(R.id.t_head_iv_signin);
		tvWeekNum = (TextView) view.findViewById(R.id.t_head_tv_week_num);
		tvWeekNum1 = (TextView) view.findViewById(R.id.t_head_tv_week_num1);
		llPregnant = (LinearLayout) view.findViewById(R.id.t_head_ll_pregnant);
		
		llPregnancyChange = (LinearLayout) view
				.findViewById(R.id.today_preganacy_change);
		tvCrownRumpLength = (TextView) view
				.findViewById(R.id.pregnancy_crown_rump_length);
		tvPregnancyWeight = (TextView) view
				.findViewById(R.id.pregnancy_weight);
		tvNormalAdd = (TextView) view
				.findViewById(R.id.normal_add);
		tvNormalDay = (TextView) view
				.findViewById(R.id.normal_day);
		rlOthers = (RelativeLayout) view
				.findViewById(R.id.t_head_rl_others);
		tvConfinement = (TextView) view.findViewById(R.id.t_head_tv_confinement);

		llPregnant1 = (LinearLayout) view
				.findViewById(R.id.t_head_ll_pregnant1);
		// Tapping swaps the two layouts: while isShow is true llPregnant is visible and
		// llPregnant1 is gone, and each tap inverts that.
		llPregnant1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isShow = !isShow;
				llPregnant1.setVisibility(isShow ? View.GONE : View.VISIBLE);
				llPregnant.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		});
		
		production_period_dates = (TextView) view
				.findViewById(R.id.production_period_dates);

		// Alpha 0 gives the WebView a transparent background so the header shows through the
		// animation page.
		wvPortrait.setBackgroundColor(Color.argb(0, 255, 255, 255));
		wvPortrait.setWebChromeClient(new WebChromeClient());
		wvPortrait.setOverScrollMode(View.OVER_SCROLL_NEVER);
		WebSettings settings = wvPortrait.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowContentAccess(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		wvPortrait.setHorizontalScrollBarEnabled(false);
		wvPortrait.setVerticalScrollBarEnabled(false);
		// Exposes a Month object holding initWeek to the page's JavaScript under the name month.
		Month month = new Month();
		month.setMonth(initWeek);
		wvPortrait.addJavascriptInterface(month, "month");
		wvPortrait
		.loadUrl("Http://www.app.example/applocal/t_animation/index.html");
		wvPortrait.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Local-prefix URLs are reloaded in this WebView. Any other non-empty URL goes to
				// an external ACTION_VIEW activity, and returning true keeps the WebView from
				// loading it; a missing handler is only logged.
				if (isLocalPageUrl(url)) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
				if (!TextUtils.isEmpty(url)) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			// Serves pages under the local prefix from the app's assets
			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// Returning null lets the WebView load the URL normally. That happens for empty or
				// scheme-less URLs, non-http(s) schemes, URLs without the local host and prefix,
				// and when the asset cannot be opened.
				Log.e("url____", url);
				WebResourceResponse resourceResponse = null;
				if (TextUtils.isEmpty(url)) {
					return null;
				}
				Uri uri = Uri.parse(url);
				String urlScheme = uri.getScheme();
				if (urlScheme == null) {
					return null;
				}
				urlScheme = urlScheme.trim();
				if (urlScheme.equalsIgnoreCase("http") || urlScheme.equalsIgnoreCase("https")) {
					try {
						// The local prefix is removed to form an asset path; for example,
						// ".../applocal/t_animation/index.html" becomes the asset
						// "t_animation/index.html", served with the MIME type from getMimeType and
						// UTF-8 encoding.
						if (url.toString().contains("www.app.example/applocal")) {
							String str = "http://www.app.example/applocal/";
							String s = url.replaceAll(str, "");
							String str_mineType = getMimeType(s);
							InputStream is = context.getAssets().open(s);
							resourceResponse = new WebResourceResponse(str_mineType,
									"UTF-8", is);
							return resourceResponse;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return resourceResponse;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// In the "-1" period the stored week is sent again once the page finishes loading,
				// because updateDayAndWeek may have called set_baby_week before the script
				// existed; weekNum is null until that call.
				String app_period = SharePrefUtil.getString(context, "app_period","");
				if (app_period .equals("-1")) {
					if (!StringUtils.isEmpty(weekNum))
						wvPortrait
								.loadUrl("javascript:set_baby_week('" + weekNum + "')");
				}
			}
		});
		// Needs rlOthers, so it must run after that view is found above.
		setDifferentPeriodLayout();

		tvBabyState = (TextView) view.findViewById(R.id.t_head_tv_babyState);

		llBabyState = (LinearLayout) view.findViewById(R.id.t_head_ll_babyState);
		// The URL comes from the tag set by setBabyStateData. Nothing happens unless both it and
		// knowledageEntity are present; the injected script reads title, content and category
		// elements after load and passes them to appuser.setShareMsgToady for sharing.
		llBabyState.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "todayBabyState");
				String url = (String) v.getTag();
				if (!StringUtils.isEmpty(url) && knowledageEntity != null) {
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putString("title", "宝宝变化");
					bundle.putString("fl", knowledageEntity.getBaby_fl());
					bundle.putBoolean("isDateShow",false);
					bundle.putString("timeLine",knowledageEntity.getTimeline());
					bundle.putBoolean("isShare", true);
					String insertJs = "javascript:window.onload=function"
							+ "()"
							+ "{"
							+ "var title = document.getElementsByClassName('title')[0].innerText;"
							+ "var content = document.getElementsByClassName('earticle')[0].innerText;"
							+ "var url=window.location.href;"
							+ "var typeid = document.getElementsByClassName('fl')[0].innerText;"
							+ "var typeName = document.getElementsByClassName('flname')[0].innerText;"
							+ "var day_start = document.getElementsByClassName('day_start')[0].innerText;"
							+ "appuser.setShareMsgToady('t_acticle',title,content,url,typeName,typeid,day_start);"
							+ "}";
					bundle.putString("insertJs",insertJs);
					bundle.putBoolean("isNeedHelp", false);
					bundle.putBoolean("isNeedHead", true);
					context.intentDoActivity(context,
							TodayKnowledgeActivity.class,false,bundle);
				}
			}
		});
	}

	/**
	 * rlOthers is hidden when turnDateToPoint returns a value from -280 to -1 inclusive; other
	 * values leave it as inflated, and a parse failure is only reported.
	 */
	private void setDifferentPeriodLayout() {
		try {
			String confinementDay = PregnanceDateFormatUtil
					.getConfinementDate(context);
			int days = PregnanceDateFormatUtil.turnDateToPoint(confinementDay);
			if (days >= -280 && days <= -1) {
				rlOthers.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			ToastUtil.printErr(e);
		}
	}

	public void setBabyStateData(int weekCount) {
		// When no row is found, knowledageEntity becomes null and the text and tag from the
		// previous lookup remain, but clicks on the panel then do nothing.
		knowledageEntity = knowledageDAO.selectFormTimeLine(weekCount, -1);
		if (knowledageEntity != null) {
			String babyState = knowledageEntity.getBabystate();
			tvBabyState.setText(babyState);
			llBabyState.setTag(knowledageEntity.getBabyurl());
		}
	}

	/**
	 * Hides the growth panel when no row exists for this timeline; otherwise shows length with a
	 * "cm" suffix and weight with a "g" suffix.
	 */
	public void setPregnancyGrowthFormTimeLine(int weekCount) {
		todayPregnancyGrowthEntity = todayPregnancyGrowthDao
				.selectFormTimeLine(weekCount);
		if (todayPregnancyGrowthEntity == null) {
			llPregnancyChange.setVisibility(View.GONE);
		} else {
			llPregnancyChange.setVisibility(View.VISIBLE);
			tvCrownRumpLength.setText(todayPregnancyGrowthEntity
					.getBaobaolength() + "cm");
			tvPregnancyWeight.setText(todayPregnancyGrowthEntity.getWeight()
					+ "g");
		}
	}

	/**
	 * Shows the panel and hides it about five seconds later: the first tick comes after 1 s, then
	 * one per second, and recLen reaches 0 on the fifth. Cancelling the old timer first makes a
	 * repeated call restart the countdown.
	 */
	public void setBabyStateAnimation() {
		llBabyState.setVisibility(View.VISIBLE);
		if (timer != null) {
			timer.cancel();
		}
		recLen = 5;
		timer = new Timer();
		timer.schedule(new MyTimerTask(), 1000, 1000);

	}

	/**
	 * Runs on the Timer's own thread and only decrements recLen; hiding the panel is left to the
	 * handler.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			recLen--;
			if (recLen <= 0) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * setMessage, requestService and doCommand have empty bodies and do nothing here.
	 */
	@Override
	public void setMessage(Object obj) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String code) {

	}

	/**
	 * weeks[0] and weeks[1] are the week and day strings from the selected date, and each must
	 * parse as an integer. For example, "12" and "4" give currentDays 88 and rotate 88 degrees for
	 * startAnim.
	 */
	public void updateUI(UserMsgEntity userMasg) {
		String date = userMasg.getSelectUseDate();
		String weeks[] = PregnanceFormatUtil.computeProgestationalWeeks(date);
		currentDays = Integer.valueOf(weeks[0]) * 7
				+ Integer.valueOf(weeks[1]);
		tvWeekNum.setText(weeks[0]);
		tvWeekNum1.setText(weeks[0]);
		tvDayNum.setText(weeks[1]);
		tvDayNum1.setText(weeks[1]);
		rotate = (totalRotate * currentDays / days);
	}

	/**
	 * A day of 0 hides the day number with its "+" and day labels; any other value shows them. The
	 * WebView, baby-state panel and growth panel are all refreshed here, and both lookups use
	 * timeLine.
	 */
	public void updateDayAndWeek(String day, String week, String tv,String confinement,int timeLine) {
		if (Integer.parseInt(day) == 0) {
			tvDayNum.setVisibility(View.GONE);
			tvNormalAdd.setVisibility(View.GONE);
			tvNormalDay.setVisibility(View.GONE);
		} else {
			tvDayNum.setVisibility(View.VISIBLE);
			tvDayNum.setText(day);
			tvNormalAdd.setVisibility(View.VISIBLE);
			tvNormalDay.setVisibility(View.VISIBLE);
		}
		tvDayNum1.setText(day);
		tvWeekNum.setText(week);
		tvWeekNum1.setText(week);
		tvConfinement.setText(tv);
		SpannableString msp = new SpannableString(confinement);
		// The characters at index 2 and index 5 are drawn at 15 dip, so confinement must be at
		// least 6 characters long or setSpan throws.
		msp.setSpan(new AbsoluteSizeSpan(15, true), 2,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);          
		msp.setSpan(new AbsoluteSizeSpan(15, true), 5,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		production_period_dates.setText(msp);
		// week must be numeric; it is stored both as an int and as the raw string that
		// onPageFinished resends.
		this.week = Integer.parseInt(week);
		this.weekNum = week;
		wvPortrait.loadUrl("javascript:set_baby_week('"+ Integer.parseInt(week) + "')");
		setBabyStateData(timeLine);
		
	    setPregnancyGrowthFormTimeLine(timeLine);

	}
	
	/**
	 * Raw week string from the last updateDayAndWeek call, read when the animation page finishes
	 * loading.
	 */
	private String weekNum;
	// 启动游标动画
	@SuppressLint("NewApi")
	public void startAnim(boolean needAnim, int duration) {
		ivNonius.clearAnimation();
		if (needAnim) {
			anim = new RotateAnimation(0f, rotate, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setInterpolator(new LinearInterpolator());
			anim.setFillAfter(true);
			anim.setStartOffset(duration);
			anim.setDuration((long) (rotate * 3000 / 360));
			ivNonius.startAnimation(anim);
		} else {
			ivNonius.setRotation(rotate);
		}
	}
	@Override
	public View getView() {
		return view;
	}

	/**
	 * Calls the page's clickFunc script, so it only has an effect once the animation page has
	 * loaded.
	 */
	public void babyMove() {
		wvPortrait.loadUrl("javascript:clickFunc()");
	}

	public void disappearWebView() {
		wvPortrait.setVisibility(View.GONE);
	}

	public void displayWebView() {
		wvPortrait.setVisibility(View.VISIBLE);
	}

	/**
	 * Declares accessors for a request's URL, main-frame flag, gesture flag, HTTP method and
	 * headers.
	 */
	public static interface WebResourceRequest {
		public Uri getUrl();

		public boolean isForMainFrame();

		public boolean hasGesture();

		public String getMethod();

		public Map<String, String> getRequestHeaders();
	}

	/**
	 * True only for http or https with the exact local host, compared ignoring case, and a path
	 * beginning "/applocal/"; for example, ".../applocal/t_animation/index.html" qualifies, while
	 * the same host with path "/other" does not.
	 */
	private static boolean isLocalPageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String path = uri.getPath();
		return scheme != null
				&& (scheme.trim().equalsIgnoreCase("http") || scheme.trim().equalsIgnoreCase("https"))
				&& "www.app.example".equalsIgnoreCase(uri.getHost())
				&& path != null && path.startsWith("/applocal/");
	}

	/**
	 * Returns the lowercased text after the last dot, for example "png" for "img/a.PNG"; an empty
	 * name, a name ending in a dot, or a name with no dot gives null.
	 */
	private static String getSuffix(final String name) {
		if (name.equals("") || name.endsWith("."))
			return null;
		String suffix;
		final int index = name.lastIndexOf(".");
		if (index != -1)
			suffix = name.substring(index + 1).toLowerCase(Locale.US);
		else
			suffix = null;
		return suffix;
	}

	@SuppressLint("NewApi")
	public static String getMimeType(final String name) {
		String mimeType;
		final String suffix = getSuffix(name);
		if (suffix == null)
			mimeType = "file/*";
		else {
			try {
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						suffix);
			} catch (Exception e) {
				mimeType = null;
			}
			if (TextUtils.isEmpty(mimeType))
				switch (suffix) {
				case "js":
					mimeType = "application/javascript";
					break;
				case "png":
					mimeType = "image/png";
					break;
				case "lwf":
					mimeType = "application/octet-stream";
					break;
				default:
					mimeType = "";
					break;
				}
		}
		return mimeType;
	}

}
