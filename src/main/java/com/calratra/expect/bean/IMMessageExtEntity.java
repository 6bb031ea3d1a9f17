/*
 * Links a chat message id to a user id and a date; only userId and msgId are readable, and there
 * are no setters.
 */
package com.calratra.expect.bean;

import java.util.Date;

/**
 * 聊天消息的扩展信息, 存在本地 (IMMessageExtDAO)。
 */
public class IMMessageExtEntity {
	private int id;
	private String userId;
	private String msgId;
	private Date date;

	public String getUserId() {
		return userId;
	}

	public String getMsgId() {
		return msgId;
	}
}
