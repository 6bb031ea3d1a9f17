/*
 * Wraps a list of TodayItem whose only value, daystart, is text, so numeric use needs parsing;
 * data is null when absent.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 每日知识列表（cms/today/list），每项带开始的时间轴天数 daystart。
 */
public class TodayEntity {

	private List<TodayItem> data;

	public List<TodayItem> getData() {
		return data;
	}

	public static class TodayItem {
		private String daystart;

		public String getDaystart() {
			return daystart;
		}
	}
}
