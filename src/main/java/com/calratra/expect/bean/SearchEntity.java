/*
 * Carries one search hit entirely as strings: the question, the asker's name, picture, age and
 * month, and the best reply with its author or expert name and a count. Every field has a getter
 * and setter that store and return it unchanged, so nothing is parsed or checked here.
 */
package com.calratra.expect.bean;

/**
 * 问答搜索 (ask/search) 的一条结果。
 */
public class SearchEntity {
	private String questionID;
	private String questionTitle;
	private String userName;
	/** 提问者头像 */
	private String pic;
	private String age;
	private String month;
	/** 2 普通用户回答, 3 专家回答 */
	private String operateStatus;
	/** 最佳回答 */
	private String comment;
	private String commentUserName;
	private String expertName;
	/**
	 * commentCount is text, so any arithmetic or ordering on it needs parsing first, and parsing
	 * fails on null or non-digit values.
	 */
	private String commentCount;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getOperateStatus() {
		return operateStatus;
	}

	/**
	 * operateStatus is text, so its documented values must be matched as the strings "2" and "3",
	 * not as numbers; an unset value stays null and matches neither.
	 */
	public void setOperateStatus(String operateStatus) {
		this.operateStatus = operateStatus;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public String getExpertName() {
		return expertName;
	}

	public void setExpertName(String expertName) {
		this.expertName = expertName;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
}
