/*
 * Holds the department-type reply: code, msg and a list of Type entries that each carry only a
 * name, read through getters.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 咨询的科室列表 (health/consumer/question/type)。
 */
public class HealthExpertEntity {
	private int code;
	private String msg;
	private List<Type> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Type> getData() {
		return data;
	}

	public static class Type {
		private String name;

		public String getName() {
			return name;
		}
	}
}
