/*
 * Home screen that shows one page per timeline day, from day 1 to a last day that depends on the
 * stored app_period. initImformation builds two index-aligned lists, one of page entities for the
 * ViewPager (HomeAdapter) and one of navigation entities for the RotationGallery (GalleryAdapter),
 * and records which index is today. The gallery and the pager drive each other: a gallery
 * selection moves the pager, and a page selection moves the gallery, reports the entity to
 * ViewPagerChangeDateManage and reorders the header and pager. init registers the activity with
 * two singleton listener managers and a broadcast receiver, and onDestroy removes them. A Handler
 * runnable posted for the next date boundary calls refurbish, which rebuilds the lists, adapters
 * and header for the new day and posts itself again.
 */
package com.calratra.expect.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MySharedPreferences;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.T_ContentTimeNavBarEntity;
import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;
import com.calratra.expect.bean.TodayWebGeneralEnttiy;
import com.calratra.expect.bean.UpdateMotherEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.UpdateMotherDB;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.ViewPagerChangeDateListener;
import com.calratra.expect.util.ViewPagerChangeDateManage;
import com.calratra.expect.util.adapter.GalleryAdapter;
import com.calratra.expect.util.adapter.HomeAdapter;
import com.calratra.expect.util.view.HomePagerContentView;
import com.calratra.expect.util.view.PullDoorView;
import com.calratra.expect.util.view.RotationGallery;
import com.calratra.expect.util.view.T_HeadChildrenView;
import com.calratra.expect.util.view.T_HeadView;
import com.calratra.expect.util.view.T_MainContentItemView;
import com.calratra.expect.util.view.TodayWebGeneralAlert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.kymjs.aframe.utils.StringUtils;

/**
 * Receives z-order callbacks from HomePagerContentView's manager, date changes from
 * ViewPagerChangeDateManage and item selections from the gallery, so the header, pager and gallery
 * stay on the same day.
 */
