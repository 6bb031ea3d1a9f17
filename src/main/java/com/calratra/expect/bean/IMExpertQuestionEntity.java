/*
 * Stores one question to an expert and its answer: userId, expertId, the question with its type
 * and time, and the answer with its time. Only question, answer and answerDate can be read back
 * here; the other values are write-only.
 */
package com.calratra.expect.bean;

import java.util.Date;

/**
 * 向专家提的问题和专家的回答, 存在本地 (IMExpertQuestionDAO)。
 */
public class IMExpertQuestionEntity {
	/**
	 * Row key, with no accessor here.
	 */
	private int id;
	private String userId;
	private String expertId;
	private String question;
	private String type;
	private Date questionDate;
	private String answer;
	private Date answerDate;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setExpertId(String expertId) {
		this.expertId = expertId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setQuestionDate(Date questionDate) {
		this.questionDate = questionDate;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Date getAnswerDate() {
		return answerDate;
	}

	public void setAnswerDate(Date answerDate) {
		this.answerDate = answerDate;
	}
}
