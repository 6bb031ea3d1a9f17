/*
 * Holds the search page's category list, each entry an AskCategroyEntity, along with a code and a
 * message.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 搜索页的分类列表 (3g/label/get)。
 */
public class AskSearchClassifyEntity {
	private int code;
	private String msg;
	private List<AskCategroyEntity> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<AskCategroyEntity> getData() {
		return data;
	}
}
