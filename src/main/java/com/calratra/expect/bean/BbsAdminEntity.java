/*
 * Holds a forum's administrators, each with a user id, nickname and avatar; code and msg have no
 * getters.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 圈子管理员 (bbs/list/manager).
 */
public class BbsAdminEntity {

	private int code;
	private String msg;
	private List<Admin> data;

	public List<Admin> getData() {
		return data;
	}

	public static class Admin {
		private String uid;
		private String NickName;
		private String img_url;

		public String getUid() {
			return uid;
		}

		public String getNickName() {
			return NickName;
		}

		public String getImg_url() {
			return img_url;
		}
	}
}
