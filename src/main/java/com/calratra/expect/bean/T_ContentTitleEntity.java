/*
 * Simple name/value pair; both setters store the string as given, with no checks.
 */
package com.calratra.expect.bean;

/**
 * 文章栏目：name 为栏目名，value 为栏目页面地址。
 */
public class T_ContentTitleEntity {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
