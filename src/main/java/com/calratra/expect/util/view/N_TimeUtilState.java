/*
 * Places a status image on the timeline at the position of one week, with its height fixed at
 * construction and its width left to the content. init creates the ImageView with FIT_START
 * scaling, and the two-argument setParams positions it and then loads the drawable resource.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvorix.framework.util.MyImageLoader;

import org.kymjs.aframe.utils.DensityUtils;

/**
 * 时间轴上的图片类
 */
public class N_TimeUtilState extends N_TimeUtil{

	private ImageView ivState;

	private int h = -1;

	/**
	 * 参考N_TimeUtil类的构造方法
	 * @param activity
	 * @param week  			   第x周
	 */
	public N_TimeUtilState(Activity activity, int week, int h) {
		super(activity, week);
		this.h = h;
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		ivState = new ImageView(activity);
		ivState.setScaleType(ImageView.ScaleType.FIT_START);
	}

	/**
	 * 获取当前view
	 */
	@Override
	public View getView() {
		return ivState;
	}
	
	/**
	 * 设置布局参数,父类中的同重载方法的变形
	 * @param positionY    			布局的开始位置
	 * @param w          			布局的宽
	 * @param h					布局的高
	 */
	@Override
	public void setParams(int positionY, int w, int h) {
		int x = calculatePositionX();
		
		RelativeLayout.LayoutParams layoutParams = getLayoutParams(x, positionY, w, h);
		
		ivState.setLayoutParams(layoutParams);
	}

	/**
	 * 设置布局参数,父类中的同重载方法的变形
	 * @param positionY
	 * @param resId
	 */
	public void setParams(int positionY, int resId) {
		int scaleH = h;
		// -2 is the value of the platform's WRAP_CONTENT constant, so the width follows the image.
		setParams(positionY, -2, scaleH);
		MyImageLoader.getInstance(activity).displayImage("drawable://" + resId, ivState);
	}
	
	/**
	 * 根据week获取次所要在的X轴起始位置
	 * @return
	 */
	@Override
	public int calculatePositionX() {
		int centerX = getCentreX();
		
		// The left edge sits 11dp left of the week's centre, the same offset N_TimeUtilSpell uses.
		int x = centerX - DensityUtils.dip2px(activity, 11);
		
		return  x;
	}
}
