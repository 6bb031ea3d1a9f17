/*
 * Holds a response envelope made of an int code, a message string and a HotPostsList payload that
 * wraps a list of HotPostsEntity items. Callers reach the items through
 * getData().getHotPostsEntities(). data stays null unless it is given to the constructor or to
 * setData.
 */
package com.calratra.expect.bean;

import java.util.List;

public class HotPostsListEntites {

	private int code;
	private String msg;
	private HotPostsList data = null;
	
	public HotPostsListEntites() {
		super();
	}

	public HotPostsListEntites(HotPostsList hotPostsEntities) {
		super();
		this.data = hotPostsEntities;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public HotPostsList getData() {
		return data;
	}

	public void setData(HotPostsList data) {
		this.data = data;
	}
	
	/**
	 * Static nested, so it can be built without an outer instance. Its one field is the list,
	 * exposed under the getter and setter names below.
	 */
	public static class HotPostsList
	{
		List<HotPostsEntity> list = null;

		public HotPostsList(List<HotPostsEntity> hotPostsEntities) {
			super();
			this.list = hotPostsEntities;
		}

		public List<HotPostsEntity> getHotPostsEntities() {
			return list;
		}

		public void setHotPostsEntities(List<HotPostsEntity> hotPostsEntities) {
			this.list = hotPostsEntities;
		}
		
	}
	
}
