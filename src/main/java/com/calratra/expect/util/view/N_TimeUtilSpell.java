/*
 * Builds a stretched image that spans from one week to a later week on the timeline. The height
 * comes from the constructor plus 2. The four-argument setParams derives the width from the week
 * span, then places the view and loads the drawable into it. init must have created the view
 * before either setParams runs.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvorix.framework.util.MyImageLoader;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 时光记里的拼接子类
 */
public class N_TimeUtilSpell extends N_TimeUtil{

	private ImageView ivSpell;
	private Bitmap bitmap = null;
	private int h = -1;

	/**
	 * 参考N_TimeUtil类的构造方法
	 * @param activity
	 * @param week
	 * @param h 			   图片的高度
	 */
	public N_TimeUtilSpell(Activity activity, int week, int h) {
		super(activity, week);
		this.h = h + 2;
	}
	
	/**
	 * 初始化
	 */
	@Override
	public void init() {
		ivSpell = new ImageView(activity);
		ivSpell.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * 获取view
	 */
	@Override
	public View getView() {
		return ivSpell;
	}

	/**
	 * 设置布局参数,父类中的同重载方法的变形
	 *
	 * @param positionY
	 * @param w
	 * @param h
	 */
	@Override
	public void setParams(int positionY, int w, int h) {
		int x = calculatePositionX();
		
		RelativeLayout.LayoutParams layoutParams = getLayoutParams(x, positionY, w, h);
		
		ivSpell.setLayoutParams(layoutParams);
	}

	/**
	 * 设置布局参数,父类中的同重载方法的变形
	 * @param positionY
	 * @param resId     图片资源id
	 * @param start     初始位置
	 * @param endWeek   结束位置
	 */
	public void setParams(int positionY, int resId, int start, int endWeek) {
		// The width covers (endWeek - start) item widths plus 11dp on each side, matching
		// calculatePositionX, which starts the view 11dp left of the week's centre; when start
		// equals endWeek only the 22dp remains.
		int scaleW = (endWeek - start) * N_NotebookView.TIME_ITEM_WIDTH + DensityUtils.dip2px(activity, 11) * 2;
		// The pixel width is converted to dip before it goes to the three-argument setParams,
		// which receives the same kind of value as the stored h.
		scaleW = DensityUtils.px2dip(activity, scaleW);
		setParams(positionY, scaleW, h);
		MyImageLoader.getInstance(activity).displayImage("drawable://" + resId, ivSpell);
	}

		/**
		 * 根据week获取次所要在的X轴起始位置
		 *
		 * @return
		 */
		@Override
		public int calculatePositionX() {
			int centerX = getCentreX();
			
			int x = centerX - DensityUtils.dip2px(activity, 11 );
			
			return  x;
		}

}
