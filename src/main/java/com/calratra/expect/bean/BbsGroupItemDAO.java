/*
 * Keeps a local table of collected group items keyed by fid, using the kjdb handle that DAO opens
 * on calratra.db. Both save and isCollect go through selectOne, so an fid already present is not
 * stored a second time. delete removes rows by fid, and updateFavId rewrites the favid of an
 * existing row.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

public class BbsGroupItemDAO extends DAO {

	public BbsGroupItemDAO(Context context) {
		super(context);
	}

	public List<BbsGroupItemEntity> selectAll() {
		// Newest first: rows are ordered by BbsGroupCollectId, descending.
		List<BbsGroupItemEntity> groupItems = kjdb.findAll(
				BbsGroupItemEntity.class, "BbsGroupCollectId DESC");
		return groupItems;
	}

	public BbsGroupItemEntity selectOne(String fid) {
		// single quotes are doubled so the value stays inside the SQL literal
		List<BbsGroupItemEntity> groupItems = kjdb.findAllByWhere(
				BbsGroupItemEntity.class, "fid ='" + String.valueOf(fid).replace("'", "''") + "'");
		if (groupItems != null && groupItems.size() != 0) {
			// Only the first match is returned if several rows share an fid.
			return groupItems.get(0);
		} else {
			return null;
		}
	}

	public void save(BbsGroupItemEntity groupEntity) {
		BbsGroupItemEntity entity = selectOne(groupEntity.getFid());
		if (entity == null) {
			kjdb.save(groupEntity);
		} else {
			// A duplicate fid is skipped and only a console message is printed; the existing row
			// is left unchanged.
			System.out.println("圈子已经收藏了");
		}
	}

	public void delete(String fid) {
		kjdb.deleteByWhere(BbsGroupItemEntity.class, "fid='" + String.valueOf(fid).replace("'", "''") + "'");
	}

	public boolean isCollect(String fid) {
		BbsGroupItemEntity entity = selectOne(fid);
		return entity != null;
	}
	
	/**
	 * Requires an existing row for fid: when none exists, selectOne returns null and setFavid
	 * throws a NullPointerException.
	 */
	public void updateFavId(String fid, String favid) {
		BbsGroupItemEntity entity = selectOne(fid);
		entity.setFavid(favid);
		kjdb.update(entity);
	}
	
	public void deleteAll() {
		kjdb.deleteByWhere(BbsGroupItemEntity.class, null);
	}
}
