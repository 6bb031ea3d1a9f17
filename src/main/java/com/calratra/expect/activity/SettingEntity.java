/*
 * Models the gson-parsed push-settings response: a status code, a message and a list of Data
 * items, where each item carries an id, a name, a remark and an int switch.
 */
package com.calratra.expect.activity;

import java.util.List;

/**
 * push/lists 的返回，用 gson 解析：每一项是一个提醒开关（push 为 1 表示开）。
 */
public class SettingEntity {

	private int code;
	private String msg;
	/**
	 * Gson leaves this null when the response has no data array, so callers must check before
	 * iterating.
	 */
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {

		private String pushid;
		private String name;
		private String remark;
		private int push;

		public String getPushid() {
			return pushid;
		}

		public String getName() {
			return name;
		}

		public String getRemark() {
			return remark;
		}

		public int getPush() {
			return push;
		}
	}
}
