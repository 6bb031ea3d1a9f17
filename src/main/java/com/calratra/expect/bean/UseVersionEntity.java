/*
 * Records one app version by name and code with a date; the values are only set, and the id is
 * never assigned here.
 */
package com.calratra.expect.bean;

import java.util.Date;

/**
 * 使用过的版本（calratra.db）。
 */
public class UseVersionEntity {
	private int id;
	private String version_name;
	private String version_code;
	private Date date;

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
