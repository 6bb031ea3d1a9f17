/*
 * Maps the pregnant_baobao table through the KJDB Table annotation: an id, a week label, baby
 * length and weight as floats, and an int timeline. TodayPregnancyGrowthDao selects rows by
 * timeline, matching it against a quoted number. Until set, the fields hold 0, null or 0.0f.
 */
package com.calratra.expect.bean;

import org.kymjs.aframe.database.annotate.Table;

@Table(name = "pregnant_baobao")
public class TodayPregnancyGrowthEntity {
	private int id=0;
	private String week=null;
	private float baobaolength=0.0f;
	private float weight=0.0f;
	private int timeline;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public float getBaobaolength() {
		return baobaolength;
	}

	public void setBaobaolength(float baobaolength) {
		this.baobaolength = baobaolength;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getTimeline() {
		return timeline;
	}

	public void setTimeline(int timeline) {
		this.timeline = timeline;
	}

}
