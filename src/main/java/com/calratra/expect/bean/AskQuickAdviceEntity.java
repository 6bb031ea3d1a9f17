/*
 * Holds consultation departments as a tree: each Item has an id, a name and a childList of the
 * same Item type.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * 咨询的科室, 两级 (一级科室和它的 childList)。
 */
public class AskQuickAdviceEntity {
	private ArrayList<Item> data;

	public ArrayList<Item> getData() {
		return data;
	}

	public static class Item {
		private String id;
		private String name;
		private ArrayList<Item> childList;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public ArrayList<Item> getChildList() {
			return childList;
		}
	}
}
