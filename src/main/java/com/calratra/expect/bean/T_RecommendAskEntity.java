/*
 * Plain four-string holder for one recommended question: id, title, answer excerpt and detail
 * address, each stored and returned unchanged. No field is checked, so null values pass straight
 * through.
 */
package com.calratra.expect.bean;

/**
 * 首页推荐的问答（标题、回答摘要、详情地址）。
 */
public class T_RecommendAskEntity {

	private String questionID;
	private String questionTitle;
	private String comment;
	private String url;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
