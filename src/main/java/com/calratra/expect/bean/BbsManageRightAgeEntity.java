/*
 * Holds the same-age forum list reply: a status code, a message and a list of items. Each item
 * pairs one parent Forum, with its name and app icon, with its child groups as BbsGroupItemEntity
 * objects. Every value is read through getters only.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * 同龄圈列表 (forumlist?show_type=1): each item is a parent forum with its child groups in ch.
 */
public class BbsManageRightAgeEntity {

	private int code;
	private String msg;
	private ArrayList<Item> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<Item> getData() {
		return data;
	}

	public static class Item {
		private Forum forum;
		private ArrayList<BbsGroupItemEntity> ch;

		public Forum getForum() {
			return forum;
		}

		public ArrayList<BbsGroupItemEntity> getCh() {
			return ch;
		}
	}

	public static class Forum {
		private String name;
		private String app_icon;

		public String getName() {
			return name;
		}

		public String getApp_icon() {
			return app_icon;
		}
	}
}
