/*
 * One question category with a numeric id, a name and an image address, all read-only.
 */
package com.calratra.expect.bean;

/**
 * 问答的一个分类(搜索页的分类列表)。
 */
public class AskCategroyEntity {
	private int id;
	private String name;
	private String imgUrl;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
