/*
 * Models the encyclopedia reply in three nested levels: data lists the tabs, each tab's list holds
 * named groups, and each group's list holds articles with a title and a URL to open. code is the
 * only status field kept.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 孕育百科（cms/zhishi/lists）：每个 Catid 是一个页签（备孕、怀孕、分娩、育儿），
 * 页签内按 Group 分组，每组若干文章 Item。
 */
public class EncyclopediaEntity {

	private int code;
	private List<Catid> data;

	public int getCode() {
		return code;
	}

	public List<Catid> getData() {
		return data;
	}

	public static class Catid {
		private String name;
		private List<Group> list;

		public String getName() {
			return name;
		}

		public List<Group> getList() {
			return list;
		}
	}

	public static class Group {
		private String name;
		private List<Item> list;

		public String getName() {
			return name;
		}

		public List<Item> getList() {
			return list;
		}
	}

	public static class Item {
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
