/*
 * Looks up a baby growth standard row by month age, using the kjdb handle inherited from DAO.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

public class TodayBabyGrowthDao extends DAO {

	public TodayBabyGrowthDao(Context context, String db) {
		super(context, db);
	}
	public TodayBabyGrowthEntity selectFormTimeLine(int timeLine){
		TodayBabyGrowthEntity entity =null;
		// The number is quoted into the filter, so timeLine 3 gives monthage='3'. The first match
		// is returned, or null when the result is null or empty.
		List<TodayBabyGrowthEntity> todayBabyGrowthEntities= kjdb.findAllByWhere(TodayBabyGrowthEntity.class,"monthage='"+timeLine+"'");
		if(todayBabyGrowthEntities!=null && todayBabyGrowthEntities.size()!=0 ){
			 entity=todayBabyGrowthEntities.get(0);
		}
		return entity;
	
	}
   
}
