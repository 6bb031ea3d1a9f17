/*
 * Builds an in-memory timeline of day entities, from 280 days before timeline 0 to 2200 days after
 * it, based on the date from PregnanceDateFormatUtil.getConfinementDate. The days are grouped into
 * weeks and shown in a ViewPager with one page per week. init builds this data first, then
 * registers the activity with the date-change and z-index listener managers, sets the adapter and
 * jumps to today. Page selections feed changeDate, which swaps the pregnancy header for the child
 * header when the shown day crosses timeline 0 and tracks that day in selectedEntity. One remote
 * item is also fetched at start and passed to a TodayWebGeneralAlert unless its id matches the
 * stored "ad_id".
 */
package com.calratra.expect.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MySharedPreferences;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.T_ContentTimeNavBarEntity;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.bean.T_MainPagerWeekEntity;
import com.calratra.expect.bean.TodayWebGeneralEnttiy;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.ViewPagerChangeDateListener;
import com.calratra.expect.util.ViewPagerChangeDateManage;
import com.calratra.expect.util.adapter.T_MainContentAdapter;
import com.calratra.expect.util.view.T_HeadChildrenView;
import com.calratra.expect.util.view.T_HeadView;
import com.calratra.expect.util.view.T_MainContentItemView;
import com.calratra.expect.util.view.T_MainPagerAdaterContentView;
import com.calratra.expect.util.view.TodayWebGeneralAlert;

