/*
 * Models the my-consultations reply; only data is exposed. Its list holds one Info per
 * consultation, combining the question text and its times with the answering expert's chat id,
 * name, image, title and clinic. Every value is kept as a string.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 我的咨询列表 (health/doctor/lists)。
 */
public class ConversationListBean {
	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Info> list;

		public List<Info> getList() {
			return list;
		}

		/**
		 * 一条咨询和它的专家。
		 */
		public static class Info {
			private String consultid;
			/** 提问内容 */
			private String content;
			private String show_time;
			/** yyyy-MM-dd HH:mm:ss */
			private String create_time;
			/** 专家的聊天用户名 */
			private String expert_id;
			/**
			 * name, image, title and clinic describe the expert tied to this consultation, not the
			 * person who asked.
			 */
			private String name;
			private String image;
			private String title;
			private String clinic;

			public String getConsultid() {
				return consultid;
			}

			public String getContent() {
				return content;
			}

			public String getShow_time() {
				return show_time;
			}

			public String getCreate_time() {
				return create_time;
			}

			public String getExpert_id() {
				return expert_id;
			}

			public String getName() {
				return name;
			}

			public String getImage() {
				return image;
			}

			public String getTitle() {
				return title;
			}

			public String getClinic() {
				return clinic;
			}
		}
	}
}
