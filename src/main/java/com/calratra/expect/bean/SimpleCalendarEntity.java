/*
 * A value holder for one calendar cell: an int type, the month and day as Strings, and an isOvu
 * flag, all public and set once in the constructor.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

public class SimpleCalendarEntity implements Serializable{
	
	public int type;
	public String month;
	public String day;
	public boolean isOvu;//是否是排卵期
	
	
	public SimpleCalendarEntity(int type, String month, String day,boolean isOvu) {
		super();
		this.type = type;
		this.month = month;
		this.day = day;
		this.isOvu = isOvu;
	}
	

}
