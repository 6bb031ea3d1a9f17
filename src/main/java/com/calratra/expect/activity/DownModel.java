/*
 * Model for the download list reply. Only the data array is mapped here.
 */
package com.calratra.expect.activity;

import java.io.Serializable;
import java.util.List;

/**
 * 下载列表（health/v1/expand）：{code, data:[{id, status, title, desc, img_url, url}]}。
 */
public class DownModel {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	/**
	 * 一项可下载的内容。status "1" 的项才显示；code 1 未下载，2 下载中，其余为已下载。
	 */
	public static class Data implements Serializable {
		private String id;
		private String status;
		private String title;
		private String desc;
		private String img_url;
		private String url;
		/**
		 * Local download state kept beside the reply fields. It starts at 1, not downloaded, and
		 * changes only through setCode or direct writes, since it is public.
		 */
		public int code = 1;

		public String getId() {
			return id;
		}

		public String getStatus() {
			return status;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getUrl() {
			return url;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}
}
