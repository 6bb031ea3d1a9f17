package com.calratra.expect.bean;

/**
 * 提问 (ask/add) 的结果: code 大于 0 为成功, data.questionID 是新问题。
 */
public class SubmitEntity {
	private int code;
	private String msg;
	private Data data;

	/** true when the question was stored */
	public boolean isCode() {
		return code > 0;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String questionID;

		public String getQuestionID() {
			return questionID;
		}
	}
}