import java.util.ArrayList;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class T_Main extends MyActivity implements T_MainPagerAdaterContentView.T_ZIndexChangeListener,
		ViewPagerChangeDateListener {
	@BindView(id = R.id.t_main_vp_content)
	private ViewPager vpContent = null;
	@BindView(id = R.id.t_main_rl_header)
	private RelativeLayout rlHeader = null;
	private T_MainContentAdapter mainContentAdapter = null;
	@BindView(id = R.id.t_main_rl_control)
	private RelativeLayout rlControl = null;
	private T_HeadView headView = null;
	private T_HeadChildrenView headChildren = null;
	private int week = 0;
	/**
	 * Day entity whose timeline equals todayTimeLine; stays null if initImformation fails before
	 * reaching that day, in which case setInitTodayData does nothing.
	 */
	private T_MainPagerAdaterContentEntity todayEntity = null;
	/**
	 * Day currently shown; changeDate compares its timeline with the new day's to decide whether
	 * to swap the header, so it must be non-null before the first changeDate call, which init
	 * ensures by copying todayEntity.
	 */
	private T_MainPagerAdaterContentEntity selectedEntity = null;
	/**
	 * Page index last settled on, set by setInitTodayData and by setExcessiveWeek on
	 * CHANGE_PAGE_FINISH.
	 */
	private int oldWeek = 0;
	private TodayWebGeneralEnttiy.TodayWebGeneralItemEnttiy todayWebGeneralItemEnttiy = null;

	@BindView(click = true, id = R.id.t_main_iv_help)
	private ImageView ivHelp = null;
	@BindView(id = R.id.t_main_iv_bg)
	private ImageView ivBg = null;
	@BindView(click = true, id = R.id.t_main_iv_today_rigth)
	private ImageView ivTodayRigth = null;
	@BindView(click = true, id = R.id.t_main_iv_today_left)
	private ImageView ivTodayLeft = null;
	@BindView(click = true, id = R.id.today_iv_backToday)
	private ImageView ivBackToday = null;
	MySharedPreferences mySharedPreferences = null;
	ArrayList<T_MainPagerWeekEntity> mainPagerWeekEntities = null;
	/**
	 * Days from timeline 0 to today, negative before it; initImformation replaces any value
	 * outside -280..2200 with 2200.
	 */
	int todayTimeLine;
	/**
	 * Today's state from getBabyStateFormToday: index 0 is the week, also used to seed the
	 * pregnancy header, index 1 the day within the week, and index 2 is compared with index 0 when
	 * locating today's week.
	 */
	int[] stateToday;
	String birthday;
	private boolean isFromCanCan = true;
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	private final int SHOW_DIALOG_WEB_GENERAL = 1;
	private AccountStatus accountStatus;
	/**
	 * Page states shared by changeZIndex and setExcessiveWeek: 1 and 2 raise the header and pause
	 * or resume the navigation bar, 3 raises the pager.
	 */
	private final int EXCESSIVE = 1;
	private final int CHANGE_PAGE_FINISH = 2;

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		isTwoExit(true);
		mySharedPreferences = MySharedPreferences.getMySharedPreference(this);
		// Must run first: it fills todayEntity, todayTimeLine, stateToday and
		// mainPagerWeekEntities, which the following lines read.
		initImformation();
		selectedEntity = todayEntity;
		// Both registrations are undone in onDestroy.
		ViewPagerChangeDateManage.getInstance().addViewPagerChangeDateManage(
				this);
		T_MainPagerAdaterContentView.T_ZIndexChangeListenerManage.getInstance()
				.addListener(this);
		mainContentAdapter = new T_MainContentAdapter(this, mainPagerWeekEntities);

		vpContent.setOffscreenPageLimit(0);
		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int select = 0;
			boolean isChange = false;

			@Override
			public void onPageSelected(int position) {
				// Finds the page view tagged with its position; its viewpager_tag holds the day
				// entity passed to ViewPagerChangeDateManage and the state passed to changeZIndex.
				View vItem = vpContent.findViewWithTag(position);
				if (vItem != null) {
					Object object = vItem.getTag(R.id.viewpager_tag);
					if (object != null) {
						T_MainPagerAdaterContentView.Tag tag = (T_MainPagerAdaterContentView.Tag) object;
						ViewPagerChangeDateManage.getInstance().changeDate(
								tag.mainPagerAdaterContentEntity);
						changeZIndex(tag.state, week);
					}
					changeDateTodayShow(position);
					select = position;
					isChange = true;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				select = position;
				isChange = false;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pregnancy header starts from today's week in stateToday[0]; both headers are built
		// once and later swapped by addHeadViewAndBg.
		headView = new T_HeadView(this, stateToday[0], vpContent);
		headChildren = new T_HeadChildrenView(this, vpContent);
		addHeadViewAndBg(todayTimeLine);
		initBgLayout();
		isHelpShow();
		// Any touch marks the help hint as seen; returning false lets the click still reach
		// widgetClick, which hides it.
		ivHelp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mySharedPreferences.save("T_MainHelp", true);
				return false;
			}
		});

		// The adapter is set before setInitTodayData so setCurrentItem can move to today's page.
		vpContent.setAdapter(mainContentAdapter);
		setInitTodayData();
		requestServiceWebGeneral();
	}

	private void isHelpShow() {
		// The flag reads false until the hint is touched or clicked, so a first run shows the
		// hint.
		boolean isShow = mySharedPreferences.readBoolean("T_MainHelp");
		if (!isShow) {
			ivHelp.setVisibility(View.VISIBLE);
		} else {
			ivHelp.setVisibility(View.GONE);
		}
	}

	private void initBgLayout() {
		int headHeigth = (int) getResources().getDimension(
				R.dimen.t_header_heigth);
		int navBarHeigth = (int) getResources().getDimension(
				R.dimen.t_content_navigation_heigth);
		// The background image spans the header and the navigation bar together.
		int containerH = headHeigth + navBarHeigth;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, containerH);
		ivBg.setLayoutParams(layoutParams);
	}

	private void addHeadViewAndBg(int timeLine) {
		// Clearing also detaches the arrow and back-to-today buttons, so they are re-added below
		// after the header and stay above it in drawing order.
		rlHeader.removeAllViews();
		ivBg.setVisibility(View.VISIBLE);
		// Negative timeline values use the pregnancy header; 0 and above use the child header,
		// inserted at index 0 so it lies beneath everything added later.
		if (timeLine < 0) {
			rlHeader.addView(headView.getView());
			ivBg.setBackgroundResource(R.drawable.index_background720);
		} else {
			rlHeader.addView(headChildren.getView(), 0);
			ivBg.setBackgroundResource(R.drawable.today_bg_head_children);
		}
		rlHeader.addView(ivTodayLeft);
		rlHeader.addView(ivTodayRigth);
		rlHeader.addView(ivBackToday);
	}

	/*
	 * 构建每周、每天的页面数据
	 */
	private void initImformation() {
		birthday = PregnanceDateFormatUtil.getConfinementDate(this);
		todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday);
		stateToday = PregnanceFormatUtil.getBabyStateFormToday(birthday);
		mainPagerWeekEntities = new ArrayList<T_MainPagerWeekEntity>();
		try {
			T_MainPagerWeekEntity mainPagerWeekEntity = null;
			ArrayList<T_MainPagerAdaterContentEntity> mainPagerAdaterContentEntities = null;
			ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities = null;
			PregnanceDateFormatUtil.getNewTime();

			// An out-of-range today, e.g. 2500 or -300, is treated as day 2200, the last generated
			// day.
			if (-280 > todayTimeLine || todayTimeLine > 2200) {
				todayTimeLine = 2200;
			}
			long start = System.currentTimeMillis();
			// Generates 2481 days; since -280 is a multiple of 7, a new week starts at i = -280,
			// -273, ..., 2198, giving 355 weeks, the first 40 covering days -280 to -1 and the
			// last holding only days 2198 to 2200.
			for (int i = -280; i <= 2200; i++) {
				T_MainPagerAdaterContentEntity pagerAdaterContentEntity = new T_MainPagerAdaterContentEntity();
				int[] date = PregnanceDateFormatUtil.getTimeFromTimeLine(i,
						birthday);
				String strDate = new StringBuilder(String.valueOf(date[0]))
						.append("-").append(date[1]).append("-")
						.append(date[2]).toString();
				int[] state = PregnanceFormatUtil.getBabyStateFormTimeLine(i,
						birthday);
				if (i % 7 == 0) {
					mainPagerWeekEntity = new T_MainPagerWeekEntity();
					mainPagerWeekEntities.add(mainPagerWeekEntity);
					mainPagerWeekEntity.setWeek(state[0]);
					// 是在将当前显示的内容调整到该周时应该显示今天
					if (state[0] == stateToday[0] && state[2] == stateToday[2]) {
						mainPagerWeekEntity.setDay(stateToday[1]);

						// 不是再将当前显示的内容调整到该周的情况是
					} else if (i < todayTimeLine) {
						mainPagerWeekEntity.setDay(6);
					} else if (i > todayTimeLine) {
						mainPagerWeekEntity.setDay(0);
					}

					mainPagerAdaterContentEntities = new ArrayList<T_MainPagerAdaterContentEntity>();
					mainPagerWeekEntity
							.setMainPagerAdaterContentEntities(mainPagerAdaterContentEntities);
					contentTimeNavBarEntities = new ArrayList<T_ContentTimeNavBarEntity>();
					mainPagerWeekEntity
							.setContentTimeNavBarEntities(contentTimeNavBarEntities);
				}
				// Recommendations are requested by calendar date, today-list items by timeline
				// index with equal start and end, e.g. day -5 gives day_start=-5&day_end=-5.
				final String recommendUrl = "http://open.api.example/app/bbs/apprec?source=android&time="
						+ strDate;
				final String todayUrl = "http://open.api.example/app/cms/today/list?day_start="
						+ i + "&day_end=" + i;
				int timeLineOffset = todayTimeLine - i;
				pagerAdaterContentEntity.setDay("" + date[2]);
				pagerAdaterContentEntity.setRecommendUrl(recommendUrl);
				pagerAdaterContentEntity.setTimeLine(i);
				pagerAdaterContentEntity.setTodayUrl(todayUrl);
				pagerAdaterContentEntity.setWeek(state[0]);
				pagerAdaterContentEntity.setNumber_day(state[1]);
				pagerAdaterContentEntity.setDate(strDate);
				pagerAdaterContentEntity.setMonth(date[1]);
				// Each week's selected day follows the same rule as its opening day: today itself,
				// else number_day 6 in days before today or number_day 0 in days after it.
				if (i == todayTimeLine) {
					todayEntity = pagerAdaterContentEntity;

					mainPagerWeekEntity
							.setSelectedEntity(pagerAdaterContentEntity);

				} else if (i < todayTimeLine && state[1] == 6) {
					mainPagerWeekEntity
							.setSelectedEntity(pagerAdaterContentEntity);
				} else if (i > todayTimeLine && state[1] == 0) {
					mainPagerWeekEntity
							.setSelectedEntity(pagerAdaterContentEntity);
				}
				mainPagerAdaterContentEntities.add(pagerAdaterContentEntity);
				T_ContentTimeNavBarEntity contentTimeNavBarEntity = new T_ContentTimeNavBarEntity();
				contentTimeNavBarEntity.setDate(strDate);
				contentTimeNavBarEntity.setDay("" + date[2]);
				contentTimeNavBarEntity.setMonth(new StringBuilder(String
						.valueOf(date[1])).toString());
				contentTimeNavBarEntity.setWeek(state[0]);
				contentTimeNavBarEntity.setNumber_day(state[1]);
				// Navigation state 1 marks today, 2 every other day.
				if (i == todayTimeLine) {
					contentTimeNavBarEntity.setState(1);
					contentTimeNavBarEntity.setToday(true);
				} else {
					contentTimeNavBarEntity.setState(2);
					contentTimeNavBarEntity.setToday(false);
				}
				contentTimeNavBarEntities.add(contentTimeNavBarEntity);

			}
			long end = System.currentTimeMillis();
			System.out.println("执行了" + (end - start));
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Both arrows and the back-to-today button return the pager to today.
		if (v == ivTodayLeft || v == ivTodayRigth) {
			setInitTodayData();
		} else if (v == ivHelp) {
			ivHelp.setVisibility(View.GONE);
			mySharedPreferences.save("T_MainHelp", true);
		} else if (v == ivBackToday) {
			setInitTodayData();
		}
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the question submit screen whenever AccountStatus reports success, whatever the
		// requestCode.
		if (accountStatus.isSucceed()) {
			intentDoActivity(this.aty, ChunYuAskSubmitActivity.class);
		}
	}

	private void requestServiceWebGeneral() {
		KJHttpDes http = new KJHttpDes(this);

		// Fetches one item of type 5; failures go to the base callback.
		http.urlGet("http://open.api.example/app/cms/loading/lists?size=1&type=5",
				new HandshakeStringCallBack() {

					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						doCommandWebGeneral(data);
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		android.app.Dialog dialog = null;
		switch (id) {
		case SHOW_DIALOG_WEB_GENERAL:
			// Uses the item stored by doCommandWebGeneral, so that must have run before this
			// dialog id is requested.
			dialog = new TodayWebGeneralAlert(this, todayWebGeneralItemEnttiy);
			break;
		default:
			break;
		}
		return dialog;

	}

	private void doCommandWebGeneral(String data) {
		if (StringUtils.isEmpty(data)) {
			Log.e(toString(), "服务器数据为空");
			return;
		}
		Gson gson = new Gson();
		TodayWebGeneralEnttiy todayWebGeneralEnttiy = gson.fromJson(data,
				TodayWebGeneralEnttiy.class);
		// Needs a positive code and a non-empty list; only the first item is used.
		if (todayWebGeneralEnttiy.getCode() > 0
				&& todayWebGeneralEnttiy.getData() != null
				&& todayWebGeneralEnttiy.getData().size() > 0) {

			todayWebGeneralItemEnttiy = todayWebGeneralEnttiy.getData().get(0);
			// The alert is built only when the item's id differs from the stored ad_id, read with
			// an empty default.
			if (!todayWebGeneralItemEnttiy.getId().equals(
					SharePrefUtil.getString(this, "ad_id", ""))) {
				new TodayWebGeneralAlert(this, todayWebGeneralItemEnttiy);
			}
		}

	}

	@Override
	public void setRootView() {
		this.setContentView(R.layout.t_main1);

	}

	@Override
	public void changeZIndex(int state, int week) {
		// States 1 and 2 draw the header above the pager, 3 draws the pager above the header;
		// other states leave the order unchanged.
		if (state == EXCESSIVE || state == CHANGE_PAGE_FINISH) {
			rlControl.bringChildToFront(rlHeader);
			rlControl.invalidate();
		} else if (state == 3) {
			rlControl.bringChildToFront(vpContent);
			rlControl.invalidate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (selectedEntity != null) {
			// Tells receivers of onResumeRefresh which timeline day is showing when the activity
			// returns to the front.
			Intent intent = new Intent("onResumeRefresh");
			intent.putExtra("selectTimeLine",
					selectedEntity.getTimeLine());
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listeners added in init so the singleton managers stop calling this
		// activity.
		ViewPagerChangeDateManage.getInstance().removeViewPagerChangeDateManage(this);
		T_MainPagerAdaterContentView.T_ZIndexChangeListenerManage.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void changeDate(T_MainPagerAdaterContentEntity entity) {
		// The back-to-today button is hidden only while today is shown.
		if (entity.getTimeLine() == todayTimeLine) {
			ivBackToday.setVisibility(View.GONE);
		} else {
			ivBackToday.setVisibility(View.VISIBLE);
		}
		// The header is swapped only when crossing timeline 0: from -3 to 0 it switches to the
		// child header and background, from 0 to -1 back to the pregnancy header; moves on the
		// same side keep it.
		if (selectedEntity.getTimeLine() < 0 && entity.getTimeLine() >= 0) {

			addHeadViewAndBg(entity.getTimeLine());
		} else if (selectedEntity.getTimeLine() >= 0
				&& entity.getTimeLine() < 0) {
			addHeadViewAndBg(entity.getTimeLine());
		}
		// The date is reformatted as yy/MM/dd for the pregnancy header.
		String strBirth = PregnanceDateFormatUtil
				.getConfinementDate(this);
		strBirth = PregnanceDateFormatUtil.sdf(strBirth, "yy/MM/dd");
		int timeline = entity.getTimeLine();
		if (timeline < 0) {
			// Before timeline 0 the header gets day, week, the days left (timeline -45 gives 45)
			// and the date.
			headView.updateDayAndWeek("" + entity.getNumber_day(), ""
					+ entity.getWeek(), ""
					+ Math.abs(entity.getTimeLine()), strBirth, timeline);
		} else {
			headChildren.updateDayAndWeek(entity);
		}
		// Stored last so the crossing check above compares against the previous day.
		selectedEntity = entity;
	}

	public void setExcessiveWeek(int state, int week) {
		// Pages are found by their position tag; EXCESSIVE pauses the page's navigation bar,
		// CHANGE_PAGE_FINISH resumes it and records the page as oldWeek.
		View v = vpContent.findViewWithTag(week);
		if (v != null) {
			T_MainPagerAdaterContentView.Tag tag = (T_MainPagerAdaterContentView.Tag) v
					.getTag(R.id.viewpager_tag);
			if (tag != null) {
				T_MainContentItemView obj = (T_MainContentItemView) tag.obj;
				if (obj.getContentTimeNavBarView() != null) {
					if (state == EXCESSIVE) {

						obj.getContentTimeNavBarView().pause();
					} else if (state == CHANGE_PAGE_FINISH) {
						obj.getContentTimeNavBarView().resume();
						oldWeek = week;
					}
					obj.getContentTimeNavBarView().getView().invalidate();
					vpContent.invalidate();
					rlControl.invalidate();
				}
			}
		}
	}

	public void setInitTodayData() {
		String birthday = PregnanceDateFormatUtil
				.getConfinementDate(this);
		PregnanceFormatUtil.getBabyStateFormToday(birthday);
		if (todayEntity != null) {
			// Page index is today's week, plus 40 after timeline 0 to skip the 40 pages built for
			// days -280 to -1; e.g. week 1 with todayTimeLine 10 goes to page 41, while
			// todayTimeLine 0 adds nothing.
			int currentItem = todayEntity.getWeek();
			if (todayTimeLine > 0) {
				currentItem += 40;
			}
			// Jumps without animation, then sets the inner day pager to today's day number if the
			// page view already exists.
			vpContent.setCurrentItem(currentItem, false);
			View vDay = vpContent.findViewWithTag(currentItem);
			if (vDay != null) {
				T_MainPagerAdaterContentView.Tag tag = (T_MainPagerAdaterContentView.Tag) vDay
						.getTag(R.id.viewpager_tag);
				if (tag != null) {
					T_MainContentItemView obj = (T_MainContentItemView) tag.obj;
					if (obj != null) {
						obj.getVpContentItem().setCurrentItem(
								todayEntity.getNumber_day());
					}
				}
			}
			// Updates the headers and selectedEntity for today even when the page view was not
			// found.
			changeDate(todayEntity);
			oldWeek = currentItem;
		}
	}

	public void changeDateTodayShow(int week) {
		int todayWeek = stateToday[0];
		if (todayTimeLine > 0) {
			todayWeek += 40;
		}
	}
}
