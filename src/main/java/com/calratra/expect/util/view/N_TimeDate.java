/*
 * Builds a row of 41 date labels, one per week, counting back from a due date written as year,
 * month and day separated by dashes. Labels are created newest first and then added in reverse, so
 * the earliest date is leftmost and the due date rightmost. Item width and left padding come from
 * N_NotebookView's static dimensions, so setInitDimens there must run before this class is built.
 */
package com.calratra.expect.util.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;

import java.util.ArrayList;
import java.util.Calendar;

import org.kymjs.aframe.utils.DensityUtils;

public class N_TimeDate implements ViewPage {

	private MyActivity activity = null;
	private LinearLayout llView = null;
	private ArrayList<TextView> tvItems = new ArrayList<TextView>();
	private String dueDay = null;
	
	public N_TimeDate(MyActivity activity,String dueDay) {
		this.activity = activity;
		this.dueDay = dueDay;
		init();
	}

	@Override
	public void init() {
		llView = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llView.setLayoutParams(layoutParams);
		// Example: a margin of 485 and a width of 110 give 430 pixels of left padding.
		int marginLeft = N_NotebookView.MARGIN_LIFT - (N_NotebookView.TIME_ITEM_WIDTH / 2);
		llView.setPadding(marginLeft, 0, 0, 0);
		
		Calendar c = Calendar.getInstance();
		// Expects at least three numeric parts; the month is one-based in the string and
		// zero-based in Calendar.
		String[] dueDaySplit = dueDay.split("-");
		c.set(Calendar.YEAR, Integer.parseInt(dueDaySplit[0]));
		c.set(Calendar.MONTH, Integer.parseInt(dueDaySplit[1])-1);
		c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dueDaySplit[2]));
		// 从预产期起每次往前推一周
		for (int i = 0; i < 41; i++) {
			if (i != 0) {
				// Relies on Calendar's default lenient normalization: on 5 March in a non-leap
				// year, day 5 - 7 = -2 rolls back to 26 February.
				int day = c.get(Calendar.DAY_OF_MONTH) - 7;
				c.set(Calendar.DAY_OF_MONTH, day);
			}

			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			tvItems.add(createItem(mMonth+1 + "月" + mDay + "日"));
		}
	
		for(int i=tvItems.size()-1;i>=0;i--){
			llView.addView(tvItems.get(i));
		}

		
	}

	private TextView createItem(String dateStr){
		TextView tvItem = new TextView(activity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(N_NotebookView.TIME_ITEM_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, DensityUtils.dip2px(activity, 3), 0, 0);
		tvItem.setLayoutParams(layoutParams);
		tvItem.setTextColor(Color.WHITE);
		tvItem.setText(dateStr);
		tvItem.setTextSize(10);
		tvItem.setGravity(Gravity.CENTER);
		return tvItem;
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
		return this.llView;
	}

}
