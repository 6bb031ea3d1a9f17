/*
 * Builds a calendar marker, a square day icon stacked above a thin red vertical line, and places
 * it horizontally within a week's column. The base constructor calls init to build the views.
 * setParams then positions the container at the x from calculatePositionX, and getView returns it.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calratra.expect.R;

import org.kymjs.aframe.utils.DensityUtils;

/**
 *<p>日历时间红线</p>
 */
public class N_TimeRedLine extends N_TimeUtil {
	private ImageView ivRedLine, ivToday;
	private LinearLayout llRedLine;
	private final int w = 4;
	private static final int todayW = 45;
	/**
	 * Day offset within the week; it is assigned only after the base constructor has already run
	 * init, so init cannot rely on it.
	 */
	private int day;
	
	public N_TimeRedLine(Activity activity, int week, int day) {
		super(activity, week);
		
		this.day = day;
	}

	@Override
	public void init() {
		ivRedLine = new ImageView(activity);
		ivRedLine.setBackgroundColor(Color.RED);
		// The line's width is 4 raw pixels, not converted from dp like the icon.
		LinearLayout.LayoutParams redLineLayoutParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.FILL_PARENT);
		ivRedLine.setLayoutParams(redLineLayoutParams);
		
		ivToday = new ImageView(activity);
		int todayWPX = DensityUtils.dip2px(activity, todayW);
		LinearLayout.LayoutParams todayLayoutParams = new LinearLayout.LayoutParams(todayWPX, todayWPX);
		ivToday.setLayoutParams(todayLayoutParams);
		ivToday.setBackgroundResource(R.drawable.manual_icon_tag);
		
		llRedLine = new LinearLayout(activity);
		llRedLine.setGravity(Gravity.CENTER_HORIZONTAL);
		llRedLine.setOrientation(LinearLayout.VERTICAL);
		llRedLine.addView(ivToday);
		llRedLine.addView(ivRedLine);
	}

	@Override
	public View getView() {
		return llRedLine;
	}

	@Override
	public void setParams(int positionY, int w, int h) {
		int x = calculatePositionX();
		// The positionY and w arguments are ignored: the box is pinned to the parent's bottom with
		// no margin, todayW dp wide and h dp tall, at the computed pixel x.
		RelativeLayout.LayoutParams layoutParams = getLayoutParams(x, 0, todayW, h);
		llRedLine.setLayoutParams(layoutParams);
	}

	@Override
	public int calculatePositionX() {
		int cententX = getCentreX();
		// Net x = centreX + TIME_ITEM_WIDTH/2 + (TIME_ITEM_WIDTH/7, truncated) × day − half the
		// icon's pixel width, so icon and line are centred on that point.
		int x = cententX - DensityUtils.dip2px(activity, todayW)/2 - N_NotebookView.TIME_ITEM_WIDTH / 2;
		x = x + N_NotebookView.TIME_ITEM_WIDTH/7 * day + N_NotebookView.TIME_ITEM_WIDTH;
		System.out.println(getWeek() + "周" + day + "天" + "redX=====" + x);
		
		return x;
	}

}
