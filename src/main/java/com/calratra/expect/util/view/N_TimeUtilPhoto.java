/*
 * Builds a round photo view placed on one week of a timeline, centred horizontally on that week.
 * init creates and tags the RoundImageView, and getView and both setParams overloads rely on it
 * having run first. The two-argument setParams fixes the size at 106 by 106, places the view
 * through the three-argument overload and then loads the drawable resource into it.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvorix.framework.util.MyImageLoader;
import com.calratra.expect.R;

import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.DensityUtils;

/**
 * 时光记里的照片类
 */
public class N_TimeUtilPhoto extends N_TimeUtil{

	private RoundImageView ivPhoto;
	private Bitmap bitmap = null;
	private KJBitmap kjBitmap;
	

	/**
	 * 参考N_TimeUtil类的构造方法
	 * @param activity
	 * @param week  			   第x周
	 */
	public N_TimeUtilPhoto(Activity activity, int week) {
		super(activity, week);
	}

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		ivPhoto = new RoundImageView(activity);
		ivPhoto.setBorderThickness(2);
		// The week is stored as a view tag so code that holds only the view can read it back.
		ivPhoto.setTag(R.id.tag_first, getWeek());
		ivPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
		kjBitmap = KJBitmap.create();
	}

	/**
	 * 获取当前view
	 */
	@Override
	public View getView() {
		return ivPhoto;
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
		
		ivPhoto.setLayoutParams(layoutParams);
	}

	/**
	 * 设置布局参数,父类中的同重载方法的变形
	 * @param position    			布局的开始位置
	 * @param resId  		   		图片资源id
	 */
	public void setParams(int position, int resId) {
		setParams(position, 106, 106);
		ivPhoto.setTag(R.id.tag_third, resId);
		MyImageLoader.getMinInstance(activity).displayImage("drawable://" + resId, ivPhoto);
	}
	
	/**
	 * 根据week获取次所要在的X轴起始位置
	 * @return
	 */
	@Override
	public int calculatePositionX() {
		int centerX = getCentreX();
		
		// Subtracting half of 106dp centres the 106-wide photo on the week's centre; at a density
		// of 2, 106dp is 212px, so x sits 106px left of the centre.
		int x = centerX - DensityUtils.dip2px(activity, 106) / 2;
		
		return  x;
	}
}
