/*
 * Wraps a list of AskRecommendEnitiy items together with an inc string; the list is stored by
 * reference, not copied, and stays null until a constructor or setter supplies one.
 */
package com.calratra.expect.bean;

import java.util.List;

public class AskRecommendListEntities {

	private String inc;
	private List<AskRecommendEnitiy> data = null;

	public AskRecommendListEntities() {

	}

	public AskRecommendListEntities(List<AskRecommendEnitiy> askRecommendEnitiys) {
		data = askRecommendEnitiys;
	}

	public String getInc() {
		return inc;
	}

	public void setInc(String inc) {
		this.inc = inc;
	}

	public List<AskRecommendEnitiy> getAskRecommendListEntities() {
		return data;
	}

	public void setAskRecommendListEntities(
			List<AskRecommendEnitiy> askRecommendEnitiys) {
		data = askRecommendEnitiys;
	}

}
