/*
 * Serializable value holder for one picture. No serialVersionUID is declared, so the serialization
 * id is computed from the class shape and changes whenever its members change.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

/**
 * 图片浏览器的一张图片：原图地址、缩略图地址、标题和说明。
 */
public class ShortcutPictureEntity implements Serializable {
	private int id;
	private String imageUrl;
	private String tidyImageUrl;
	private String title;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTidyImageUrl() {
		return tidyImageUrl;
	}

	public void setTidyImageUrl(String tidyImageUrl) {
		this.tidyImageUrl = tidyImageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * content has a getter but no setter, so it stays null unless it is filled by reflection.
	 */
	public String getContent() {
		return content;
	}
}
