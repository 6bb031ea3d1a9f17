/*
 * Near2Location passes this callback on to the provider it creates.
 */
package com.calratra.expect.activity.gaode;

/**
 * 定位结果回调接口，返回经纬度和地址信息
 */
public interface LocationCallBack {
	void getLocation(Double latitude,Double longitude);
	void getAddress(String address);
}
