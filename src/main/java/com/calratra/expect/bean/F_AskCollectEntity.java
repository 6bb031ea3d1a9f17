/*
 * Holds one collected question row. Title, content, author, birthday, view count, reply count and
 * creation date are strings, next to the url and the collect time as a Date. Only url can be read
 * back here; the rest are setters only.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 收藏的问题，按 url 区分（F_AskCollectDAO）。
 */
public class F_AskCollectEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;
	private String userName;
	private String birthday;
	/**
	 * Views and replies are stored as the strings received, not as numbers.
	 */
	private String views;
	private String replies;
	private String createDate;
	private String url;
	/** 收藏时间 */
	private Date date;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
