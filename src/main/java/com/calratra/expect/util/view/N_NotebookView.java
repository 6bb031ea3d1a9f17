/*
 * Builds a horizontally scrolling week timeline of 41 positions. It holds week numbers, dates
 * counted back from a due date, three background strips, a centered label for the selected week
 * and a lower panel. When a drag ends, a touch listener polls the scroll offset until it stops,
 * rounds it to a slot boundary, scrolls there and reports the week to an OnChangeWeekListerner.
 * During scrolling, the centered label follows scrollX divided by the slot width. The static
 * dimensions are recomputed on each init and are read by N_TimeDate, so setInitDimens has to run
 * first.
 */
package com.calratra.expect.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;
import com.calratra.expect.appwidget.SlowScrollView;
import com.calratra.expect.util.NavigationBarUtil;
import com.calratra.expect.util.ScreenUtil;

import org.kymjs.aframe.utils.DensityUtils;

@SuppressWarnings("deprecation")
@SuppressLint("HandlerLeak")
public class N_NotebookView implements ViewPage {
	/**
	 * Holds the pixel width of one week slot after setInitDimens; 55 is the dp value converted
	 * there. It is shared by every instance and by N_TimeDate.
	 */
	public static int TIME_ITEM_WIDTH = 55;
	public static int MARGIN_LIFT = 0; 
	public static int MARGIN_RIGTH = 0;
	/**
	 * Screen height minus 608dp and the status bar; initUpGif uses it to place the GIF vertically.
	 */
	int dateContainerHeigthBg ;

	private GestureDetector gestureDetector;
	private SoundPool sp;
	private int soundId;
	private boolean soundLoaded = false;
	private MyActivity activity = null;
	private View view = null;
	private SlowScrollView svContainer = null;
	private LinearLayout llWeekContainer = null;
	private N_TimeWeek timeWeek = null;
	private LinearLayout llDateContainer = null;
	private N_TimeDate timeDate = null;
	private LinearLayout llPregnancyEarlyBg = null;
	private LinearLayout llPregnancyMidBg = null;
	private LinearLayout llPregnancyLaterBg = null;
	private String dueDay;
	private TextView tvSelectWeek = null;
	private RelativeLayout rlUtil = null;
	private N_TimeUtilContainer timeUtilContainer = null;
	private TextView tvThisWeek = null;
	/**
	 * The week the header's this-week button returns to, fixed at construction.
	 */
	private int week = 0;
	private ImageView ivBack =null;
	public N_NotebookView(MyActivity activity, int week, String dueDay) {
		this.activity = activity;
		this.week = week;
		this.dueDay = dueDay;
		init();
	}

