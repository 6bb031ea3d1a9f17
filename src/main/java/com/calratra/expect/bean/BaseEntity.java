/*
 * Read-only status code and message of a reply, with no data field.
 */
package com.calratra.expect.bean;

/**
 * 服务端返回的通用结果: code 和 msg。
 */
public class BaseEntity {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
