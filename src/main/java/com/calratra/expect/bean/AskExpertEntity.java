/*
 * Holds the reply for the asking screen: an int status code, a message, an int current time value
 * and a list of expert entries. Each Data entry stores one expert's profile fields and reuses the
 * Professional and Field types nested in AskRecentlyExpertEntity for its two lists. Data is an
 * inner (non-static) class, so instances built outside this class need an outer instance, as in
 * outer.new Data(). Accessors only store and return fields, and nothing here validates or links
 * values.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * Describe:提问界面 Entity</br>
 */

public class AskExpertEntity {
	private int code;
	private String msg;
	private List<Data> data;//期望专家
	/**
	 * Stored as an int, so it reads 0 until set; nothing here fills it from a clock.
	 */
	private int currtime;//当前时间
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public List<Data> getData() {
		return data;
	}
	public void setData(List<Data> data) {
		this.data = data;
	}
	public int getCurrtime() {
		return currtime;
	}
	public void setCurrtime(int currtime) {
		this.currtime = currtime;
	}
	
	public class Data{
		/**
		 * expertid and expert_id are two separate fields with their own accessors; neither setter
		 * touches the other, so callers must read whichever one the data source filled.
		 */
		private String expertid;
		private String name;
		private String sex;
		private String company;
		private String catalogid;
		private String image;
		private String e_type;
		private String introduction;
		private String expert_type;
		private String company_name;
		private String expert_type_name;
		private String catalog_name;
		/**
		 * The element types belong to AskRecentlyExpertEntity, so changes to those nested classes
		 * change what this list holds; the list is null until setProfessional runs.
		 */
		private List<AskRecentlyExpertEntity.Professional> professional;
		private List<AskRecentlyExpertEntity.Field> field;
		private String goodComment;
		/**
		 * pv is an int while goodComment is a String, so an unset pv reads as 0 but an unset
		 * goodComment reads as null.
		 */
		private int pv;
		private String expert_id;
		private String type_name;
		public String getExpertid() {
			return expertid;
		}
		public void setExpertid(String expertid) {
			this.expertid = expertid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSex() {
			return sex;
		}
		public void setSex(String sex) {
			this.sex = sex;
		}
		public String getCompany() {
			return company;
		}
		public void setCompany(String company) {
			this.company = company;
		}
		public String getCatalogid() {
			return catalogid;
		}
		public void setCatalogid(String catalogid) {
			this.catalogid = catalogid;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getE_type() {
			return e_type;
		}
		public void setE_type(String e_type) {
			this.e_type = e_type;
		}
		public String getIntroduction() {
			return introduction;
		}
		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}
		public String getExpert_type() {
			return expert_type;
		}
		public void setExpert_type(String expert_type) {
			this.expert_type = expert_type;
		}
		public String getCompany_name() {
			return company_name;
		}
		public void setCompany_name(String company_name) {
			this.company_name = company_name;
		}
		public String getExpert_type_name() {
			return expert_type_name;
		}
		public void setExpert_type_name(String expert_type_name) {
			this.expert_type_name = expert_type_name;
		}
		public String getCatalog_name() {
			return catalog_name;
		}
		public void setCatalog_name(String catalog_name) {
			this.catalog_name = catalog_name;
		}
		public List<AskRecentlyExpertEntity.Professional> getProfessional() {
			return professional;
		}
		public void setProfessional(List<AskRecentlyExpertEntity.Professional> professional) {
			this.professional = professional;
		}
		public List<AskRecentlyExpertEntity.Field> getField() {
			return field;
		}
		public void setField(List<AskRecentlyExpertEntity.Field> field) {
			this.field = field;
		}
		public String getGoodComment() {
			return goodComment;
		}
		public void setGoodComment(String goodComment) {
			this.goodComment = goodComment;
		}
		public int getPv() {
			return pv;
		}
		public void setPv(int pv) {
			this.pv = pv;
		}
		public String getExpert_id() {
			return expert_id;
		}
		public void setExpert_id(String expert_id) {
			this.expert_id = expert_id;
		}
		public String getType_name() {
			return type_name;
		}
		public void setType_name(String type_name) {
			this.type_name = type_name;
		}
		
		
		
	}
	
	
}
