/*
 * Reads knowledge rows by timeline and period, and reads and writes TestDb rows. Both use the
 * database named by the db argument passed on to DAO's constructor.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

public class KnowledageDAO extends DAO {

	public KnowledageDAO(Context context,String db) {
		super(context,db);
	}

	/**
	 * 根据孕周查询记录
	 * 
	 * @param timeLine
	 * @return
	 */
	public KnowledageEntity selectFormTimeLine(int timeLine,int period) {
		KnowledageEntity knowleageEntity = null;
		// Both ints are written as quoted literals; for example, timeLine 12 and period 1 give
		// timeline='12' and period ='1'. Only the first match is returned, and null when there is
		// none.
		List<KnowledageEntity> knowleageEntities = kjdb.findAllByWhere(KnowledageEntity.class, "timeline='" + timeLine + "' and period ='"+period+"'");
		if (knowleageEntities != null && knowleageEntities.size() != 0) {
			knowleageEntity = knowleageEntities.get(0);
		}
		return knowleageEntity;
	}
	
	/**
	 * 查询所有记录
	 * 
	 */
	public List<KnowledageEntity> selectAllData() {
		List<KnowledageEntity> knowleageEntities = kjdb.findAll(KnowledageEntity.class);
		return knowleageEntities;
	}
	
	/**
	 * 通过时期查询所有记录
	 * 
	 */
	public List<KnowledageEntity> selectAllData(int period) {
		// period is quoted here in the same way, and the whole list is returned as kjdb gives it.
		List<KnowledageEntity> knowleageEntities = kjdb.findAllByWhere(KnowledageEntity.class,"period='"+period+"'");
		return knowleageEntities;
	}
	
	
	/**
	 * 保存数据到另一个表
	 */
	public void saveData(TestDb entity){
		// Uses the same kjdb handle, so TestDb rows go to the same database as the knowledge rows.
		kjdb.save(entity);
	}
	
	/**
	 * 查询TestDB中的数据
	 * @return
	 */
	public List<TestDb> selectData(){
		List<TestDb> test = kjdb.findAll(TestDb.class);
		return test;
	}

}
