package com.calratra.expect.util.view;

import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;

/**
 * 孕期显示头部的抽象类
 */
public abstract class T_Head {

	/** 
	 * 更新头部数据
	 * @param t_MainPagerAdaterContentEntity 头部数据
	 */
	public abstract void updateDayAndWeek(T_MainPagerAdaterContentEntity t_MainPagerAdaterContentEntity);

}
