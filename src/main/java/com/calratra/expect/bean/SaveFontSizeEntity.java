package com.calratra.expect.bean;

/**
 * 帖子正文字体大小, kept as the single row id 1 of calratra.db (SaveFontSizeEntityDAO).
 */
public class SaveFontSizeEntity {

	private int id;
	/** 字号 (AppConfig.FONT_SIZE 中的值) */
	private int size;
	/** 字号在 AppConfig.FONT_SIZE 中的位置 */
	private int postion;

	public void setId(int id) {
		this.id = id;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}
}
