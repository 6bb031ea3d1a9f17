/*
 * Looks up a pregnancy growth row by timeline value, using the kjdb handle inherited from DAO.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

public class TodayPregnancyGrowthDao extends DAO {

	public TodayPregnancyGrowthDao(Context context, String db) {
		super(context, db);
	}
	public TodayPregnancyGrowthEntity selectFormTimeLine(int timeLime){
		TodayPregnancyGrowthEntity entity=null;
		// The number is quoted into the filter, so timeLime 12 gives timeline='12'. The first
		// match is returned, or null when nothing matches.
		List<TodayPregnancyGrowthEntity> pregnancyGrowthEntities= kjdb.findAllByWhere(TodayPregnancyGrowthEntity.class,"timeline='"+timeLime+"'");
		if(pregnancyGrowthEntities!=null && pregnancyGrowthEntities.size()!=0){
			entity=pregnancyGrowthEntities.get(0);
		}
		return entity;
	
	}
   
}
