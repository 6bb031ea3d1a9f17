/*
 * Saves, lists and deletes pre-pregnancy weight entries in progestation_weight.db. The third
 * create argument comes from ToastUtil.isDebug, where the other DAOs pass true.
 */
package com.calratra.expect.bean;

import android.content.Context;

import com.calratra.expect.util.ToastUtil;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

//备孕体重数据存储
public class U_ProgestationWeightEntityDAO {

	private KJDB kjdb;
	
	public U_ProgestationWeightEntityDAO(Context context){
		kjdb=KJDB.create(context, "progestation_weight.db", ToastUtil.isDebug);
	}
	public List<U_ProgestationWeightEntity> select(){
		List<U_ProgestationWeightEntity> list=kjdb.findAll(U_ProgestationWeightEntity.class);
		return list;
	}
	
	public void save(U_ProgestationWeightEntity entity){
		kjdb.save(entity);
	}
	
	public void delete(U_ProgestationWeightEntity entity){
		kjdb.deleteByWhere(U_ProgestationWeightEntity.class, "id="+entity.getId());
	}
}
