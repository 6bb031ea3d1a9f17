/*
 * Serializable record of the pre-pregnancy weight, kept as text rather than a number, with a
 * settable id.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

/**
 * 孕前体重（progestation_weight.db）。
 */
public class U_ProgestationWeightEntity implements Serializable {
	private int id;
	private String weight;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
