/*
 * Manages weight-log rows in weight_log.db through one KJDB handle. selectAll lists rows by date,
 * newest first; selectLastOne picks the highest id; and the other methods change single rows.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class U_RecordWeightLogListItemDAO {

	private KJDB kjdb;

	public U_RecordWeightLogListItemDAO(Context context) {
		kjdb = KJDB.create(context, "weight_log.db", true);
	}

	public List<U_RecordWeightLogListEntity.U_RecordWeightLogListItem> selectAll() {
		List<U_RecordWeightLogListEntity.U_RecordWeightLogListItem> list = kjdb.findAllByWhere(U_RecordWeightLogListEntity.U_RecordWeightLogListItem.class,"1=1 order by date desc,id desc");
		return list;
	}
	public U_RecordWeightLogListEntity.U_RecordWeightLogListItem selectLastOne() {
		// The id>0 filter keeps rows with a positive id, and "limit 1" rides in the order text, so
		// at most one row returns; the result is null when none match.
		List<U_RecordWeightLogListEntity.U_RecordWeightLogListItem> list = kjdb.findAllByWhere(U_RecordWeightLogListEntity.U_RecordWeightLogListItem.class,"id>0", "id desc limit 1");
		U_RecordWeightLogListEntity.U_RecordWeightLogListItem item=null;
		if (list != null && list.size() != 0) {
			item=list.get(0);
		}
		return item;
	}


	public void save(U_RecordWeightLogListEntity.U_RecordWeightLogListItem item) {
		kjdb.save(item);
	}

	public void delete(U_RecordWeightLogListEntity.U_RecordWeightLogListItem item) {
		// Unlike the other DAOs, this deletes by passing the entity rather than an id where
		// clause.
		kjdb.delete(item);
	}

	public void update(U_RecordWeightLogListEntity.U_RecordWeightLogListItem item) {
		kjdb.update(item);
	}
    public void updateImageBySql(U_RecordWeightLogListEntity.U_RecordWeightLogListItem item) {
        // Raw SQL blanks the photo column for this id only. The table name weight_log is written
        // out, so it must match the entity's table.
        kjdb.findDbModelBySQL("update weight_log set photo='' where id="+item.getId());
    }
}