	@Override
	public void init() {
		// 设置基本宽度
		setInitDimens();	
		view = activity.getLayoutInflater().inflate(R.layout.n_note_book, null);	
		//  头部的视图
		ivBack = (ImageView) view.findViewById(R.id.common_head_iv_back_in_head);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				activity.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			}
		});
		tvThisWeek = (TextView)view.findViewById(R.id.n_notebook_tv_this_weeks_in_head);
		tvThisWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCurrentWeek(week);
			}
		});
		// 周数目
		llWeekContainer = (LinearLayout) view.findViewById(R.id.n_note_book_ll_week);
		timeWeek = new N_TimeWeek(activity);
		llWeekContainer.addView(timeWeek.getView());
		// 日期数目
		llDateContainer = (LinearLayout) view.findViewById(R.id.n_note_book_lldate);
		timeDate = new N_TimeDate(activity, dueDay);
		llDateContainer.addView(timeDate.getView());
		// 日期的基本背景
		dateContainerHeigthBg = DensityUtils.getScreenH(activity) -
				 DensityUtils.dip2px(activity,608) 
				 - ScreenUtil.getStatusBarHeight(activity);
	
		// The three strips span 13, 14 and 13 slot widths, 40 in all, and the side margins are
		// added to the two outer strips.
		llPregnancyEarlyBg = (LinearLayout) view.findViewById(R.id.n_note_book_ll_pregnancyEarly);
		LinearLayout.LayoutParams earlyBgParams = new LinearLayout.LayoutParams(TIME_ITEM_WIDTH * 13 + MARGIN_LIFT, LinearLayout.LayoutParams.MATCH_PARENT);
		llPregnancyEarlyBg.setLayoutParams(earlyBgParams);
		llPregnancyEarlyBg.setGravity(Gravity.CENTER_VERTICAL);
		llPregnancyMidBg = (LinearLayout) view.findViewById(R.id.n_note_book_ll_pregnancyMid);
		LinearLayout.LayoutParams midBgParams = new LinearLayout.LayoutParams(TIME_ITEM_WIDTH * 14, LinearLayout.LayoutParams.MATCH_PARENT);
		llPregnancyMidBg.setLayoutParams(midBgParams);
		llPregnancyMidBg.setGravity(Gravity.CENTER_VERTICAL);
		llPregnancyLaterBg = (LinearLayout) view.findViewById(R.id.n_note_book_ll_pregnancylater);
		LinearLayout.LayoutParams laterBgParams = new LinearLayout.LayoutParams(TIME_ITEM_WIDTH * 13 + MARGIN_RIGTH, LinearLayout.LayoutParams.MATCH_PARENT);
		llPregnancyLaterBg.setLayoutParams(laterBgParams);
		llPregnancyLaterBg.setGravity(Gravity.CENTER_VERTICAL);
		// 中间选择的周数目
		tvSelectWeek = (TextView) view.findViewById(R.id.n_note_book_tv_selectweek);
		setSelectPosition();
		// 中间位置处理
		setScroolPosition();
		// 中下部分视图
		setUtilView();
		
		// Needs svContainer and tvSelectWeek, which are both assigned above; the scroll itself is
		// posted and runs after init returns.
		setCurrentWeek(week);
		// Plays up to two streams at once. The click sound loads asynchronously, and soundLoaded
		// turns true only when loading reports status 0.
		sp=new SoundPool(2,AudioManager.STREAM_MUSIC,0);
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundLoaded = status == 0;
			}
		});
		soundId = sp.load(activity, R.raw.mainclick, 1);
		initUpGif();
	}
	private void setUtilView(){
		int rlUtilHeigth = DensityUtils.dip2px(activity, 442)-NavigationBarUtil.getNavigationBarHeight(activity);
		LinearLayout.LayoutParams paramsUtil = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rlUtilHeigth);
		rlUtil = (RelativeLayout) view.findViewById(R.id.n_note_book_rl_util);
		rlUtil.setLayoutParams(paramsUtil);
		timeUtilContainer = new N_TimeUtilContainer(activity, week, dueDay);
		rlUtil.addView(timeUtilContainer.getView());
	}
	private void  initUpGif(){
		GifView gf1 = (GifView) view.findViewById(R.id.n_note_bookiv_up);
		gf1.setGifImage(R.drawable.manual_btn_click_flashing);
		gf1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		int gifW = 80;
		// Integer division, so the height is 31dp.
		int gifH = 3920/126;
		gf1.setBackgroundResource(R.drawable.manual_btn_click_bg);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, gifW), DensityUtils.dip2px(activity, gifH));
		// Works out to about screen height minus 24dp minus the status bar, because
		// dateContainerHeigthBg already subtracts 608dp.
		int positionY = DensityUtils.dip2px(activity, 584) + dateContainerHeigthBg;
		// 水平居中
		int positionX = DensityUtils.getScreenW(activity)/2 - DensityUtils.dip2px(activity, 80)/2;
		params.setMargins(positionX, positionY, 0 , 0);
		gf1.setLayoutParams(params);		
		gf1.setShowDimension(DensityUtils.dip2px(activity, gifW), DensityUtils.dip2px(activity, gifH));
		gf1.setGifImageType(GifView.GifImageType.COVER);
	} 
	public void setCurrentWeek(int week) {
		// Example: with a slot width of 110 pixels, week 3 scrolls to x = 330 and the label shows
		// 4.
		svX = TIME_ITEM_WIDTH * (week);
		setCenterPosition(week);
		handlerX.post(runnableX);
	}
	/**
	 * Adds nothing to Handler; it only posts runnableX on the looper of the thread that built this
	 * object.
	 */
	private Handler handlerX = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	int svX = 0;
	private Runnable runnableX = new Runnable() {

		@Override
		public void run() {
			svContainer.smoothScrollTo(svX, 0);
		}
	};

	private void setScroolPosition() {
		svContainer = (SlowScrollView) view.findViewById(R.id.n_note_book_sv_container);

		svContainer.setOnTouchListener(new View.OnTouchListener() {
			private int lastX = 0;
			// Tags this listener's polling messages; handleMessage ignores any other what value.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// The scroll counts as stopped once two polls 20ms apart read the same
						// offset. lastX starts at 0 and is never reset, so if the offset still
						// matches the end of the previous gesture, the first poll stops at once.
						if (lastX == scroller.getScrollX()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 20);
							lastX = scroller.getScrollX();
						}
					}
				}
			};
			int toDX = 0;
			Runnable runnable = new Runnable() {

				@Override
				public void run() {

					// toDX comes from an earlier offset, and the result is rounded to a slot
					// boundary again. With width 110, an endX of 300 leaves 80, so it becomes 220
					// when the direction is 2 and 330 otherwise.
					int endX = svContainer.getScrollX() + toDX;
					if (endX % TIME_ITEM_WIDTH != 0) {
						int dx = endX % TIME_ITEM_WIDTH;

						if (svContainer.getDirectionScrool() == 2) {
							endX = endX - dx;
						} else {
							endX = endX + (TIME_ITEM_WIDTH - dx);
						}
					}
					// The snapped offset divided by the width gives the week index sent to the
					// listener, for example 330 / 110 = 3.
					int newWeek = endX / TIME_ITEM_WIDTH;
					svContainer.smoothScrollTo(endX, 0);
					onSelectListener(newWeek);
				}
			};

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
				}
				// Returning false leaves the drag and fling to the scroll view itself.
				return false;
			}

			private void handleStop(Object view) {
				HorizontalScrollView scroller = (HorizontalScrollView) view;
				int newX = scroller.getScrollX();
				// Example with width 110 and newX 250: direction 1 gives toDX 80 and direction 2
				// gives -30. An exact boundary gives 0, and any other direction keeps the previous
				// toDX.
				if (svContainer.getDirectionScrool() == 1) {
					toDX = TIME_ITEM_WIDTH - newX % TIME_ITEM_WIDTH;
				}
				if (svContainer.getDirectionScrool() == 2) {
					toDX = -(newX % TIME_ITEM_WIDTH);
				}
				if (newX % TIME_ITEM_WIDTH == 0) {
					toDX = 0;
				}
				handler.post(runnable);
			}
		});

		svContainer.setScrollViewListener(new SlowScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(SlowScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Clamped to 0..40, matching the 41 dates N_TimeDate draws.
				int positionWeek = x / TIME_ITEM_WIDTH;
				if(positionWeek < 0){
					positionWeek = 0;
				}
				if(positionWeek > 40){
					positionWeek = 40;
				}
				setCenterPosition(positionWeek);
			}
		});
	}
	public void playSounds(int sound, final int number) {
	    AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
	    float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	    final float volumnRatio = audioCurrentVolumn/audioMaxVolumn;
	    // volumnRatio follows the media stream level; for example 7 of 15 gives about 0.47. number
	    // is passed as SoundPool's loop count.
	    if (soundLoaded) {
	        sp.play(soundId, volumnRatio, volumnRatio, 1, number, 1);
	    } else {
	        // If loading is still pending, this replaces the listener set in init, so only the
	        // latest call plays, as soon as loading finishes.
	        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

	            @Override
	            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
	                soundLoaded = status == 0;
	                if (soundLoaded) {
	                    soundPool.play(sampleId, volumnRatio, volumnRatio, 1, number, 1);
	                }
	            }
	        });
	    }
	}
	public interface OnChangeWeekListerner {

		public void changeWeek(int position);
	}

	private OnChangeWeekListerner changeWeekListerner = null;

	public void onSelectListener(int position) {
		if (changeWeekListerner != null) {
			changeWeekListerner.changeWeek(position);
		}
	}

	private void setCenterPosition(int newX) {
		tvSelectWeek.setText(newX + 1 + "");
	}

	public void setOnChangeWeekListerner(OnChangeWeekListerner changeWeekListerner) {
		this.changeWeekListerner = changeWeekListerner;
	}

	private void setSelectPosition() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, 40),
				DensityUtils.dip2px(activity, 40));
		// A 40dp square whose left edge sits 20dp left of the screen center, so it is centered;
		// its top is 505dp minus the navigation bar height.
		int positionY = DensityUtils.dip2px(activity, 505) - NavigationBarUtil.getNavigationBarHeight(activity);
		int positionX = DensityUtils.getScreenW(activity) / 2 - DensityUtils.dip2px(activity, 20);
		layoutParams.setMargins(positionX, positionY, 0, 0);
		tvSelectWeek.setLayoutParams(layoutParams);
	}

	/**
	 * Writes static fields, so every instance and N_TimeDate see the values from the most recent
	 * call.
	 */
	public void setInitDimens() {
		TIME_ITEM_WIDTH = DensityUtils.dip2px(activity, 55);
		MARGIN_LIFT = getMarginW();
		MARGIN_RIGTH = getMarginW();
	}

	public int getMarginW() {
		int screenW = DensityUtils.getScreenW(activity);
		// Example: a 1080-pixel screen with 110-pixel slots gives 540 - 55 = 485.
		return screenW / 2 - TIME_ITEM_WIDTH / 2;
	}

	@Override
	public void setMessage(Object msg) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String fromService) {

	}

	@Override
	public View getView() {
		return view;
	}
}
