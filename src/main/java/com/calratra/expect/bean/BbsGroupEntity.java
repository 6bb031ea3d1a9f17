package com.calratra.expect.bean;

import java.util.List;

/**
 * forumlist 的返回: code, msg and the list of groups.
 */
public class BbsGroupEntity {

	private int code;
	private String msg;
	private List<BbsGroupItemEntity> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<BbsGroupItemEntity> getData() {
		return data;
	}
}
