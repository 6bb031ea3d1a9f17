package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

/**
 * 操作manualentity数据
 */
public class ManualEntityDAO {
	private KJDB kjdb;

	public ManualEntityDAO(Context context) {
		// Shares calratra.db with other DAOs. The final true is passed to KJDB.create.
		kjdb = KJDB.create(context, "calratra.db", true);
	}

	/**
	 * 查询manual表中所有数据
	 * 
	 * @return
	 */
	public List<ManualEntity> selectAll() {
		// The "1=1" lets the order clause travel inside the where string, since this call takes no
		// separate order argument.
		List<ManualEntity> manualEntities = kjdb.findAllByWhere(
				ManualEntity.class, "1=1 order by week");
		return manualEntities;
	}
	/**
	 * 保存
	 * @param manualEntity
	 */
	public void save(ManualEntity manualEntity)
	{
		 // The week is concatenated as a bare number. The result is used without a null check.
		 List<ManualEntity> manualEntities = kjdb.findAllByWhere(ManualEntity.class, " week = "+manualEntity.getWeek());
		 //已有该周数据表示重复，清除这些重复数据
		 if(manualEntities.size()>0){
		 kjdb.deleteByWhere(ManualEntity.class, "week="+manualEntity.getWeek());
		 }
		 kjdb.save(manualEntity);
	}
	
	/**
	 * 删除其中一个
	 * @param manualEntity
	 */
	public void deleteOne(ManualEntity manualEntity)
	{
		kjdb.delete(manualEntity);
	}

}
