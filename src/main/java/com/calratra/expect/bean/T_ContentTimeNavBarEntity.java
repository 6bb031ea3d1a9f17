/*
 * Describes one day cell of the date bar: text fields for the date, day, month and display label,
 * integer week and day numbers, a state code and a today flag. Every accessor stores or returns
 * its value unchanged.
 */
package com.calratra.expect.bean;

/**
 * 日期导航条上的一天。state：1 今天，2 其它日子，3 不可选。
 */
public class T_ContentTimeNavBarEntity {

	private String date;
	private String day;
	private String month;
	private String showDate;
	private int week;
	private int number_day;
	/**
	 * state and today are set separately and nothing here keeps them in step, so state 1 and today
	 * true can disagree unless the builder sets both.
	 */
	private int state;
	private boolean today;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}
}
