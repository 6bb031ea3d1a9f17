/*
 * Holds the result of polling for an assigned expert. data.expertinfo reuses
 * AskExpertInfoEntity.Data, so the assigned expert reads like a profile.
 */
package com.calratra.expect.bean;

/**
 * 等待分配专家时主动查询的结果 (health/consumer/chat/wait_race_result)。
 */
public class AskResultExpertInfoEntity {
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
		private AskExpertInfoEntity.Data expertinfo;

		public AskExpertInfoEntity.Data getExpertinfo() {
			return expertinfo;
		}
	}
}
