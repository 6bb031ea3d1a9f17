package com.calratra.expect.bean;

import java.util.List;

/**
 * forumlist?fid= 的返回: the one group asked for, in data.
 */
public class BbsGroupItemEntites {

	private int code;
	private String msg;
	private List<BbsGroupItemEntity> data;

	public int getCode() {
		return code;
	}

	public List<BbsGroupItemEntity> getData() {
		return data;
	}
}