public class NewHomeActivity extends MyActivity implements
		HomePagerContentView.T_ZIndexChangeListener, ViewPagerChangeDateListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "HomeActivityXXX";
	/**
	 * Created with the activity, so it runs the day-rollover refresh and the deferred page
	 * switches from onItemSelected on the same thread as the views.
	 */
	private Handler handler = new Handler();
	private ViewPager vpContent = null;
	private RelativeLayout rlHeader = null;
	private HomeAdapter homeAdapter = null;
	private RelativeLayout rlControl = null;
	private T_HeadView headView = null;
	private T_HeadChildrenView headChildren = null;
	/**
	 * Passed as the week argument to changeZIndex; nothing shown assigns it, so it stays 0.
	 */
	private int week = 0;
	/**
	 * Page entity whose timeline equals todayTimeLine; it stays at its previous value (null at
	 * first) when no day in the loop matches, for example when todayTimeLine was clamped to 0.
	 */
	private T_MainPagerAdaterContentEntity todayEntity = null;
	/**
	 * List index of today's entity, always timeline minus one, so timeline day 150 sits at index
	 * 149.
	 */
	private int today_index = 0;
	/**
	 * Page index used by onResume to find the visible page by its tag; only init's page listener
	 * updates it.
	 */
	private int pagerIndex = 0;
	private T_MainPagerAdaterContentEntity selectedEntity = null;
	private int oldWeek = 0;
	private TodayWebGeneralEnttiy.TodayWebGeneralItemEnttiy todayWebGeneralItemEnttiy = null;

	private ImageView ivBg = null;
	private ImageView ivTodayRigth = null;
	private ImageView ivTodayLeft = null;
	private ImageView ivBackToday = null;
	
	MySharedPreferences mySharedPreferences = null;
	
	ArrayList<T_MainPagerAdaterContentEntity> mainPagerAdaterContentEntities = null;
	ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities = null;
    private AccountStatus accountStatus = null;
	/**
	 * Stays false in the code shown, so init skips the early upgrade-dialog check.
	 */
	private boolean isShowGuidImage = false;

	/**
	 * Dialog id handled by onCreateDialog.
	 */
	private final int SHOW_DIALOG_WEB_GENERAL = 1;
	/**
	 * False until the first onResume ends, so the first resume does not refresh page content that
	 * was just built.
	 */
	private boolean isFrist = false;
	private final int EXCESSIVE = 1;
	private final int CHANGE_PAGE_FINISH = 2;
	
	/**
	 * Upgrade dialog and its two buttons; widgetClick identifies the clicked button by comparing
	 * it against ok and cancel.
	 */
	private Dialog dialog;
	private View ok;
	private View cancel;
	private String userName;
    private Dialog babyDialog;
    private Dialog huaiyunDialog;
    /**
     * Day-rollover task, posted by postUpdateRunable and removed in onDestroy so it cannot run
     * refurbish after the activity is gone.
     */
    private MyRunnable runnable;
    PullDoorView doorView;
    /**
     * One-based day of today on the timeline, clamped by initImformation to the range 0 to the
     * period's last day.
     */
    int todayTimeLine;

    @Override
	public void init() {
        // The runnable and the database must exist first, because postUpdateRunable and
        // CheckIfShowUpdateDialog rely on them later in this method.
        runnable = new MyRunnable();
        updateMotherDB = UpdateMotherDB.getInstance(aty);
		initId();
        initUserName();
        isTwoExit(true);

		mySharedPreferences = MySharedPreferences.getMySharedPreference(this);
		// Builds the lists, today_index and stateToday; the adapters and T_HeadView below read
		// them, so this call must come before them.
		initImformation();
		selectedEntity = todayEntity;
		ViewPagerChangeDateManage.getInstance().addViewPagerChangeDateManage(
				this);
		HomePagerContentView.T_ZIndexChangeListenerManage.getInstance()
				.addListener(this);

		homeAdapter = new HomeAdapter(this, mainPagerAdaterContentEntities,
				app_period);
		vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int select = 0;
			boolean isChange = false;

			@Override
			public void onPageSelected(int position) {
				pagerIndex = position;
				gallery.setSelection(position);
				// Pages are tagged with their position; findViewWithTag returns null when the page
				// is not attached, and then no date change or z-order update happens.
				View vItem = vpContent.findViewWithTag(position);
				if (vItem != null) {
					Object object = vItem.getTag(R.id.viewpager_tag);
					if (object != null) {
						HomePagerContentView.Tag tag = (HomePagerContentView.Tag) object;
						ViewPagerChangeDateManage.getInstance().changeDate(
								tag.mainPagerAdaterContentEntity);
						changeZIndex(tag.state, week);
					}
					select = position;
					isChange = true;
                    // Each page selection re-checks whether the upgrade dialog applies to that
                    // day.
                    CheckIfShowUpdateDialog(position,app_period);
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

		// Both header views must exist before addHeadViewAndBg, which adds one of them to
		// rlHeader.
		headView = new T_HeadView(this, stateToday[0], vpContent);

		headChildren = new T_HeadChildrenView(this, vpContent);

		addHeadViewAndBg(app_period);

		initBgLayout();

		galleryAdapter = new GalleryAdapter(this, contentTimeNavBarEntities);

		gallery.setAdapter(galleryAdapter);
		vpContent.setAdapter(homeAdapter);
		// The gallery reports a selection only after a fling settles, so the pager is not jumped
		// through every day passed on the way.
		gallery.setCallbackDuringFling(false);
		gallery.setSelection(today_index);
		gallery.setOnItemSelectedListener(this);
		// ViewPager raises limits below 1 to 1, so one page on each side is still kept.
		vpContent.setOffscreenPageLimit(0);

		// Runs after both adapters are set, so setCurrentItem and changeDate work on real pages.
		setInitTodayData();

        if(isShowGuidImage){
            CheckIfShowUpdateDialog(today_index,app_period);
        }

        // Starts the daily refresh chain; refurbish re-posts at the end of each run.
        postUpdateRunable();

        /*广播*/
        myReceiver = new MyReceiver();
        // MyReceiver acts only on QUANZI, KETANG and LETAO; the other registered actions reach
        // onReceive and are ignored there.
        IntentFilter filter = new IntentFilter("com.calratra.update");
        filter.addAction(QUANZI);
        filter.addAction(KETANG);
        filter.addAction(LETAO);
        filter.addAction(WANGYE);
        NewHomeActivity.this.registerReceiver(myReceiver, filter);
	}

    /**
     * Sets the pager to the page before today and then to the page after it; both calls run, so
     * the pager ends one past today.
     */
    private void changePosition() {
        if (contentTimeNavBarEntities.get(today_index-1) != null) {
            vpContent.setCurrentItem(today_index-1);
        }
        if (contentTimeNavBarEntities.get(today_index+1) != null) {
            vpContent.setCurrentItem(today_index+1);
        }
    }

    /**
     * Posts the refresh for the local midnight of the date string that
     * DateUtil.getDateFromOffset(3,1) returns, parsed as yyyy-MM-dd; a parsed midnight 90 minutes
     * after now gives a delay of 5,400,000 ms.
     */
    private void postUpdateRunable() {
        Calendar calendar = Calendar.getInstance();
        Long current = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Long next = 0l;
        try {
            next = new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.getDateFromOffset(3,1)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // next stays 0 when parsing fails, and then no refresh is scheduled.
        if (next!=0l) {
            // Handler treats a negative delay as zero, so a past target runs the refresh at once.
            handler.postDelayed(runnable, next - current);
        }
    }

    /**
     * Rebuilds the whole home screen for the current date; unlike init it also requests the web
     * general item, and its page listener does not record pagerIndex.
     */
    private void refurbish() {
        // Recomputes todayTimeLine from the current date, so the new lists and today_index point
        // at the new day.
        initImformation();
        selectedEntity = todayEntity;
        ViewPagerChangeDateManage.getInstance().addViewPagerChangeDateManage(this);
        HomePagerContentView.T_ZIndexChangeListenerManage.getInstance().addListener(this);

        homeAdapter = new HomeAdapter(this, mainPagerAdaterContentEntities, app_period);
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int select = 0;
            boolean isChange = false;

            @Override
            public void onPageSelected(int position) {
                gallery.setSelection(position);
                View vItem = vpContent.findViewWithTag(position);
                if (vItem != null) {
                    Object object = vItem.getTag(R.id.viewpager_tag);
                    if (object != null) {
                        HomePagerContentView.Tag tag = (HomePagerContentView.Tag) object;
                        ViewPagerChangeDateManage.getInstance().changeDate(
                                tag.mainPagerAdaterContentEntity);
                        changeZIndex(tag.state, week);
                    }
                    select = position;
                    isChange = true;
                    NewHomeActivity.this.CheckIfShowUpdateDialog(position, app_period);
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

        headView = new T_HeadView(this, stateToday[0], vpContent);

        headChildren = new T_HeadChildrenView(this, vpContent);

        // Removes the old header views and inflates a new gallery, so the gallery field refers to
        // a fresh RotationGallery before the adapter is set on it.
        addHeadViewAndBg(app_period);

        initBgLayout();

        galleryAdapter = new GalleryAdapter(this, contentTimeNavBarEntities);

        gallery.setAdapter(galleryAdapter);
        vpContent.setAdapter(homeAdapter);
        gallery.setCallbackDuringFling(false);
        gallery.setSelection(today_index);
        gallery.setOnItemSelectedListener(this);
        vpContent.setOffscreenPageLimit(0);

        setInitTodayData();

        requestServiceWebGeneral();

        // Skipped when there are no pages, since CheckIfShowUpdateDialog reads the list at
        // today_index.
        if (vpContent.getAdapter().getCount()>0) {
            CheckIfShowUpdateDialog(today_index,app_period);
        }

        // Re-posting here keeps one refresh scheduled for each following day.
        postUpdateRunable();
    }

    /**
     * Falls back to an empty name when the account is not logged in; that name is still used as
     * the key for the once-per-user dialog record.
     */
    private void initUserName(){
        accountStatus = AccountStatus.getAccountStatusInstance();
        if (accountStatus.isSucceed()) {
            userName = accountStatus.getEnterEntity().getUserName();
        }else{
            userName = "";
        }
    }

    private void initId() {
        vpContent = (ViewPager) findViewById(R.id.t_main_vp_content);
        rlHeader = (RelativeLayout) findViewById(R.id.t_main_rl_header);
        rlControl = (RelativeLayout) findViewById(R.id.t_main_rl_control);
        ivBg = (ImageView) findViewById(R.id.t_main_iv_bg);
        ivTodayRigth = (ImageView) findViewById(R.id.t_main_iv_today_rigth);
        ivTodayLeft = (ImageView) findViewById(R.id.t_main_iv_today_left);
        ivBackToday = (ImageView) findViewById(R.id.today_iv_backToday);
        // Only ivBackToday gets a click listener here; widgetClick compares the clicked view
        // against it.
        ivBackToday.setOnClickListener(this);
    }

    /**
     * Sizes the background to the header height plus the navigation bar height, both resolved to
     * pixels; for example 200 + 60 = 260, or 360 when app_period is 0, because 100 raw pixels are
     * added.
     */
    private void initBgLayout() {
        int headHeigth = (int) getResources().getDimension(R.dimen.t_header_heigth);
        int navBarHeigth = (int) getResources().getDimension(R.dimen.t_content_navigation_heigth);
        int containerH = headHeigth + navBarHeigth;
        RelativeLayout.LayoutParams layoutParams;
        if (app_period == -1) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerH);
        } else if (app_period == 0) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerH + 100);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerH);
        }
        ivBg.setLayoutParams(layoutParams);
    }

    /**
     * The parameter shadows the field with the same value. Period -1 shows T_HeadView, period 0
     * shows T_HeadChildrenView, and any other period shows only the gallery and the back button.
     */
    private void addHeadViewAndBg(int app_period) {
		// Also detaches ivBackToday when it sits in rlHeader, so adding it again on refresh does
		// not meet an existing parent.
		rlHeader.removeAllViews();
		ivBg.setVisibility(View.VISIBLE);
		if (app_period == -1) {
			rlHeader.addView(headView.getView());
			ivBg.setBackgroundResource(R.drawable.index_background720);
		} else if (app_period == 0) {
			rlHeader.addView(headChildren.getView());
			ivBg.setBackgroundResource(R.drawable.xiaohai);
		}
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // View.inflate is called without a root, so these explicit params place the gallery at the
        // bottom of the header.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View view = View.inflate(this, R.layout.home_grally, null);
        gallery = (RotationGallery) view.findViewById(R.id.gallery);
		rlHeader.addView(view, layoutParams);
		rlHeader.addView(ivBackToday);

	}

	/**
	 * Moves the pager to today without animation and updates the header through changeDate; the
	 * three today buttons also call this. Nothing happens when todayEntity is null.
	 */
	public void setInitTodayData() {
		String birthday = PregnanceDateFormatUtil
				.getConfinementDate(NewHomeActivity.this);
		int[] stateToday = PregnanceFormatUtil
				.getBabyStateFormToday(birthday);
		if (todayEntity != null) {
			int week = todayEntity.getWeek();
			vpContent.setCurrentItem(today_index, false);
			changeDate(todayEntity);
			oldWeek = week;
		}
	}

	/**
	 * Broadcast action names; init registers all except CHANGE.
	 */
	public static final String QUANZI = "quanzi";
	public static final String KETANG = "ketang";
	public static final String LETAO = "letao";
	public static final String CHANGE = "change";
	public static final String WANGYE = "wangye";
	private GalleryAdapter galleryAdapter;
	private RotationGallery gallery;
	MyReceiver myReceiver;

	/**
	 * Maps three broadcast actions to Main.switchActivity targets; null, empty or other actions do
	 * nothing.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!StringUtils.isEmpty(action)) {
				if (action.equals(QUANZI)) {
					Main.switchActivity(aty, "froum");
				} else if (action.equals(KETANG)) {
					Main.switchActivity(aty, "ask");

				} else if (action.equals(LETAO)) {
					Main.switchActivity(aty, "util");

				}
			}
		}

	}

	private UpdateMotherDB updateMotherDB;
	/**
	 * Filled by initImformation; element 0 is passed to T_HeadView.
	 */
	int[] stateToday = null;

	/**
	 * Builds the per-day lists. A missing app_period keeps the field's previous value, 0 on the
	 * first run, while a non-numeric one makes Integer.parseInt throw outside the try block.
	 */
	@SuppressLint("DefaultLocale")
	private void initImformation() {
		if (!StringUtils.isEmpty(SharePrefUtil.getString(getApplicationContext(), "app_period",
				"")))
			app_period = Integer.parseInt(SharePrefUtil.getString(getApplicationContext(),
					"app_period", ""));

		birthday = PregnanceDateFormatUtil.getConfinementDate(this);
		todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday,
				app_period);
		stateToday = PregnanceFormatUtil.getBabyStateFormToday(birthday,
				app_period);
		try {
			PregnanceDateFormatUtil.getNewTime();
			int lastdayTimeLine = 0;

			// Clamps today into the timeline: with period -1, -5 becomes 0 and 300 becomes 280.
			if (todayTimeLine < 0) {
				todayTimeLine = 0;
			}
			if (app_period == -1) {
				lastdayTimeLine = 280;
				if (todayTimeLine > lastdayTimeLine) {
					todayTimeLine = lastdayTimeLine;
				}
			} else if (app_period == 0) {
				// For period 0 the last day comes from the birthday; any other period leaves
				// lastdayTimeLine at 0, so the loop does not run and both lists stay empty.
				lastdayTimeLine = PregnanceDateFormatUtil
						.getBabyLastDayTimelineByBrithday(birthday);
				if (todayTimeLine > lastdayTimeLine) {
					todayTimeLine = lastdayTimeLine;
				}
			}

			long l1 = System.currentTimeMillis();
			contentTimeNavBarEntities = new ArrayList<T_ContentTimeNavBarEntity>();
			mainPagerAdaterContentEntities = new ArrayList<T_MainPagerAdaterContentEntity>();

			// i is the one-based timeline day and index is i - 1; each pass adds one entry to each
			// list, so gallery position n and pager position n are the same day.
			for (int i = 1, index = 0; i <= lastdayTimeLine; i++, index++) {
				T_MainPagerAdaterContentEntity pagerAdaterContentEntity = new T_MainPagerAdaterContentEntity();
				int[] date = PregnanceDateFormatUtil.getTimeFromTimeLine(i,
						birthday, app_period);
				// Parts are not zero-padded (month 7, day 5 ends in "-7-5"); isToday still parses
				// this, because SimpleDateFormat reads numbers between separators whatever their
				// digit count.
				String strDate = date[0] + "-" + date[1] + "-" + date[2];
				String showDate = date[1] + "月" +date[2];
				int[] state = PregnanceFormatUtil.getBabyStateFormTimeLine(i,
						birthday);
				String recommendUrl = "http://open.api.example/app/bbs/apprec?source=android&time="
						+ strDate;
				// Requests today's content for exactly this timeline day, with the same value as
				// start and end.
				String todayUrl = "http://open.api.example/app/cms/today/list?day_start="
						+ i + "&day_end=" + i;

				pagerAdaterContentEntity.setTodayTimeLine(todayTimeLine);
				pagerAdaterContentEntity.setPeriod(app_period);
				pagerAdaterContentEntity.setDay("" + date[2]);
				pagerAdaterContentEntity.setRecommendUrl(recommendUrl);
				pagerAdaterContentEntity.setTimeLine(i);
				pagerAdaterContentEntity.setTodayUrl(todayUrl);
				pagerAdaterContentEntity.setWeek(state[0]);
				pagerAdaterContentEntity.setNumber_day(state[1]);
				pagerAdaterContentEntity.setDate(strDate);
				pagerAdaterContentEntity.setMonth(date[1]);
				
				
				if (i == todayTimeLine) {
					todayEntity = pagerAdaterContentEntity;
					today_index = index;
					pagerIndex = index;
				}
				mainPagerAdaterContentEntities.add(pagerAdaterContentEntity);
				Log.d("HomeActivity", "add");

				T_ContentTimeNavBarEntity contentTimeNavBarEntity = new T_ContentTimeNavBarEntity();
				contentTimeNavBarEntity.setDate(strDate);
				contentTimeNavBarEntity.setDay("" + date[2]);
				contentTimeNavBarEntity.setMonth("" + date[1]);
				contentTimeNavBarEntity.setWeek(state[0]);
				contentTimeNavBarEntity.setNumber_day(state[1]);
				contentTimeNavBarEntity.setShowDate(showDate);
				// Navigation state 1 marks today and state 2 marks every other day.
				if (i == todayTimeLine) {
					contentTimeNavBarEntity.setState(1);
					contentTimeNavBarEntity.setToday(true);
				} else {
					contentTimeNavBarEntity.setState(2);
					contentTimeNavBarEntity.setToday(false);
				}
				contentTimeNavBarEntities.add(contentTimeNavBarEntity);
			}
			long l2 = System.currentTimeMillis();
			System.out.println("执行了" + (l2 - l1));
		} catch (Exception e) {
			ToastUtil.printErr(e);
		}
	}


	/**
	 * Confinement date string read from PregnanceDateFormatUtil; the timeline calculations are
	 * based on it.
	 */
	String birthday;

	/**
	 * Selects the header, timeline length and background: -1 and 0 have their own branches
	 * throughout this class.
	 */
	int app_period;

	@Override
	public void getBundle(Bundle bundle) {
	}

	/**
	 * Left, right and back buttons all return to today. Both dialog buttons close the dialog,
	 * which fires its dismiss listener and saves the user record; ok then opens
	 * UserChildrenBirthdayActivity.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v == ivTodayLeft) {
			setInitTodayData();
		} else if (v == ivTodayRigth) {
			setInitTodayData();
		} else if (v == ivBackToday) {
			setInitTodayData();
		} else if (v == ok) {
			cloesUpdateDialog();
            Class<UserChildrenBirthdayActivity> c;
            c = UserChildrenBirthdayActivity.class;
            Bundle bundle = new Bundle();
            intentDoActivity(this, c, false, bundle);
		} else if (v == cancel) {
			cloesUpdateDialog();
		}

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {
	}

	/**
	 * Fetches a single item of type 5 and hands the raw response to doCommandWebGeneral.
	 */
	private void requestServiceWebGeneral() {
		KJHttpDes http = new KJHttpDes(this);
		String url = "http://open.api.example/app/cms/loading/lists?size=1&type=5";
		http.urlGet(url, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				doCommandWebGeneral(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Returns null for ids other than SHOW_DIALOG_WEB_GENERAL.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SHOW_DIALOG_WEB_GENERAL:
			dialog = new TodayWebGeneralAlert(this, todayWebGeneralItemEnttiy);
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Parses the JSON; when code is positive and the list is not empty, it takes the first item
	 * and builds a TodayWebGeneralAlert only if that item's id differs from the stored "ad_id".
	 */
	private void doCommandWebGeneral(String data) {
		if (StringUtils.isEmpty(data)) {
			Log.e(toString(), "服务器数据为空");
			return;
		} else {
			Gson gson = new Gson();
			TodayWebGeneralEnttiy todayWebGeneralEnttiy = gson.fromJson(data,
					TodayWebGeneralEnttiy.class);
			if (todayWebGeneralEnttiy.getCode() > 0) {
				if (todayWebGeneralEnttiy.getData() != null
						&& todayWebGeneralEnttiy.getData().size() > 0) {
					todayWebGeneralItemEnttiy = todayWebGeneralEnttiy.getData()
							.get(0);
					if (!todayWebGeneralItemEnttiy.getId().equals(
							SharePrefUtil.getString(this, "ad_id", ""))) {
						// 如果获取的id和上次保存的id不相同就显示，如果相同就不显示
						new TodayWebGeneralAlert(this,
								todayWebGeneralItemEnttiy);
					}
				}
			}
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.home_acivity);
	}

	/**
	 * States 1 and 2 put the header in front of the pager, state 3 puts the pager in front, and
	 * any other state leaves the order unchanged; week is not used.
	 */
	@Override
	public void changeZIndex(int state, int week) {

		if (state == 2 || state == 1) {
			rlControl.bringChildToFront(rlHeader);
			rlControl.invalidate();
		} else if (state == 3) {
			rlControl.bringChildToFront(vpContent);
			rlControl.invalidate();
		}
	}

	/**
	 * On every resume after the first, asks the current page's content view to reload, so changes
	 * made in other screens appear.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFrist && selectedEntity != null) {
			View vItem = vpContent.findViewWithTag(pagerIndex);
			if (vItem == null) {
				return;
			}
			Object object = vItem.getTag(R.id.viewpager_tag);
			if (object != null) {
				HomePagerContentView.Tag tag = (HomePagerContentView.Tag) object;
				HomePagerContentView homePagerContentView = (HomePagerContentView) tag.obj;
				if (homePagerContentView != null) {
					homePagerContentView.notifyHomeContentChange();
				}
			}
		}
		isFrist = true;
		Log.d("homeActivity", "onResume");
	}

	/**
	 * Hides the back-to-today button only on today's page. For period -1 the header shows days
	 * left as 280 minus timeline, so day 200 shows 80, along with the confinement date formatted
	 * yy/MM/dd.
	 */
	@Override
	public void changeDate(T_MainPagerAdaterContentEntity entity) {
		if (entity.getTimeLine() == todayTimeLine) {
			ivBackToday.setVisibility(View.GONE);
		} else {
			ivBackToday.setVisibility(View.VISIBLE);
		}
		String date = PregnanceDateFormatUtil.sdf(
				PregnanceDateFormatUtil.getConfinementDate(NewHomeActivity.this),
				"yy/MM/dd");
		int timeline = entity.getTimeLine();
		if (app_period == -1) {
			headView.updateDayAndWeek("" + entity.getNumber_day(), ""
					+ entity.getWeek(), (280 - timeline) + "", date, timeline);
		} else if (app_period == 0) {
			headChildren.updateDayAndWeek(entity);
		}
		selectedEntity = entity;
	}

	/**
	 * Finds the page tagged with the given number, then pauses its navigation bar for state 1, or
	 * resumes it and records oldWeek for state 2; it returns early if the view, tag or bar is
	 * missing.
	 */
	public void setExcessiveWeek(int state, int week) {
		View v = vpContent.findViewWithTag(week);
		if (v == null) {
			return;
		}
		HomePagerContentView.Tag tag = (HomePagerContentView.Tag) v.getTag(R.id.viewpager_tag);
		if (tag == null) {
			return;
		}

		T_MainContentItemView obj = (T_MainContentItemView) tag.obj;
		if (obj.getContentTimeNavBarView() == null) {
			return;
		}
		if (state == 1) {
			obj.getContentTimeNavBarView().pause();
		} else if (state == 2) {
			obj.getContentTimeNavBarView().resume();
			oldWeek = week;
		}

		obj.getContentTimeNavBarView().getView().invalidate();
		vpContent.invalidate();
		rlControl.invalidate();
	}

	public void changeDateTodayShow(int week) {
	}

	/**
	 * Posting with zero delay lets the gallery finish its selection handling before the pager
	 * moves; the pager's onPageSelected then sets the gallery to the same position.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			final int position, long id) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				vpContent.setCurrentItem(position, false);
			}
		}, 0);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

    /**
     * Shows the upgrade dialog only when the day is timeline 280, the period is -1, the page's
     * date is the current date and no record exists for this user name.
     */
    private void CheckIfShowUpdateDialog(int index ,int app_period) {
        if (mainPagerAdaterContentEntities.get(index).getTimeLine()==280&&app_period==-1&&isToday(mainPagerAdaterContentEntities.get(index))&&(!hasShowUpdateByUserName(userName))){
            dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            // AlertDialog builds its own content when shown, so the custom layout is set after
            // show() to replace it.
            dialog.getWindow().setContentView(R.layout.shengji_dialog);
            ok = dialog.findViewById(R.id.ok);
            cancel = dialog.findViewById(R.id.cancel);
            ok.setOnClickListener(this);
            cancel.setOnClickListener(this);
            // Any dismissal, by either button or otherwise, saves the user record, so the dialog
            // appears once per user name.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    updateMotherDB.save(new UpdateMotherEntity(userName));
                }
            });
            dialog.setCanceledOnTouchOutside(false);
        }

    }

    private void cloesUpdateDialog(){
        if (dialog!=null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Compares the local midnight of the entity's date with today's local midnight, both from the
     * same format, so the time of day is ignored; it returns false for null or unparsable dates.
     */
    private boolean isToday(T_MainPagerAdaterContentEntity t_mainPagerAdaterContentEntity) {
        boolean b = false;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        if (t_mainPagerAdaterContentEntity!=null) {
            try {
                Date d1 = sdf1.parse(t_mainPagerAdaterContentEntity.getDate());
                Long timeD1 = d1.getTime();
                Calendar now = Calendar.getInstance();
                long timeD2 = sdf1.parse(sdf1.format(new Date(now.getTimeInMillis()))).getTime();
                if (timeD1 == timeD2)
                    b = true;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Any stored record for the name counts as already shown.
     */
    private boolean hasShowUpdateByUserName(String name){
        UpdateMotherEntity entity = updateMotherDB.find(name);
        if (entity==null) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * Runs on the handler's thread, so refurbish updates views from there.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            refurbish();
        }
    }

    /**
     * Cancels the pending refresh and removes the receiver and both listener registrations before
     * the framework destroys the activity.
     */
    @Override
    protected void onDestroy() {
        if (runnable!=null) {
            handler.removeCallbacks(runnable);
        }
        unregisterReceiver(myReceiver);
        ViewPagerChangeDateManage.getInstance().removeViewPagerChangeDateManage(this);
        HomePagerContentView.T_ZIndexChangeListenerManage.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Returns null before initId has run.
     */
    public ViewPager getViewPager() {
        if (vpContent!=null) {
            return vpContent;
        }else {
            return null;
        }
    }
}
