/*
 * Serializable record of one saved article. title, url, typeid and typeName have both accessors,
 * while id has none and content and date are write-only here.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 收藏的文章，按 url 区分（T_ArticleCollectDAO）。同步时上传 typeid、typeName、title、url。
 */
public class T_ArticleCollectEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;
	private String url;
	/** 文章分类id */
	private String typeid;
	/** 文章分类名称 */
	private String typeName;
	/** 收藏时间 */
	private Date date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	/**
	 * Stores the Date reference as given, so mutating that Date object later also changes this
	 * record.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
}
