/*
 * Holds the core-topic reply as code, msg and a list of Items. Each item has a title, a normal
 * image, a banner image and a detail URL, so a screen can pick either image by the item's
 * position.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * 某一孕周/育儿周的核心问题 (health/topic/latesttopic): 前两个用横幅图, 后三个用标题。
 */
public class LatestTopicEntity {
	private int code;
	private String msg;
	private ArrayList<Item> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<Item> getData() {
		return data;
	}

	public static class Item {
		private String title;
		private String image;
		private String image_banner;
		private String topicDetailUrl;

		public String getTitle() {
			return title;
		}

		public String getImage() {
			return image;
		}

		public String getImage_banner() {
			return image_banner;
		}

		public String getTopicDetailUrl() {
			return topicDetailUrl;
		}
	}
}
