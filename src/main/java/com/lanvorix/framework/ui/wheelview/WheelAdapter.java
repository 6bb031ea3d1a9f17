package com.lanvorix.framework.ui.wheelview;

/**
 * Numeric Wheel adapter.
 * 
 */
public interface WheelAdapter {

	/** 项的数量 The count of items **/
	public int getItemsCount();
	
	/**
	 * 根据索引获得项字符串 Gets item by index**/
	public String getItem(int index);
	
	/** 获得最大的长*/
	public int getMaximumLength();
}
