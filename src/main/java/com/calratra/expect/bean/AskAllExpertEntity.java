/*
 * Holds one page of experts with a status code and a message. Each expert has an id, an avatar, a
 * nickname and a praise rate, all as strings.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部专家列表: data.pagelist 是一页专家。
 */
public class AskAllExpertEntity {
	private int code;
	private String msg;
	/**
	 * data and pagelist start as empty objects, so a freshly built entity gives an empty list
	 * instead of null.
	 */
	private Data data = new Data();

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
		private List<Expert> pagelist = new ArrayList<Expert>();

		public List<Expert> getPagelist() {
			return pagelist;
		}
	}

	public static class Expert {
		private String expert_id;
		private String head_pic;
		private String nick_name;
		/** 好评率, 0..1 的小数 */
		private String praise_rate;

		public String getExpert_id() {
			return expert_id;
		}

		public void setExpert_id(String expert_id) {
			this.expert_id = expert_id;
		}

		public String getHead_pic() {
			return head_pic;
		}

		public void setHead_pic(String head_pic) {
			this.head_pic = head_pic;
		}

		public String getNick_name() {
			return nick_name;
		}

		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}

		/**
		 * Returns the rate as text; parse it before doing any arithmetic.
		 */
		public String getPraise_rate() {
			return praise_rate;
		}
	}
}
