/*
 * Integer codes that Near2Location.requestLocation uses to choose a location provider.
 */
package com.calratra.expect.activity.gaode;

public class LocationCache {
	/** 百度定位 */
	public static final int BAIDU=111;
	/** 高德定位 */
	public static final int GAODE=222;
}
