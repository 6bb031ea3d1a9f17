/*
 * Holds the doctor-detail reply as code, msg and a Data object. Data has the doctor's name, photo,
 * clinic, title, hospital, recommendation rate, specialties and description, all as strings with
 * getters only.
 */
package com.calratra.expect.bean;

/**
 * 咨询医生的详情 (healt/doctor/expertinfo)。
 */
public class DoctorDetailBean {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String name;
		private String image;
		/** 科室 */
		private String clinic;
		/** 职称 */
		private String title;
		private String hospital;
		/**
		 * recommend_rate stays a string, so any number formatting or parsing happens in the
		 * caller.
		 */
		private String recommend_rate;
		private String good_at;
		private String desc;

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getClinic() {
			return clinic;
		}

		public String getTitle() {
			return title;
		}

		public String getHospital() {
			return hospital;
		}

		public String getRecommend_rate() {
			return recommend_rate;
		}

		public String getGood_at() {
			return good_at;
		}

		public String getDesc() {
			return desc;
		}
	}
}
