/*
 * Single-row push state; id has no accessor.
 */
package com.calratra.expect.bean;

/**
 * 推送的标签和别名状态，只存一行。
 * tag 为 "1" 表示已为推送添加过标签；isAlias 表示用户id已注册为别名。
 */
public class TagAndAlias {

	private int id;
	private String tag;
	/**
	 * This is a boxed Boolean, so getIsAlias can return null, and unboxing it in a condition then
	 * throws NullPointerException.
	 */
	private Boolean isAlias;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Boolean getIsAlias() {
		return isAlias;
	}

	public void setIsAlias(Boolean isAlias) {
		this.isAlias = isAlias;
	}
}
