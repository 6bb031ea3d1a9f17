/*
 * Runs one Baidu location request at a time through a shared static client. getCityByBaidu stops
 * any earlier client, then starts a new one that asks for address data. Its listener stops the
 * client and calls back once a fix with a city arrives, and fixes without a city are ignored while
 * the client keeps running.
 */
package com.calratra.expect.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位取得所在城市。只有得到城市时才回调，回调后停止定位。
 */
public class LocationUtil {

	private static LocationClient locationClient;

	public interface LocationCallBack {
		void callBack(BDLocation position);
	}

	public static void getCityByBaidu(Activity activity, final LocationCallBack callBack) {
		stopLocation();
		locationClient = new LocationClient(activity.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || location.getCity() == null) {
					// 没有定位到城市
					return;
				}
				// Stopping comes before the callback, so a new getCityByBaidu call made inside the
				// callback is not stopped by this step.
				stopLocation();
				if (callBack != null) {
					callBack.callBack(location);
				}
			}
		});
		locationClient.start();
	}

	public static void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
	}
}
