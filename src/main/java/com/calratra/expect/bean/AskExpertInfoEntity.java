/*
 * Holds an expert's profile: identity, titles, department, hospital, rating, visit count,
 * introduction, and two lists of one-name objects for qualifications and specialties.
 * AskResultExpertInfoEntity reuses the Data type for the expert assigned to a consultation.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 专家详情 (health/expert/getdetail); Data 也是咨询分配专家时 expertinfo 的内容。
 */
public class AskExpertInfoEntity {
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

	/**
	 * pv is the only number in Data; every other value, the rating included, is a string.
	 */
	public static class Data {
		/** 专家 id, 也是专家的聊天用户名 (含 "expert_") */
		private String expert_id;
		/**
		 * A second id field next to expert_id. Each has its own getter, so check which one a
		 * caller reads.
		 */
		private String expertid;
		private String name;
		/** 头像, 地址里有 [model] 占位 */
		private String image;
		private String type_name;
		/** 职称 */
		private String expert_type_name;
		private String catalogid;
		/** 科室 */
		private String catalog_name;
		/** 医院 */
		private String company_name;
		/** 好评率 */
		private String goodComment;
		/** 总访问 */
		private int pv;
		private String introduction;
		private List<Professional> professional;
		/** 擅长 */
		private List<Field> field;

		public String getExpert_id() {
			return expert_id;
		}

		public String getExpertid() {
			return expertid;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getType_name() {
			return type_name;
		}

		public String getExpert_type_name() {
			return expert_type_name;
		}

		public String getCatalogid() {
			return catalogid;
		}

		public String getCatalog_name() {
			return catalog_name;
		}

		public String getCompany_name() {
			return company_name;
		}

		public String getGoodComment() {
			return goodComment;
		}

		public int getPv() {
			return pv;
		}

		public String getIntroduction() {
			return introduction;
		}

		public List<Professional> getProfessional() {
			return professional;
		}

		public List<Field> getField() {
			return field;
		}
	}

	public static class Field {
		private String field_name;

		public String getField_name() {
			return field_name;
		}
	}

	public static class Professional {
		private String professional_name;

		public String getProfessional_name() {
			return professional_name;
		}
	}
}
