/*
 * Parses a list of bookmarked articles. Each entry in data.list has an ext_data with the column id
 * and name, the title and the page address, all read-only strings.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 收藏的文章 (relation/collect/list).
 */
public class ArticleCollectModel {

	/**
	 * code and msg have no getters, so callers can reach only data.
	 */
	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<DataSmall> list;

		public List<DataSmall> getList() {
			return list;
		}
	}

	/** 一篇收藏的文章 */
	public static class DataSmall {
		private ExtData ext_data;

		public ExtData getExt_data() {
			return ext_data;
		}
	}

	public static class ExtData {
		/** 栏目 id */
		private String fl;
		/** 栏目名 */
		private String flname;
		private String title;
		private String htmlUrl;

		public String getFl() {
			return fl;
		}

		public String getFlname() {
			return flname;
		}

		public String getTitle() {
			return title;
		}

		public String getHtmlUrl() {
			return htmlUrl;
		}
	}
}
