/*
 * Draws one week's segment of the timeline as a plain colored ImageView. init creates the view
 * with the line color, and setParams places it at the top, centred on getCentreX with the given
 * width and height.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calratra.expect.R;

/**********************************************
 * 
 * |---------------------------------------------------------|<br>
 * N_TimeUtilLine<br>
 * 
 * 线段类，时间轴上每个孕周的一段竖线<br>
 * 
 *********************************************/
public class N_TimeUtilLine extends N_TimeUtil {

	/**
	 * Only calculatePositionX uses this width, for centring; setParams takes its width argument
	 * for the layout.
	 */
	private final int w = 4;// 线的宽度，一般子类不需要修改
	private int h = 0;// 线的高度，每个线的高度应该是控制两个圆点的间距，根据具体的值自动计算而来

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	private ImageView ivLine;

	public N_TimeUtilLine(Activity activity, int week) {
		super(activity, week);
	}

	/**
	 * 初始化对象，一般子类不需要修改
	 */
	@Override
	public void init() {
		ivLine = new ImageView(activity);
		int colorId = activity.getResources().getColor(R.color.n_main_util_line);
		ivLine.setBackgroundColor(colorId);
	}

	/**
	 * 返回view对象，一般子类不需要修改
	 */
	@Override
	public View getView() {

		return ivLine;
	}

	@Override
	public void setParams(int positionY, int w, int h) {
		// positionY is ignored, so the segment always starts at Y 0.
		int x = calculatePositionX();
		RelativeLayout.LayoutParams layoutParams = getLayoutParams(x, 0, w, h);
		ivLine.setLayoutParams(layoutParams);
	}

	// 计算线的X坐标，使线居中于圆点
	@Override
	public int calculatePositionX() {
		int x = 0;
		int centreX = getCentreX();

		// Example: a centre of 30 gives x = 30 - 2 = 28.
		int halfWidth = w / 2;
		x = centreX - halfWidth;
		return x;
	}

}
