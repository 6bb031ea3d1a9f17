/*
 * Holds bookmarked questions under data.list, each with a title, asker, age, answer count and page
 * address.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 收藏的问答 (ask/collect/lists).
 */
public class AskSearchResultEntityModel {

	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<DataSecond> list;

		public List<DataSecond> getList() {
			return list;
		}
	}

	/** 一个收藏的问题 */
	public static class DataSecond {
		/**
		 * These fields start with a capital letter, unlike those of the other beans. Their getters
		 * still use the usual getX names.
		 */
		private String QuestionTitle;
		private String UserName;
		/** 提问时的孕周/年龄 */
		private String Ageyear;
		private String CommentCount;
		private String Url;

		public String getQuestionTitle() {
			return QuestionTitle;
		}

		public String getUserName() {
			return UserName;
		}

		public String getAgeyear() {
			return Ageyear;
		}

		public String getCommentCount() {
			return CommentCount;
		}

		public String getUrl() {
			return Url;
		}
	}
}
