/*
 * Holds the replay chat history parsed from JSON: a list of Items, each with a delay, a local
 * shown flag and a Payload whose bodies hold the message text and whose ext holds a nickname.
 * setCode is the only setter, which lets the replay logic mark an item after showing it.
 */
package com.calratra.expect.activity.qiniu;

import java.util.List;

/**
 * 回放的聊天记录（live/messagelist）：每条消息带 delayed（距直播开始的秒数），
 * 回放进度到达时显示。code 是本地的已显示标记（0 未显示，1 已显示）。
 */
public class HuiFangModel {
	private List<Item> data;

	public List<Item> getData() {
		return data;
	}

	public static class Item {
		private int delayed;
		private int code;
		private Payload payload;

		public int getDelayed() {
			return delayed;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public Payload getPayload() {
			return payload;
		}
	}

	/** 消息内容：bodies 为消息体，ext 为扩展属性（发送者昵称） */
	public static class Payload {
		private List<Body> bodies;
		private Ext ext;

		public List<Body> getBodies() {
			return bodies;
		}

		public Ext getExt() {
			return ext;
		}
	}

	public static class Body {
		private String msg;

		public String getMsg() {
			return msg;
		}
	}

	public static class Ext {
		private String toNickName;

		public String getToNickName() {
			return toNickName;
		}
	}
}
