/*
 * Wraps one contraction record for storage and for passing between screens: the nested item is
 * Serializable, its start time and duration text can be set, and its id is only read.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

/**
 * 宫缩记录（contractions.db）。
 */
public class U_ContractionsEntity {

	/**
	 * 一次宫缩：开始时间 "yy/MM/dd   HH:mm:ss" 和持续时间 "mm:ss"。
	 */
	public static class U_ContractionsItem implements Serializable {
		private int id;
		private String startTime;
		private String duration;

		public int getId() {
			return id;
		}

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}
	}
}
