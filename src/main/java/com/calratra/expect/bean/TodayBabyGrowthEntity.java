/*
 * Maps the baobao_std table through the KJDB Table annotation: an int id plus year age, month age,
 * and weight and length for girls and for boys. Every measurement is kept as a string, so callers
 * must parse the figures before any arithmetic. monthage is the column TodayBabyGrowthDao filters
 * on, and it compares it against a quoted value.
 */
package com.calratra.expect.bean;

import org.kymjs.aframe.database.annotate.Table;

@Table(name = "baobao_std")
public class TodayBabyGrowthEntity {
	private int id;
	/**
	 * 年龄
	 */
    private String yearage;
    /**
     * 月龄
     */
	private String monthage;
	/**
	 * 女孩体重 
	 */
	private String weightgril;
	/**
	 * 男孩体重
	 */
	private String weightboy;
	/**
	 * 女孩身长
	 */
	private String hightgril;
	/**
	 * 男孩身长
	 */
	private String hightboy;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getYearage() {
		return yearage;
	}
	public void setYearage(String yearage) {
		this.yearage = yearage;
	}
	public String getMonthage() {
		return monthage;
	}
	public void setMonthage(String monthage) {
		this.monthage = monthage;
	}
	public String getWeightboy() {
		return weightboy;
	}
	public void setWeightboy(String weightboy) {
		this.weightboy = weightboy;
	}
	public String getWeightgril() {
		return weightgril;
	}
	public void setWeightgril(String weightgril) {
		this.weightgril = weightgril;
	}
	public String getHightboy() {
		return hightboy;
	}
	public void setHightboy(String hightboy) {
		this.hightboy = hightboy;
	}
	public String getHightgril() {
		return hightgril;
	}
	public void setHightgril(String hightgril) {
		this.hightgril = hightgril;
	}
	

}
