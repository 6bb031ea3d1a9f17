/*
 * Carries the values one home page needs for a single day, filled by setters and read back
 * unchanged. Nothing here derives one field from another: date is not computed from timeLine, and
 * week, number_day, month and period are not checked against each other, so the code that builds
 * the object must keep them consistent.
 */
package com.calratra.expect.bean;

/**
 * 首页一天页面的数据：时间轴上的第几天、对应日期（y-M-d，不补零）、孕周/第几天等。
 */
public class T_MainPagerAdaterContentEntity {

	private String day;
	private String date;
	private String recommendUrl;
	private String todayUrl;
	private int timeLine;
	private int week;
	private int number_day;
	private int month;
	/**
	 * Each page object holds its own copy of todayTimeLine next to its timeLine, and an existing
	 * page keeps its old value until this setter is called again.
	 */
	private int todayTimeLine;
	private int period;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}

	public String getTodayUrl() {
		return todayUrl;
	}

	public void setTodayUrl(String todayUrl) {
		this.todayUrl = todayUrl;
	}

	public int getTimeLine() {
		return timeLine;
	}

	public void setTimeLine(int timeLine) {
		this.timeLine = timeLine;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getNumber_day() {
		return number_day;
	}

	public void setNumber_day(int number_day) {
		this.number_day = number_day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getTodayTimeLine() {
		return todayTimeLine;
	}

	public void setTodayTimeLine(int todayTimeLine) {
		this.todayTimeLine = todayTimeLine;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}
}
