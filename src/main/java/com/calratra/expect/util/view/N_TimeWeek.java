/*
 * Builds the horizontal row of week labels numbered 1 to 40 for the timeline. The constructor
 * calls init at once, so the row exists as soon as the object does and getView returns it. The
 * setMessage, requestService and doCommand methods of ViewPage do nothing here. Each label is an
 * inflated item sized to N_NotebookView.TIME_ITEM_WIDTH, the same per-week width N_TimeUtilSpell
 * uses for its spans.
 */
package com.calratra.expect.util.view;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.calratra.expect.R;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 构造时光记里的周轴
 */
public class N_TimeWeek implements ViewPage {

	private MyActivity activity = null;
	// 最低的布局
	private LinearLayout llView = null;

	PopupWindow popupWindow;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public N_TimeWeek(MyActivity activity) {
		this.activity = activity;
		init();
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		llView = new LinearLayout(activity);
		// 设置布局参数
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llView.setLayoutParams(layoutParams);
		// 设置边距
		llView.setPadding(N_NotebookView.MARGIN_LIFT, 0, N_NotebookView.MARGIN_RIGTH, 0);
		// 设置方向
		llView.setOrientation(LinearLayout.HORIZONTAL);

		// The loop starts at 1 so the labels read 1 through 40.
		for (int i = 1; i <= 40; i++) {
			View vItem = createItem(i);
			llView.addView(vItem);
		}
	}

	/**
	 * 创建单个item项
	 * 
	 * @return
	 */
	private View createItem(int week) {
		// Inflating with a null parent drops the root's XML layout params, so the container's
		// width and 56dp height are set in code below.
		View vItem = activity.getLayoutInflater().inflate(R.layout.n_time_week, null);

		RelativeLayout rlItemContainer = (RelativeLayout) vItem
				.findViewById(R.id.n_time_week_rl_weekContainer);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				N_NotebookView.TIME_ITEM_WIDTH, DensityUtils.dip2px(activity, 56));
		rlItemContainer.setLayoutParams(layoutParams);

		TextView tvItem = (TextView) vItem.findViewById(R.id.n_time_week_tv_week);
		tvItem.setText(new StringBuilder(String.valueOf(week)).toString());

		return vItem;
	}
	
	/**
	 * 展示popup
	 *
	 * @param v
	 */
	private void showPopUp(View v) {
		LinearLayout layout = new LinearLayout(activity);
	    layout.setBackgroundColor(Color.GRAY);
	    TextView tv = new TextView(activity);                    
	    tv.setLayoutParams(new LinearLayout.LayoutParams(
	        LinearLayout.LayoutParams.WRAP_CONTENT,
	        LinearLayout.LayoutParams.WRAP_CONTENT));
	    tv.setText("I'm a pop -----------------------------!");
	    tv.setTextColor(0xFFFFFFFF);
	    layout.addView(tv);
	    // The popup is 120 by 120 pixels; being focusable and outside-touchable, with a background
	    // drawable, lets a touch outside close it.
	    popupWindow = new PopupWindow(layout, 120, 120);
	    popupWindow.setFocusable(true);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    
	    int[] location = new int[2]; 

	    v.getLocationOnScreen(location); 

	    // Subtracting the popup height from the view's screen y puts the popup's bottom edge at
	    // the view's top, aligned with its left edge.
	    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight()); 
	}

	/**
	 * 此处无效
	 */
	@Override
	public void setMessage(Object data) {
	}

	/**
	 * 此处无效
	 */
	@Override
	public void requestService() {
	}

	/**
	 * 此处无效
	 */
	@Override
	public void doCommand(String command) {
	}

	/**
	 * 得到布局的view
	 * 
	 * @return
	 */
	@Override
	public View getView() {
		return llView;
	}

}
