/*
 * Holds the forum's top carousel images, each with an image address and a function name and value;
 * only data can be read.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 圈子顶部轮播图 (bbs/list/forum_top).
 */
public class BbsCarouselImageEntity {

	private int code;
	private String msg;
	private List<Image> data;

	public List<Image> getData() {
		return data;
	}

	public static class Image {
		private String imgurl_m;
		private String function_name;
		private String function_value;

		public String getImgurl_m() {
			return imgurl_m;
		}

		public String getFunction_name() {
			return function_name;
		}

		public String getFunction_value() {
			return function_value;
		}
	}
}
