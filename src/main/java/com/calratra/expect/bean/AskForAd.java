/*
 * Holds the carousel ads for the expert question home page, each with an image and a function name
 * and value.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 问专家首页顶部的轮播广告 (cms/loading/getadvertise?type=3)。
 */
public class AskForAd {
	private int code;
	private String msg;
	private List<Ad> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Ad> getData() {
		return data;
	}

	public static class Ad {
		private String image_path;
		private String function_name;
		/**
		 * function_name and function_value pass through as plain strings; nothing here interprets
		 * them.
		 */
		private String function_value;

		public String getImage_path() {
			return image_path;
		}

		public String getFunction_name() {
			return function_name;
		}

		public String getFunction_value() {
			return function_value;
		}
	}
}
