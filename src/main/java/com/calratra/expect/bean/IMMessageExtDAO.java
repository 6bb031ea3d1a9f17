/*
 * Stores extension records for chat messages, keyed by userId and msgId, through the inherited
 * kjdb handle. save inserts only after isHasMessage finds no record for the pair. findWhere
 * returns the newest match by date, or null when there is none.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

public class IMMessageExtDAO extends DAO{

	public IMMessageExtDAO(Context context) {
		super(context);
		
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 保存
	 * @param messageEntity
	 */
	public void save(IMMessageExtEntity messageEntity){
		if(null != messageEntity){
			// An existing record for the pair is neither replaced nor updated, so the first record
			// saved for a message is kept.
			if(isHasMessage(messageEntity.getUserId(), messageEntity.getMsgId())){
				System.out.println("这个消息已经有拓展信息了不保存了");
			}else{
				kjdb.save(messageEntity);
			}
		}
		
	}
	
	/**
	 * 根据Id值和userid查询
	 */
	public IMMessageExtEntity findWhere(String userId,String msgId){
		// Sorted by date descending, so get(0) is the most recent record for the pair.
		List<IMMessageExtEntity> messageEntities = kjdb.findAllByWhere(IMMessageExtEntity.class, "userId='" + escape(userId) + "' and msgId='" + escape(msgId) + "'","date DESC");
		if(messageEntities != null && messageEntities.size()!=0){
			IMMessageExtEntity entity = messageEntities.get(0);
			return entity;
		}
		return null;
	}
	
	/**
	 * 判读消息表里是否有该消息，false表示没有该消息，true表示有该消息
	 * @param userId
	 * @param msgId
	 */
	public boolean isHasMessage(String userId,String msgId){
		boolean isHasMessage = false;
		List<IMMessageExtEntity> messageEntities = kjdb.findAllByWhere(IMMessageExtEntity.class, "userId='" + escape(userId) + "' and msgId='" + escape(msgId) + "'");
		if(messageEntities != null && messageEntities.size()!=0){
			isHasMessage = true;
		}
		return isHasMessage;
	}
}
