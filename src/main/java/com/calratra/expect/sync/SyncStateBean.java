/*
 * Parsed sync status reply: a result code and, when present, the last step's type and status, all
 * read only through getters.
 */
package com.calratra.expect.sync;

/**
 * 同步状态（app/sync/status）：data 为空表示从未同步；
 * 否则 type 为最后一步（1..8），status 0 表示该步失败、1 表示该步完成。
 */
public class SyncStateBean {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int status;
		private int type;

		public int getStatus() {
			return status;
		}

		public int getType() {
			return type;
		}
	}
}
