/*
 * Holds the consult-submit reply as code, msg and a Data object whose only value is the new
 * consult id as an int.
 */
package com.calratra.expect.bean;

/**
 * 提交咨询的结果: data.consultId 是新咨询的 id。
 */
public class ConlustQuickEntity {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int consultId;

		public int getConsultId() {
			return consultId;
		}
	}
}
