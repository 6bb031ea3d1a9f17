/*
 * Groups the main pager content for one week and day. It holds a list of content entities, a list
 * of time navigation bar entities, and the content entity currently selected. Both lists start
 * empty rather than null, so callers can add to them at once. The setters replace the lists
 * outright, and the getters hand back the live lists.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * 根据时间节点 
 * 主页面的网格化方式
 *
 */
public class T_MainPagerWeekEntity {
	
	private  int  week=0;
	private  int  day=0;
	/**
	 * This field is package-private and starts with no selection. Nothing here checks that the
	 * selected entity is in mainPagerAdaterContentEntities.
	 */
	T_MainPagerAdaterContentEntity selectedEntity=null;
	
	private ArrayList<T_MainPagerAdaterContentEntity>  mainPagerAdaterContentEntities=new ArrayList<T_MainPagerAdaterContentEntity>();
	
	private ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities=new ArrayList<T_ContentTimeNavBarEntity>();;
	
	public ArrayList<T_MainPagerAdaterContentEntity> getMainPagerAdaterContentEntities()
	{
		return mainPagerAdaterContentEntities;
	}
	public void setMainPagerAdaterContentEntities(
			ArrayList<T_MainPagerAdaterContentEntity> mainPagerAdaterContentEntities) {
		this.mainPagerAdaterContentEntities = mainPagerAdaterContentEntities;
	}
	public T_MainPagerAdaterContentEntity getSelectedEntity() {
		return selectedEntity;
	}
	public void setSelectedEntity(T_MainPagerAdaterContentEntity selectedEntity) {
		this.selectedEntity = selectedEntity;
	}
	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public ArrayList<T_ContentTimeNavBarEntity> getContentTimeNavBarEntities() {
		return contentTimeNavBarEntities;
	}
	public void setContentTimeNavBarEntities(
			ArrayList<T_ContentTimeNavBarEntity> contentTimeNavBarEntities) {
		this.contentTimeNavBarEntities = contentTimeNavBarEntities;
	}
	
}
