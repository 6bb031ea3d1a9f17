/*
 * Carries a consultation's text and image list as one Serializable object.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 咨询的问题: 描述和图片, 随 Intent 传给聊天页。
 */
public class AskExpertChatQuestionEntitiy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * ArrayList is Serializable, so the image strings are written out together with the
	 * description.
	 */
	private ArrayList<String> images;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
}
