package com.calratra.expect.framework.common;

/**
 * 缓存请求返回接口
 */
public interface ICacheCallBack {
	<T> T requestCacheDataAndCallBack();
}
