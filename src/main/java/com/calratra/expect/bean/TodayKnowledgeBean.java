/*
 * Envelope filled by deserialization. code is compared as text, and each TodayKnowledge item
 * exposes code, cycle, date and url read-only.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 每日知识分页（cms/today/lists2?catalog=）。code 为 "true" 时有效，每项一页网页。
 */
public class TodayKnowledgeBean {

	private String code;
	private List<TodayKnowledge> data;

	public String getCode() {
		return code;
	}

	public List<TodayKnowledge> getData() {
		return data;
	}

	public static class TodayKnowledge {
		private String code;
		private String cycle;
		private String date;
		private String url;
		/** 页面加载完后注入的脚本，本地设置 */
		private String insertJs;

		public String getCode() {
			return code;
		}

		public String getCycle() {
			return cycle;
		}

		public String getDate() {
			return date;
		}

		public String getUrl() {
			return url;
		}

		public String getInsertJs() {
			return insertJs;
		}

		/**
		 * insertJs is the only field with a setter; it is null after parsing until the program
		 * assigns a script for that page.
		 */
		public void setInsertJs(String insertJs) {
			this.insertJs = insertJs;
		}
	}
}
