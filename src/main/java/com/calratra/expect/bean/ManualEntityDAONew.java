/*
 * Reads and writes ManualEntityNew rows in calratra.db. save first removes any rows for the
 * entity's week and then inserts, and selectAll returns every row ordered by week.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

/**
 * 操作manualentity数据
 */
public class ManualEntityDAONew {
	private KJDB kjdb;

	public ManualEntityDAONew(Context context) {
		// Shares calratra.db with ManualEntityDAO and the other DAOs.
		kjdb = KJDB.create(context, "calratra.db", true);
	}

	/**
	 * 查询manual表中所有数据
	 * 
	 * @return
	 */
	public List<ManualEntityNew> selectAll() {
		// The ORDER BY rides inside the WHERE string after an always-true 1=1, so every row
		// matches and the order still applies.
		List<ManualEntityNew> manualEntities = kjdb.findAllByWhere(
				ManualEntityNew.class, "1=1 order by week");
		return manualEntities;
	}
	/**
	 * 保存
	 * @param manualEntity
	 */
	public void save(ManualEntityNew manualEntity)
	{
		 // week is concatenated unquoted; for example, week 20 gives week = 20.
		 List<ManualEntityNew> manualEntities = kjdb.findAllByWhere(ManualEntityNew.class, " week = "+manualEntity.getWeek());
		 //已有该周数据则先清除，避免重复
		 if(manualEntities.size()>0){
		 kjdb.deleteByWhere(ManualEntityNew.class, "week="+manualEntity.getWeek());
		 }
		 // Saved after the delete, so this entity is the only row saved for its week.
		 kjdb.save(manualEntity);
	}
	
	/**
	 * 删除其中一个
	 * @param manualEntity
	 */
	public void deleteOne(ManualEntityNew manualEntity)
	{
		kjdb.delete(manualEntity);
	}

}
