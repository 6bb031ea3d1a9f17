package com.calratra.expect.bean;

/**
 * 只关心 code 的返回（1 为成功）。
 */
public class CommonBean {
	private int code;

	public int getCode() {
		return code;
	}
}
