/*
 * Submit-response envelope whose only readable part is data.list; code and msg have no getters and
 * appear only in toString.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 投票提交后的返回：code、msg 和投票后各选项的结果（TodayInvestigationEntity.Item）。
 */
public class TodayInvestigationSubmitEntity {

	private int code = 0;
	private String msg = null;
	private Data data = null;

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		// Leaves data out, so logged output shows the status but not the vote results.
		return "TodayInvestigationSubmitEntity [code=" + code + ", msg=" + msg + "]";
	}

	public static class Data {

		private List<TodayInvestigationEntity.Item> list;

		public List<TodayInvestigationEntity.Item> getList() {
			return list;
		}
	}
}
