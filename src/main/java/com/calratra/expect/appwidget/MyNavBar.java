/*
 * Builds a one-row horizontal date bar. A GridView with one column per adapter item sits inside a
 * HorizontalScrollView, and each column is a seventh of the screen wide. Scrolling happens in
 * code, by whole pages of seven. changePositionToDate keeps one highlighted item in lastClickItem,
 * replacing its first child with a date view. It also records lastPosition, which setSelection
 * compares with the new position to pick the scroll direction.
 */
package com.calratra.expect.appwidget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratra.expect.R;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.MyNavBarAdapter;

import java.util.Date;

import org.kymjs.aframe.utils.DensityUtils;

public class MyNavBar {
	
	private Context context;
	
	private View view;
	
	private AnimationSet animationSet = new AnimationSet(true);
	
	private Date createDate = new Date();
	
	private int hSpacing;
	
	private HorizontalScrollView hsv;
	
	private GridView gv;
	
	private MyNavBarAdapter adapter;
	
	private OnItemClickCallback itemClickCallback;
	
	private int screenW;
	
	private int lastPosition;
	
	private RelativeLayout lastClickItem;
	
	private int initPosition;
	
	/**
	 * The context must be an Activity, because it is cast to one to read the screen width.
	 */
	public MyNavBar(Context context, MyNavBarAdapter adapter, int defaultPosition) {
		this.context = context;
		this.adapter = adapter;
		this.screenW = DensityUtils.getScreenW((Activity)context);
		this.hSpacing = 10;
		this.initPosition = defaultPosition;
		init();
	}
	
	private void init() {
		view = View.inflate(context, R.layout.my_nav_bar, null);
		hsv=(HorizontalScrollView)view.findViewById(R.id.hsv);
		gv=(GridView)view.findViewById(R.id.gv);
		gv.setAdapter(adapter);
		gv.setStretchMode(GridView.NO_STRETCH);
		// The very large width lets all columns lay out in one row inside the scroll view instead
		// of being limited to the screen, and the height is 53 dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(500000, DensityUtils.dip2px(context, 53));
		gv.setLayoutParams(params);
		gv.setColumnWidth(screenW / 7);
		gv.setHorizontalSpacing(0);
		gv.setVerticalSpacing(0);
		gv.setNumColumns(adapter.getCount());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(null != itemClickCallback) {
					itemClickCallback.itemClickCallback(parent, v, position, id);
				}
			}
		});
		hsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for moves consumes them, so dragging does not scroll the bar. For
				// every other event, ancestors are asked not to intercept.
				hsv.requestDisallowInterceptTouchEvent(MotionEvent.ACTION_MOVE != event.getAction());
				return MotionEvent.ACTION_MOVE == event.getAction();
			}
		});
		
		// This is delayed so layout has run before scrolling. A page is the screen width rounded
		// down to a multiple of seven: screenW 1080 gives 154 * 7 = 1078, so initPosition 10,
		// which is on page 1, scrolls by 1078.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hsv.scrollBy((screenW / 7 * 7) * (initPosition / 7), 0);
				changePositionToDate(initPosition);
			}
		}, 200);
	}
	
	/**
	 * The scroll is relative to the current offset, so the page count lands correctly only when
	 * the bar starts at its beginning.
	 */
	public void scrollToPosition(int position) {
		hsv.scrollBy((screenW / 7 * 7) * (position / 7), 0);
	}
	
	/**
	 * Going from 5 to 15 gives 2 - 0 = 2 pages, and a negative difference scrolls left.
	 */
	public void scrollPositionToPosition(int fromP, int toP) {
		int cut = (toP / 7) - (fromP / 7);
		hsv.scrollBy((screenW / 7 * 7) * cut, 0);
	}
	
	public void setSelection(final int position) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					// Moving forward onto a page's first item, as from 6 to 7, scrolls one page
					// right. Moving back onto a page's last item, as from 7 to 6, scrolls one page
					// left.
					if(position % 7 == 0 && lastPosition < position) {
						hsv.scrollBy(DensityUtils.getScreenW((Activity)context) / 7 * 7, 0);
					}
					if(position % 7 == 6 && lastPosition > position) {
						hsv.scrollBy( - DensityUtils.getScreenW((Activity)context) / 7 * 7, 0);
					}
					changePositionToDate(position);
				} catch (Exception e) {
					ToastUtil.printErr(e);
				}
			}
		});
	}
	
	/**
	 * Restores the previous item by showing its original child and removing the added date view at
	 * index 1, then highlights the grid child at position. lastPosition is set in finally, so it
	 * follows the request even if a step throws.
	 */
	private void changePositionToDate(int position) {
		ToastUtil.log("setSelection", lastPosition + " === " + position);
		try {
			gv.setSelection(position);
			if(null != lastClickItem) {
				lastClickItem.clearAnimation();
				try {
					lastClickItem.getChildAt(0).setVisibility(View.VISIBLE);
					lastClickItem.removeViewAt(1);
				} catch (Exception e) {
					ToastUtil.printErr(e);
				}
			}
			lastClickItem = (RelativeLayout)gv.getChildAt(position);
			if(null != lastClickItem) {
				lastClickItem.startAnimation(animationSet);
				lastClickItem.addView(inflateView(position));
				lastClickItem.getChildAt(0).setVisibility(View.GONE);
			}
		} catch(Exception e) {
			ToastUtil.printErr(e);
		} finally {
			lastPosition = position;
		}
	}
	
	private View inflateView(int position) {
		View view = View.inflate(context, R.layout.my_nav_bar_item_date, null);
		TextView day = (TextView)view.findViewById(R.id.my_nav_bar_item_date_tv_day);
		TextView month = (TextView)view.findViewById(R.id.my_nav_bar_item_date_tv_month);
		// An offset of zero at initPosition shows createDate itself. ss[1] + 1 is shown as the
		// month and ss[2] as the day.
		int[] ss = DateUtil.offsetCalendar(createDate, position - initPosition);
		month.setText((ss[1] + 1) + "月");
		day.setText(ss[2] + "");
		return view;
	}
	
	public void setAnimationSet(AnimationSet animationSet) {
		this.animationSet = animationSet;
	}
	
	public View getView() {
		return this.view;
	}
	
	public void setItemClickCallback(OnItemClickCallback itemClickCallback) {
		this.itemClickCallback = itemClickCallback;
	}
	public static interface OnItemClickCallback {
		
		public void itemClickCallback(AdapterView<?> parent, View view, int position, long id);
	}
	
}
