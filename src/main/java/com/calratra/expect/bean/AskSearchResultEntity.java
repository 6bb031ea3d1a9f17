/*
 * Holds question search results. Each entry in data has an id, title, asker, child age, display
 * time and page address, all read-only strings.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 问题搜索结果 (ask/list/search)。
 */
public class AskSearchResultEntity {
	private int code;
	private String msg;
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String questionID;
		private String questionTitle;
		private String userName;
		/** 宝宝年龄, 例如 "宝宝1岁2个月" */
		private String ageyear;
		/**
		 * A display-ready time string; nothing here parses it.
		 */
		private String showCreateTime;
		/** 问题的 H5 页 */
		private String siteurl;

		public String getQuestionID() {
			return questionID;
		}

		public String getQuestionTitle() {
			return questionTitle;
		}

		public String getUserName() {
			return userName;
		}

		public String getAgeyear() {
			return ageyear;
		}

		public String getShowCreateTime() {
			return showCreateTime;
		}

		public String getSiteurl() {
			return siteurl;
		}
	}
}
