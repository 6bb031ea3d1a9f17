/*
 * Holds one shared list of ViewPagerChangeDateListener objects and forwards each changeDate call
 * to all of them in the order they were added. The single instance is created on the first
 * getInstance call. Screens register with add and must call remove, or the singleton keeps them
 * reachable.
 */
package com.calratra.expect.util;

import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;

import java.util.ArrayList;
import java.util.Collections;

public class ViewPagerChangeDateManage {
	private static ViewPagerChangeDateManage pagerChangeDateManage = null;
	private ArrayList<ViewPagerChangeDateListener> viewPagerChangeDateListeners;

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
	 * One added twice is notified twice, until it is removed.
	 */
	public void addViewPagerChangeDateManage(
			ViewPagerChangeDateListener viewPagerChangeDateListener) {
		viewPagerChangeDateListeners.add(viewPagerChangeDateListener);
	}

	/** Drops the listener, however often it was added; a screen calls this when destroyed. */
	public void removeViewPagerChangeDateManage(
			ViewPagerChangeDateListener viewPagerChangeDateListener) {
		viewPagerChangeDateListeners.removeAll(Collections.singleton(viewPagerChangeDateListener));
	}

	public void changeDate(
			T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity) {
		// Listeners must not add or remove themselves during a notification, since the ArrayList
		// iterator would then throw ConcurrentModificationException.
		for(ViewPagerChangeDateListener viewPagerChangeDateListener:viewPagerChangeDateListeners) {
			viewPagerChangeDateListener.changeDate(mainPagerAdaterContentEntity);
		}
	}
}
