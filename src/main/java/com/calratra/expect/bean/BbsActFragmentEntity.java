/*
 * Holds forum activities. Each has a thread id, a join count, an active block with an image and an
 * end flag, and a list of participant avatars.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子活动列表 (bbs/active/list).
 */
public class BbsActFragmentEntity {

	private int code;
	private String msg;
	private ArrayList<Data> data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * The only setter, so the activity list can be replaced after the object is built.
	 */
	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public static class Data {
		private String tid;
		/** 参加人数 */
		private String join_num;
		private Active active;
		/** 参加者头像 */
		private List<Poster> posterlist;

		public String getTid() {
			return tid;
		}

		public String getJoin_num() {
			return join_num;
		}

		public Active getActive() {
			return active;
		}

		public List<Poster> getPosterlist() {
			return posterlist;
		}
	}

	public static class Active {
		private String img;
		private boolean is_end;

		public String getImg() {
			return img;
		}

		/**
		 * The boolean getter is named getIs_end rather than isIs_end, matching the field name.
		 */
		public boolean getIs_end() {
			return is_end;
		}
	}

	public static class Poster {
		private String img_url;

		public String getImg_url() {
			return img_url;
		}
	}
}
