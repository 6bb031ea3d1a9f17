/*
 * Groups fetal movement count records in a list handed in through the constructor; each nested
 * item is Serializable and keeps its start time, duration, pregnancy week and count as settable
 * text, with a read-only id.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 胎动记录列表。每条记录是一次计数（fetalmovement.db）。
 */
public class U_FetalMovementEntity {
	/**
	 * Holds the same list object the caller passed in, so later changes to that list show through
	 * the getter.
	 */
	private List<U_FetalMovementItem> fetalMovementItems;

	/**
	 * 一次胎动计数：开始时间 "yy/MM/dd HH点"，用时 "mm:ss"，孕周和次数。
	 */
	public static class U_FetalMovementItem implements Serializable {
		private int id;
		private String dateTime;
		private String duration;
		private String weeks;
		private String movements;

		public int getId() {
			return id;
		}

		public String getDateTime() {
			return dateTime;
		}

		public void setDateTime(String dateTime) {
			this.dateTime = dateTime;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getWeeks() {
			return weeks;
		}

		public void setWeeks(String weeks) {
			this.weeks = weeks;
		}

		public String getMovements() {
			return movements;
		}

		public void setMovements(String movements) {
			this.movements = movements;
		}
	}

	public U_FetalMovementEntity(List<U_FetalMovementItem> fetalMovementItems) {
		super();
		this.fetalMovementItems = fetalMovementItems;
	}

	public List<U_FetalMovementItem> getFetalMovementItems() {
		return fetalMovementItems;
	}
}
