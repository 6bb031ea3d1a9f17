/*
 * Keeps a push-notification setting in calratra.db. select reads the first row and trims extra
 * rows, and updateById writes changes back by the entity's id.
 */
package com.calratra.expect.bean;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class PushNoticeDAO
{
	private KJDB kjdb;
	private Activity activity;
	public PushNoticeDAO(Context activity)
	{
		kjdb = KJDB.create(activity, "calratra.db", true);
		// The cast requires the Context to be an Activity; any other kind throws
		// ClassCastException.
		this.activity = (Activity) activity;
	}
	/**
	 * 保存
	 * @param entity
	 */
	public void save(PushNoticeEntity entity)
	{
		kjdb.save(entity);
	}
	
	/**
	 * 查询
	 * @return
	 */
	public PushNoticeEntity select()
	{
		PushNoticeEntity pushNoticeEntity = null;
		List<PushNoticeEntity> list = kjdb.findAll(PushNoticeEntity.class);
		// With more than one row, rows whose id is above 1 are deleted. The value returned still
		// comes from the list that was read before the delete.
		if(list.size()>1){
			kjdb.deleteByWhere(PushNoticeEntity.class, "id>1");
		}
		if(list.size()>0)
			pushNoticeEntity = list.get(0);
		
		return pushNoticeEntity;
	}
	
	/**
	 * 根据id修改
	 */
	public void updateById(PushNoticeEntity pushNotice)
	{
		kjdb.update(pushNotice);
	}
	

}
