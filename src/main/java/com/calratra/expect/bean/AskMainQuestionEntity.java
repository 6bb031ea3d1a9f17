/*
 * Holds one text string and one int image value, each with its own getter and setter; they start
 * as null and 0.
 */
package com.calratra.expect.bean;

/**
 * Describe:提问首页随机问题界面 Entity</br>
 */

public class AskMainQuestionEntity {
	private String QuestionText;
	private int QuestionImage;
	public String getQuestionText() {
		return QuestionText;
	}
	public void setQuestionText(String questionText) {
		QuestionText = questionText;
	}
	public int getQuestionImage() {
		return QuestionImage;
	}
	public void setQuestionImage(int questionImage) {
		QuestionImage = questionImage;
	}
}
