/*
 * Holds the chat-permission reply as code, msg and a Data object. Data carries the boolean talk
 * flag and its explanatory message, all exposed through getters only.
 */
package com.calratra.expect.bean;

/**
 * 能否和这个用户聊天 (app/user_im_audit)。
 */
public class ImAuditEntity {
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
		private boolean talk;
		/** 不能聊天时给用户看的原因 */
		private String message;

		public boolean isTalk() {
			return talk;
		}

		public String getMessage() {
			return message;
		}
	}
}
