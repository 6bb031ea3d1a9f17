package com.calratra.expect.bean;

import org.kymjs.aframe.database.annotate.Table;

/**
 * 孕期手册中某一周的照片（calratra.db 的 manual 表），week 为孕周，picUrl 为本地路径或上传后的地址。
 */
@Table(name = "manual")
public class ManualEntityNew {

	private int id;
	private int week;
	private String picUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
