/*
 * Common start and stop methods through which Near2Location drives its current provider.
 */
package com.calratra.expect.activity.gaode;

public interface LocationMap {
	/**
	 * 请求定位
	 */
	void location();
	/**
	 * 停止定位
	 */
	void stopLocation();
}
