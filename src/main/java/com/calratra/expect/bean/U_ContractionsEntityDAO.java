/*
 * Stores and reads contraction records in their own database file, contractions.db. One KJDB
 * handle, opened in the constructor, serves select, save and delete.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

//宫缩数据库类
public class U_ContractionsEntityDAO {
	private KJDB kjdb;

	public U_ContractionsEntityDAO(Context context) {
		kjdb = KJDB.create(context, "contractions.db", true);
	}

	public List<U_ContractionsEntity.U_ContractionsItem> select() {

		// No filter is passed, and the descending id order puts the highest id first.
		List<U_ContractionsEntity.U_ContractionsItem> list = kjdb.findAllByWhere(
				U_ContractionsEntity.U_ContractionsItem.class, null, "id desc");
		return list;
	}

	public void save(U_ContractionsEntity.U_ContractionsItem entity) {
		kjdb.save(entity);
	}

	public void delete(U_ContractionsEntity.U_ContractionsItem entity) {
		// Matches on id alone, so only getId of the passed item matters.
		kjdb.deleteByWhere(U_ContractionsEntity.U_ContractionsItem.class, "id=" + entity.getId());
	}
}
