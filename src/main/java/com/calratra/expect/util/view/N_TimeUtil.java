/*
 * Base for calendar views laid out in week columns, holding the activity, the week number and that
 * week's centre x. The constructor stores the week, derives the centre with calculateX, then calls
 * the subclass's init, before any subclass constructor body has run. In setParams, subclasses get
 * their x from calculatePositionX and build bottom-aligned RelativeLayout params with
 * getLayoutParams. The ViewPage callbacks do nothing here.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.lanvorix.framework.common.ViewPage;

import org.kymjs.aframe.utils.DensityUtils;

/**
 *<p>日历时间间隔工具类</p>
 *
 */
public abstract class N_TimeUtil implements ViewPage {
	Activity activity = null;
	private int positionX,positionY,centreX,week = 0;
	
	public N_TimeUtil(Activity activity, int week){
		positionX=0;
		positionY=0;
		centreX = 0;
		this.activity = activity;
		setWeek(week);
		setCentreX(calculateX(week));
		init();
	}
	
	/*
	 * 获得第几周
	 */
	public int getWeek() {
		return week;
	}
	/*
	 * 设置第几周
	 */
	public void setWeek(int week) {
		this.week = week;
	}
	
	/*
	 * 设置坐标
	 */
	public void setLayoutParams(int positionX, int positionY){
		this.positionX = positionX;
		this.positionY = positionY;
	}
	/*
	 * 总的设置坐标及宽高
	 */
	public RelativeLayout.LayoutParams getLayoutParams(int positionX, int positionY, int w, int h){
		// Width, height and the bottom margin positionY are taken in dp and converted to pixels,
		// but the left margin positionX is applied as pixels unchanged.
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, w), DensityUtils.dip2px(activity, h));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(positionX, 0, 0, DensityUtils.dip2px(activity, positionY));
		return layoutParams;
	}
	
	/*
	 * 设置X、Y坐标及宽高(子类实现)
	 */
	public abstract void setParams(int positionY, int w, int h);
	
	/*
	 * 计算X坐标位置(子类实现)
	 */
	public abstract int calculatePositionX();
	
	/*
	 * 计算日期中心X坐标位置
	 */
	public int calculateX(int week){
		// Week 1 gives half an item width plus MARGIN_LIFT; each later week adds one full
		// TIME_ITEM_WIDTH, so weeks form consecutive equal columns.
		return N_NotebookView.TIME_ITEM_WIDTH/2 + (week - 1)*N_NotebookView.TIME_ITEM_WIDTH + N_NotebookView.MARGIN_LIFT;
	}

	/*
	 * 获得中心X的位置
	 */
	public int getCentreX() {
		return centreX;
	}
	/*
	 * 设置中心X的位置
	 */
	public void setCentreX(int centreX) {
		this.centreX = centreX;
	}
	
	/*
	 * 获得X坐标
	 */
	public int getPositionX() {
		return positionX;
	}
	/*
	 * 设置X坐标
	 */
	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}
	/*
	 * 获得Y坐标
	 */
	public int getPositionY() {
		return positionY;
	}
	/*
	 * 设置Y坐标
	 */
	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}
	
	/*
	 * 空实现
	 */
	@Override
	public void setMessage(Object param) {
		
	}
	@Override
	public void requestService() {
		
	}
	@Override
	public void doCommand(String command) {
		
	}
}
