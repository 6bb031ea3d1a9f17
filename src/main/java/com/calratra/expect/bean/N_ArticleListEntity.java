/*
 * The outer class only carries the list handed to its constructor, while the nested item class is
 * the row type whose public fields the database layer maps through @Table.
 */
package com.calratra.expect.bean;

import org.kymjs.aframe.database.annotate.Table;

import java.util.List;

/**
 * 孕期手册每周文章列表，文章来自 edm.db 的 n_article 表（Code = 10001 + 周序号）。
 */
public class N_ArticleListEntity {

	private List<N_ArticleListItem> articleListItems;

	public N_ArticleListEntity(List<N_ArticleListItem> articleListItems) {
		// Stores the caller's list itself, not a copy.
		this.articleListItems = articleListItems;
	}

	public List<N_ArticleListItem> getArticleListItems() {
		return articleListItems;
	}

	/**
	 * 一篇文章；content 中的 "\n" 两个字符表示换行。
	 */
	@Table(name = "n_article")
	public static class N_ArticleListItem {
		public int id;
		public int code;
		public String title;
		public String content;
	}
}
