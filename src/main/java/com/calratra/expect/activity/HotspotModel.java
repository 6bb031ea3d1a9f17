/*
 * Reply model for the expert forum list. The page of items sits two levels down, at
 * getData().getData(). code and msg have no getters.
 */
package com.calratra.expect.activity;

import java.util.List;

/**
 * 专家论坛列表 (v1/expert/forum): data.data 是一页。
 */
public class HotspotModel {
	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<ContentNew> data;

		public List<ContentNew> getData() {
			return data;
		}

		/**
		 * One forum entry with title, image, description and the url it links to.
		 */
		public static class ContentNew {
			private String title;
			private String image;
			private String description;
			private String url;

			public String getTitle() {
				return title;
			}

			public String getImage() {
				return image;
			}

			public String getDescription() {
				return description;
			}

			public String getUrl() {
				return url;
			}
		}
	}
}
