/*
 * Wraps one image URL of a post floor, with a getter and a setter.
 */
package com.calratra.expect.bean;

/**
 * 帖子中的一张图片.
 */
public class ImageEntity {

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
