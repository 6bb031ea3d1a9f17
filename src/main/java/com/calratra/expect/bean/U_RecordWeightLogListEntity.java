/*
 * Wraps a list of weight log entries; each Serializable entry, mapped to the weight_log table, has
 * public fields for id, weight text, date and photo path, plus a pregnancy stage that can only be
 * set.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.kymjs.aframe.database.annotate.Table;

/**
 * 体重记录列表（weight_log.db）。
 */
public class U_RecordWeightLogListEntity {
	private List<U_RecordWeightLogListItem> logListItems;

	/**
	 * 一条体重记录：体重（公斤，文字）、日期和照片路径。表名 weight_log 供 updateImageBySql 的 SQL 使用。
	 */
	@Table(name = "weight_log")
	public static class U_RecordWeightLogListItem implements Serializable {
		public int id;
		public String weight;
		public Date date;
		public String photo;
		/** 同步上传时填写的孕期阶段 */
		private String gestationalDays;

		public int getId() {
			return id;
		}

		public Date getDate() {
			return date;
		}

		public String getPhoto() {
			return photo;
		}

		/**
		 * Replacing the photo path only changes this object; writing it to storage is left to the
		 * caller.
		 */
		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public void setGestationalDays(String gestationalDays) {
			this.gestationalDays = gestationalDays;
		}
	}

	public U_RecordWeightLogListEntity(List<U_RecordWeightLogListItem> logListItems) {
		super();
		this.logListItems = logListItems;
	}

	public List<U_RecordWeightLogListItem> getLogListItems() {
		return logListItems;
	}
}
