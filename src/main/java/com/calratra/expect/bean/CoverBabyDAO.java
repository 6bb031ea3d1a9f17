/*
 * Treats the CoverBabyEntity table as a single slot: saveItem deletes rows with id>=0 before it
 * saves, and selectItem returns the first row or null when the table is empty.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

public class CoverBabyDAO extends DAO {

	public CoverBabyDAO(Context context) {
		super(context);

	}

	public CoverBabyEntity selectItem() {
		List<CoverBabyEntity> items = kjdb.findAll(CoverBabyEntity.class);
		if (items != null && items.size() > 0) {
			return items.get(0);
		} else {
			return null;
		}
	}

	public void saveItem(CoverBabyEntity coverBabyEntity) {
		kjdb.deleteByWhere(CoverBabyEntity.class, "id>=0");
		kjdb.save(coverBabyEntity);
	}
}
