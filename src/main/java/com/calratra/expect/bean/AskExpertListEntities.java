/*
 * Wraps a list of AskExpertEnitiy objects in two layers. The outer object holds an inc counter and
 * an AskExpertList, and the nested AskExpertList holds the list itself.
 */
package com.calratra.expect.bean;

import java.util.List;

public class AskExpertListEntities {

	private int inc = 0;
	AskExpertList data = null;

	/**
	 * The no-argument constructor leaves data null and inc at 0 until the setters fill them.
	 */
	public AskExpertListEntities() {

	}

	public AskExpertListEntities(AskExpertList askExpertEnitiys) {

		this.data = askExpertEnitiys;
	}

	public int getInc() {
		return inc;
	}

	public void setInc(int inc) {
		this.inc = inc;
	}

	public AskExpertList getAskExpertListEntities() {
		return data;
	}

	public void setAskExpertListEntities(AskExpertList askExpertEnitiys) {
		this.data = askExpertEnitiys;
	}

	public static class AskExpertList {
		List<AskExpertEnitiy> list = null;

		public AskExpertList(List<AskExpertEnitiy> askExpertEnitiys) {
			this.list = askExpertEnitiys;
		}

		public List<AskExpertEnitiy> getAskExpertListEntities() {
			return list;
		}

		public void setAskExpertListEntities(List<AskExpertEnitiy> askExpertEnitiys) {
			this.list = askExpertEnitiys;
		}

	}
}
