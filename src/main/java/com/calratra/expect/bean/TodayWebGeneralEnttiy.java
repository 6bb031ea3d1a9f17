/*
 * Holds the parsed home-page popup ad reply: a result code plus a list of items, and each item
 * exposes an id, an image path and a function name and value through getters only.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 首页弹层广告（cms/loading/lists?size=1&type=5）。image_path 中带 _w宽_h高_ 的图片尺寸。
 */
public class TodayWebGeneralEnttiy {

	private int code;
	private List<TodayWebGeneralItemEnttiy> data;

	public int getCode() {
		return code;
	}

	public List<TodayWebGeneralItemEnttiy> getData() {
		return data;
	}

	public static class TodayWebGeneralItemEnttiy {
		private String id;
		private String image_path;
		private String function_name;
		private String function_value;

		public String getId() {
			return id;
		}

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
