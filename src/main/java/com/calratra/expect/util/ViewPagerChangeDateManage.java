package com.calratra.expect.util;

import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;

import java.util.ArrayList;

public class ViewPagerChangeDateManage {
	private static ViewPagerChangeDateManage pagerChangeDateManage = null;
	private ArrayList<ViewPagerChangeDateListener> viewPagerChangeDateListeners;

	/**
	 * The first call creates the one shared instance.
	 */
	public static ViewPagerChangeDateManage getInstance() {
		if (pagerChangeDateManage == null) {
			pagerChangeDateManage = new ViewPagerChangeDateManage();
		}
		return pagerChangeDateManage;
	}

	private ViewPagerChangeDateManage() {
		viewPagerChangeDateListeners = new ArrayList<ViewPagerChangeDateListener>();
	}

	/**
	 * Listeners are never removed, and one added twice is notified twice.
	 */
	public void addViewPagerChangeDateManage(
			ViewPagerChangeDateListener viewPagerChangeDateListener) {
		viewPagerChangeDateListeners.add(viewPagerChangeDateListener);
	}

	public void changeDate(
			T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity) {
		// Listeners run in the order they were added. Adding one from inside changeDate makes this
		// loop throw ConcurrentModificationException.
		for(ViewPagerChangeDateListener viewPagerChangeDateListener:viewPagerChangeDateListeners) {
			viewPagerChangeDateListener.changeDate(mainPagerAdaterContentEntity);
		}
	}
}
