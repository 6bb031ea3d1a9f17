/*
 * Maps rows of the knowledge table. A row holds a timeline key, paired text, id and url fields for
 * a mother view and a baby view, keyword fields, a period and an int stat. KnowledageDAO selects
 * these rows by timeline and period.
 */
package com.calratra.expect.bean;

import org.kymjs.aframe.database.annotate.Table;

/**
 * The table name is fixed here, so renaming the class does not change which table KnowledageDAO
 * queries.
 */
@Table(name = "knowledge")
public class KnowledageEntity {
	/**
	 * Defaults to 0 until a value is set.
	 */
	private int id = 0;
	/**
	 * Held as a String, while KnowledageDAO receives an int; that is why its queries compare
	 * timeline against a quoted value.
	 */
	private String timeline = null; // 孕周
	private String motherstate = null; // 内容标题
	private String motherid = null; // 孕妈版id
	private String motherurl = null;
	private String babystate = null; // 内容标题
	private String babyid = null; // 胎宝版id
	private String babyurl = null;
	private String motherpic = null; // 孕妈飞入点
	private String keywords = null; // 内容标题
	private String keywordsurl = null;
	private String monther_fl = null; // 飞入点
	private String baby_fl = null; // 飞入点
	/**
	 * Matched in KnowledageDAO's WHERE clauses as a quoted value, in the same way as timeline.
	 */
	private String period;
	/**
	 * Defaults to 0 and is reached only through getStat and setStat.
	 */
	private int stat = 0;
	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public String getMonther_fl() {
		return monther_fl;
	}

	public void setMonther_fl(String monther_fl) {
		this.monther_fl = monther_fl;
	}

	public String getBaby_fl() {
		return baby_fl;
	}

	public void setBaby_fl(String baby_fl) {
		this.baby_fl = baby_fl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTimeline() {
		return timeline;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public String getMotherstate() {
		return motherstate;
	}

	public void setMotherstate(String motherstate) {
		this.motherstate = motherstate;
	}

	public String getMotherid() {
		return motherid;
	}

	public void setMotherid(String motherid) {
		this.motherid = motherid;
	}

	public String getMotherurl() {
		return motherurl;
	}

	public void setMotherurl(String motherurl) {
		this.motherurl = motherurl;
	}

	public String getBabystate() {
		return babystate;
	}

	public void setBabystate(String babystate) {
		this.babystate = babystate;
	}

	public String getBabyid() {
		return babyid;
	}

	public void setBabyid(String babyid) {
		this.babyid = babyid;
	}

	public String getBabyurl() {
		return babyurl;
	}

	public void setBabyurl(String babyurl) {
		this.babyurl = babyurl;
	}

	public String getMotherpic() {
		return motherpic;
	}

	public void setMotherpic(String motherpic) {
		this.motherpic = motherpic;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywordsurl() {
		return keywordsurl;
	}

	public void setKeywordsurl(String keywordsurl) {
		this.keywordsurl = keywordsurl;
	}

}
