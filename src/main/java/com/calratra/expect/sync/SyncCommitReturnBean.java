/*
 * Parsed upload reply holding a result code and the returned data id, both read only through
 * getters.
 */
package com.calratra.expect.sync;

/**
 * 上传一步数据（app/sync/upload）的返回：data_id 用于随后的 app/sync/finish。
 */
public class SyncCommitReturnBean {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String data_id;

		public String getData_id() {
			return data_id;
		}
	}
}
