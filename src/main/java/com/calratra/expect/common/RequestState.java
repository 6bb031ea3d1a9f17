package com.calratra.expect.common;

/**
 *
 * 设置请求结果的接口
 */
public interface RequestState {
	
	int SUCCESS = 1;
	
	int FAIL = 2;
	
	int LOAD = 3;
	/**
	 * 请求的状态
	 * @Description:设置请求状态
	 * @param state 请求的状态 SUCCESS,FAIL,LOAD
	 */
	public void requestState(int state);

}
