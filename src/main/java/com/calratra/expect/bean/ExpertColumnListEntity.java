/*
 * Models the expert-column list reply, with code and msg for status. data wraps a list of Item
 * columns, each with a title, description, cover image, a URL to open and an ExpertInfo.
 * ExpertInfo names the expert by id, name, photo and company. Everything is read through getters.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 专家专栏列表 (health/expert/getcolumnlist)。
 */
public class ExpertColumnListEntity {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Item> list;

		public List<Item> getList() {
			return list;
		}
	}

	public static class Item {
		private String title;
		private String description;
		private String image;
		private String url;
		private ExpertInfo expertInfo;

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}

		public ExpertInfo getExpertInfo() {
			return expertInfo;
		}
	}

	public static class ExpertInfo {
		/**
		 * expert_id is a string like every other field here, so compare it as text.
		 */
		private String expert_id;
		private String name;
		private String image;
		private String company_name;

		public String getExpert_id() {
			return expert_id;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getCompany_name() {
			return company_name;
		}
	}
}
