/*
 * Lets an object be told whether to check its requests and report that setting.
 */
package com.calratra.expect.common;

/**
 * 
 * 是否检查请求的接口
 */
public interface CheckReqest {
	
	/**
	 * 设置是否检查
	 * @param checkReqest
	 */
	public void setCheckRequest(boolean checkReqest);
	
	public boolean isCheckRequest();

}
