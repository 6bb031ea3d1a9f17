/*
 * Stores per-user CMDMessage rows that record whether a message dot should show, queried by
 * userId. It opens its own KJDB handle on the same database file as DB instead of using the shared
 * static one. isHasMessage and update build on findOne, which returns the first matching row.
 */
package com.calratra.expect.dp;

import android.content.Context;

import com.calratra.expect.bean.CMDMessage;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class CMDMessageDB{
	private KJDB kjdb = null;
	public CMDMessageDB(Context context){
		kjdb = KJDB.create(context, DB.CONFIG, true);
	}
	/**
	 * 
	 * @Title: selectAll 
	 * @Description: 查询所有 
	 * CMDMessageDB
	 * @return List<CMDMessage>
	 */
	public List<CMDMessage> selectAll(){

		List<CMDMessage> entitys = kjdb.findAll(CMDMessage.class);
		return entitys;
	}
	/**
	 * 判断对应用户是否有数据
	 * @Title: isExist 
	 * @param userId
	 * @return boolean
	 */
	public boolean isExist(String userId) {
		// Quotes in the id are doubled so the value stays inside the SQL string literal; a null id
		// becomes the text null through String.valueOf.
		List<CMDMessage> entitys = kjdb.findAllByWhere(CMDMessage.class, "userId"+"='"+String.valueOf(userId).replace("'", "''")+"'");
		return entitys.size() != 0;
	}
	/**
	 * 查询表中唯一记录
	 * CMDMessageDB
	 * @return CMDMessage
	 */
	public CMDMessage findOne(String userId){
		List<CMDMessage> entitys = kjdb.findAllByWhere(CMDMessage.class, "userId"+"='"+String.valueOf(userId).replace("'", "''")+"'");
		return entitys.size() == 0 ? null : entitys.get(0);
	}

	/**
	 * 插入数据
	 * CMDMessageDB
	 */
	public void save(CMDMessage entity){
		kjdb.save(entity);
	}

	/**
	 * 更新数据
	 * CMDMessageDB
	 */
	public void update(String userId , boolean showPoint) {
		CMDMessage entity = findOne(userId);
		if(entity != null){
			// No row for the user means nothing changes; update never inserts.
			entity.setShowCMDMessagePoint(showPoint);
			kjdb.update(entity);
		}
		findOne(userId);
	}

	/**
	 * 删除数据
	 * CMDMessageDB
	 */
	public void delete(CMDMessage entity) {
		kjdb.deleteByWhere(CMDMessage.class, "userId"+"='"+String.valueOf(entity.getUserId()).replace("'", "''")+"'");
	}
	
	/*
	 * @Title: isHasMessage 
	 * @Description: 判断对应用户是否需要显示消息提示点
	 * CMDMessageDB
	 * @param userId
	 * @return boolean
	 */
	public boolean isHasMessage(String userId) {
		// Null or empty ids return false without touching the database.
		return userId != null && !"".equals(userId) && findOne(userId) != null
				&& findOne(userId).isShowCMDMessagePoint();
	}
}
