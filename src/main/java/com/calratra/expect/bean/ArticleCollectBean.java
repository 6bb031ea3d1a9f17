/*
 * ExtData has setters but no getters, so a filled-in bookmark can be read back only through
 * reflection.
 */
package com.calratra.expect.bean;

/**
 * 文章收藏的同步格式。
 */
public class ArticleCollectBean {

	/**
	 * 上传的一条文章收藏：fl 分类id，flname 分类名，title 标题，htmlUrl 文章地址。
	 */
	public static class ExtData {
		private String fl;
		private String flname;
		private String title;
		private String htmlUrl;

		public void setFl(String fl) {
			this.fl = fl;
		}

		public void setFlname(String flname) {
			this.flname = flname;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setHtmlUrl(String htmlUrl) {
			this.htmlUrl = htmlUrl;
		}
	}
}
