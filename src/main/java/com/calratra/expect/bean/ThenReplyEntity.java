package com.calratra.expect.bean;

/**
 * 能否向专家提问 (health/consumer/chat/reply): code 1 可以; -1301、-1302(data.comment 为 0) 也进入聊天; -1302 且 comment>0 或 -1104 时改为预约提问。
 */
public class ThenReplyEntity {
	private int code;
	private String msg;
	private Data data;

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
		/** 未评价的咨询数 */
		private int comment;

		public int getComment() {
			return comment;
		}
	}
}
