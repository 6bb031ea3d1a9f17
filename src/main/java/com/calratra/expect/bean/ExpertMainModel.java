/*
 * Models the lecture-list reply through nested levels: data, then lectures, then a data list of
 * Content items. Each item is one lecture with a title, image, type, description, detail page URL
 * and an ExpertInfo. Only getters exist, and code and msg have none.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 专家讲堂列表 (v1/expert/lecture): data.lectures.data 是一页讲座。
 */
public class ExpertMainModel {
	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private ExpertLectures lectures;

		public ExpertLectures getLectures() {
			return lectures;
		}

		public static class ExpertLectures {
			private List<Content> data;

			public List<Content> getData() {
				return data;
			}

			/**
			 * 一个讲座; resource_type 1 文章, 2 音频, 3 视频。
			 */
			public static class Content {
				private String title;
				private String image;
				/**
				 * resource_type is a string, so a check against the documented types compares text
				 * such as "2", not the int 2.
				 */
				private String resource_type;
				private String description;
				private String detail_url;
				private ExpertInfo expert_info;

				public String getTitle() {
					return title;
				}

				public String getImage() {
					return image;
				}

				public String getResource_type() {
					return resource_type;
				}

				public String getDescription() {
					return description;
				}

				public String getDetail_url() {
					return detail_url;
				}

				public ExpertInfo getExpert_info() {
					return expert_info;
				}

				/**
				 * This ExpertInfo is nested inside Content and is a different class from the one
				 * in ExpertColumnListEntity, with its own four fields.
				 */
				public static class ExpertInfo {
					private String expertName;
					private String field;
					private String title;
					private String company;

					public String getExpertName() {
						return expertName;
					}

					public String getField() {
						return field;
					}

					public String getTitle() {
						return title;
					}

					public String getCompany() {
						return company;
					}
				}
			}
		}
	}
}
