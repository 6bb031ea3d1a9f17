package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

import com.calratra.expect.bean.F_GroupEntities.GroupEntity;

public class F_GroupEntityDAO {

	private KJDB kjdb = null;

	public F_GroupEntityDAO(Context context) {
		// Uses its own groupentity.db rather than the shared database opened by DAO.
		kjdb = KJDB.create(context, "groupentity.db", true);
	}

	/**
	 * 查询出所有的GroupEntities
	 * 
	 * @return
	 */
	public List<GroupEntity> selectAll() {
		// "1=1" lets the ORDER BY clause follow a where clause that filters nothing.
		List<GroupEntity> groupItems = kjdb.findAllByWhere(GroupEntity.class,"1=1 order by id desc");
		return groupItems;
	}

	/**
	 * 查询出fid相同的GroupEntities
	 * 
	 * @return
	 */
	public List<GroupEntity> selectOne(GroupEntity groupEntity) {
		List<GroupEntity> groupItems = kjdb.findAllByWhere(GroupEntity.class, "fid ="
				+ groupEntity.fid);
		return groupItems;
	}

	/**
	 * 保存GroupEntity 到本地数据库中，保存之前首先进性判断
	 * 
	 * @param groupEntity
	 */
	public void save(GroupEntity groupEntity) {
		// Loads the whole table to look for a matching fid, and returns without saving if one is
		// found.
		List<GroupEntity> list = selectAll();
		for (GroupEntity ge : list) {
			if (ge.fid == groupEntity.fid) {
				return;
			}
		}
		kjdb.save(groupEntity);
	}

	/**
	 * 删除GroupEntity
	 */
	public void delete(GroupEntity groupEntity) {
		kjdb.deleteByWhere(GroupEntity.class, "fid=" + groupEntity.fid);
	}

	public void save(List<GroupEntity> collectGroups) {
		// Each entity in the list is saved on its own, since the list itself has no table mapping.
		for (GroupEntity ge : collectGroups) {
			kjdb.save(ge);
		}
	}
}
