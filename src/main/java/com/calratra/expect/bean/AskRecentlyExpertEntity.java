/*
 * Holds the experts a user consulted recently, each with id, name, avatar, department and
 * hospital, plus a total count.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 最近咨询过的专家 (health/list/latest)。
 */
public class AskRecentlyExpertEntity {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<AskRecentlyExpertItemList> list;
		/** 咨询过的专家总数 */
		private String count;

		public List<AskRecentlyExpertItemList> getList() {
			return list;
		}

		/**
		 * Returns the separate total field as a string; it is not derived from the list.
		 */
		public String getCount() {
			return count;
		}
	}

	/**
	 * One row of the list; only these five strings can be read.
	 */
	public static class AskRecentlyExpertItemList {
		private String expert_id;
		private String name;
		private String image;
		private String catalog_name;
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

		public String getCatalog_name() {
			return catalog_name;
		}

		public String getCompany_name() {
			return company_name;
		}
	}

	public static class Professional {
		private String professional_name;
	}

	public static class Field {
		private String field_name;
	}
}
