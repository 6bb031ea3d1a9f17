/*
 * Keeps the font-size setting as a single row with id 1 in calratra.db. select returns the first
 * row, or null when the table is empty.
 */
package com.calratra.expect.bean;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class SaveFontSizeEntityDAO
{
	private KJDB kjdb;
	private Activity activity;
	public SaveFontSizeEntityDAO(Context context)
	{
		kjdb = KJDB.create(context, "calratra.db", true);
		
	}
	/**
	 * 查询savefontsizeentity
	 * @return
	 */
	public SaveFontSizeEntity select()
	{
		SaveFontSizeEntity savefontsizeentity = null;
		List<SaveFontSizeEntity> list = kjdb.findAll(SaveFontSizeEntity.class);
		// An empty table gives null, so callers must handle a missing setting.
		if(list.size()>0)
			savefontsizeentity = list.get(0);
		return savefontsizeentity;
		
	}
	
	/**
	 * 保存
	 * @param saveFontSizeEntity
	 */
	public void save(SaveFontSizeEntity saveFontSizeEntity)
	{
		List<SaveFontSizeEntity> entitys = kjdb.findAll(SaveFontSizeEntity.class);
		if (entitys.size() == 0)
		{
			// 没有就添加
			saveFontSizeEntity.setId(1);
			// The insert happens only when the table is empty, with the id set to 1 just before
			// it, so later updates filtered by id='1' reach this row.
			kjdb.save(saveFontSizeEntity);
		}
		else
		{
			// 有就更新
			kjdb.update(saveFontSizeEntity, "id='1'");
		}
	}

}
