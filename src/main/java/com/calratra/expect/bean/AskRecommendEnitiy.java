/*
 * Plain data holder for one recommended question: its id, title, description and picture, the
 * asker's nickname, the reply count, the reply text and the replier's id and name, plus an expert
 * id and an inc value. Every field is a String with a matching getter and setter and no checks, so
 * any field left unset reads back as null.
 */
package com.calratra.expect.bean;

public class AskRecommendEnitiy {

	private String QuestionID;
	private String QuestionDesc;// 问题描述
	private String UserName;// 用户昵称
	/**
	 * The reply count is kept as text, so callers must parse it before doing arithmetic;
	 * Integer.parseInt throws on a null or non-numeric value.
	 */
	private String CommentCount;// 回复数量
	private String Comment;// 回复内容
	private String CommentUserID;// 回复角色id
	private String CommentUserName;// 回复角色名称
	private String ExpertID;// 专家ID
	private String QuestionTitle;
	private String Pic;
	/**
	 * inc carries no comment or check here; AskRecommendListEntities keeps an inc field of its own
	 * beside its list.
	 */
	private String inc;

	public String getInc() {
		return inc;
	}

	public void setInc(String inc) {
		this.inc = inc;
	}

	public String getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}

	public String getQuestionDesc() {
		return QuestionDesc;
	}

	public void setQuestionDesc(String questionDesc) {
		QuestionDesc = questionDesc;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getCommentUserID() {
		return CommentUserID;
	}

	public void setCommentUserID(String commentUserID) {
		CommentUserID = commentUserID;
	}

	public String getCommentUserName() {
		return CommentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		CommentUserName = commentUserName;
	}

	public String getExpertID() {
		return ExpertID;
	}

	public void setExpertID(String expertID) {
		ExpertID = expertID;
	}

	public String getQuestionTitle() {
		return QuestionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}

	public String getPic() {
		return Pic;
	}

	public void setPic(String pic) {
		Pic = pic;
	}

}
