/*
 * Holds the second-level categories of one question category, each with its id, its name and its
 * parent's id.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问答一级分类下的二级分类 (ask/label/list); 每个 Data 作为分类页 ViewPager 的一页。
 */
public class AskClassFirstLevelEntity implements Serializable {

	/**
	 * Both the outer class and Data are Serializable. Java serialization needs this for the whole
	 * object, including each list element.
	 */
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private List<Data> data;

	public int getCode() {
		return code;
	}

	public List<Data> getData() {
		return data;
	}

	/**
	 * 一个二级分类; firstId 是它所属的一级分类。
	 */
	public static class Data implements Serializable {

		private static final long serialVersionUID = 1L;

		private int id;
		private String name;
		private int firstId;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getFirstId() {
			return firstId;
		}

		public void setFirstId(int firstId) {
			this.firstId = firstId;
		}
	}
}
