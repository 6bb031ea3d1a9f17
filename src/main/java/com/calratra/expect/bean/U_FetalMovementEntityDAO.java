/*
 * Keeps fetal-movement records in fetalmovement.db through one KJDB handle per instance. select
 * returns the full sorted list, and selectLastOne returns only the row with the highest id.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

//胎动数据库类
public class U_FetalMovementEntityDAO {
	private KJDB kjdb;

	public U_FetalMovementEntityDAO(Context context) {
		kjdb = KJDB.create(context, "fetalmovement.db", true);
	}

	public List<U_FetalMovementEntity.U_FetalMovementItem> select() {
		// Sorted by dateTime, then by id. For two rows with equal dateTime and ids 5 and 7, id 7
		// comes first.
		List<U_FetalMovementEntity.U_FetalMovementItem> list = kjdb.findAllByWhere(
				U_FetalMovementEntity.U_FetalMovementItem.class, null, "dateTime desc,id desc");
		return list;
	}
	public void save(U_FetalMovementEntity.U_FetalMovementItem entity) {
		kjdb.save(entity);
	}

	public void delete(U_FetalMovementEntity.U_FetalMovementItem entity) {
		kjdb.deleteByWhere(U_FetalMovementEntity.U_FetalMovementItem.class, "id=" + entity.getId());
	}
	public U_FetalMovementEntity.U_FetalMovementItem selectLastOne(){
		U_FetalMovementEntity.U_FetalMovementItem item=null;
		// The condition, order and limit all travel in the where text: 1=1 matches every row, and
		// the rest keeps only the highest id.
		List<U_FetalMovementEntity.U_FetalMovementItem> list=kjdb.findAllByWhere(U_FetalMovementEntity.U_FetalMovementItem.class, " 1=1 order by id desc limit 1");
		// Leaves item null when nothing came back, so callers must check for null before use.
		if((list!=null)&&(list.size()!=0)){
			item=list.get(0);
		}
		return item;
	}
}
