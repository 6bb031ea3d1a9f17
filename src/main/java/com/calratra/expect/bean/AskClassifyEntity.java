/*
 * Pairs an int image value with a text label; the QuestionText and QuestionImage accessors read
 * and write the ClassifyText and ClassifyImage fields.
 */
package com.calratra.expect.bean;

/**
 * Describe:提问 问题分类 Entity</br>
 */

public class AskClassifyEntity {
	private int ClassifyImage;
	private String ClassifyText;
	public String getQuestionText() {
		return ClassifyText;
	}
	public void setQuestionText(String questionText) {
		ClassifyText = questionText;
	}
	public int getQuestionImage() {
		return ClassifyImage;
	}
	public void setQuestionImage(int questionImage) {
		ClassifyImage = questionImage;
	}
}
