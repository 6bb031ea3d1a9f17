/*
 * Entity for the user_msg table, with an int id and String fields for relation, a reserved value,
 * two dates and apStateVersion. Each field is read and written through a plain getter and setter.
 */
package com.calratra.expect.bean;

import org.kymjs.aframe.database.annotate.Table;

/**
 * KJDB stores this type in the table named here, not in one named after the class.
 */
@Table(name = "user_msg")
public class UserMsgEntity {

	private int id;

	private String relation;
	private String userMsgReserved;
	/**
	 * 选择日期*/
	private String selectUseDate=null;

	public String getApStateVersion() {
		return apStateVersion;
	}

	public void setApStateVersion(String apStateVersion) {
		this.apStateVersion = apStateVersion;
	}

	/**
	 * Declared after its accessors, which Java allows. Null is already Java's default for fields,
	 * so the explicit initialisers here change nothing.
	 */
	private String apStateVersion=null;
	/**
	 * 上次日期(修改婴儿时间判断用)*/
	private String useDate=null;

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getUserMsgReserved() {
		return userMsgReserved;
	}

	public void setUserMsgReserved(String userMsgReserved) {
		this.userMsgReserved = userMsgReserved;
	}

	public String getUseDate() {
		return useDate;
	}

	public void setUseDate(String useDate) {
		this.useDate = useDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSelectUseDate() {
		return selectUseDate;
	}

	public void setSelectUseDate(String selectUseDate) {
		this.selectUseDate = selectUseDate;
	}

}
