/*
 * Response envelope with a status code, a message and a list of keyword labels; it has no setters
 * or constructors, so its fields are filled only by reflection-based deserialization.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 按预产期推荐的热门搜索词 (ask/getkeywordbybirth)。
 */
public class SearchLabelEnitiy {
	private int code;
	private String msg;
	/**
	 * null when the response carries no data.
	 */
	private List<Label> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Label> getData() {
		return data;
	}

	public static class Label {
		private String keyword;

		public String getKeyword() {
			return keyword;
		}
	}
}
