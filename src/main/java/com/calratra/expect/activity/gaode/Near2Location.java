/*
 * Chooses a location provider from a state code and forwards start and stop calls to it; only
 * LocationCache.GAODE creates a provider.
 */
package com.calratra.expect.activity.gaode;

import android.content.Context;

/**
 * 获得经纬度和地址，结果通过LocationCallBack回调
 */
public class Near2Location {

	private LocationCallBack lc;
	private LocationMap lm;
	private Context context;
	public Near2Location(LocationCallBack lc, Context context) {
		super();
		this.lc = lc;
		this.context = context;
	}
	/**
	 * 请求location的经纬度及地址场景
	 */
	public void requestLocation(int state){
		// Any other state, including BAIDU, leaves lm as it was, so a provider from an earlier
		// call starts again, or nothing happens if none exists.
		switch (state) {
		case LocationCache.GAODE:
			lm = new GaodeLocation(context, lc);
			break;
		default:
			break;
		}
		if(lm != null){
			lm.location();
		}
	}
	/**
	 * 结束获得经纬度的场景
	 */
	public void stopLocation(){
		// Does nothing until requestLocation has created a provider.
		if(lm != null){
			lm.stopLocation();
		}
	}
}
