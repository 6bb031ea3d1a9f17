/*
 * Holds one push setting: an int id and a Boolean isPush that can be null. PushNoticeDAO reads and
 * saves it.
 */
package com.calratra.expect.bean;

public class PushNoticeEntity
{
	private int id;
	private Boolean isPush;
	
	
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public Boolean getIsPush()
	{
		return isPush;
	}

	public void setIsPush(Boolean isPush)
	{
		this.isPush = isPush;
	}

	
	
	
	

}
