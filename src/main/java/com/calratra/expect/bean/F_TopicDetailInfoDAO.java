package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

import com.calratra.expect.bean.F_TopicDetailEntitys.F_TopicDetailInfo;

/** 
 * 收藏帖子
 * **/
public class F_TopicDetailInfoDAO implements CollectDAO {

	private KJDB kjdb = null;

	public F_TopicDetailInfoDAO(Context context) {
		// Opens the same calratra.db name as DAO.CONFIG, but directly, since this class does not
		// extend DAO.
		kjdb = KJDB.create(context, "calratra.db", true);
	}

	@Override
	public boolean isCollect(String tid) {
		// single quotes are doubled so the value stays inside the SQL literal
		List<F_TopicDetailInfo> tdi = kjdb
				.findAllByWhere(F_TopicDetailInfo.class, "tid='" + String.valueOf(tid).replace("'", "''") + "'");
		// Any stored row with this tid counts as collected.
		return tdi.size() != 0;
	}

	@Override
	public void saveCollect(Object object) {
		F_TopicDetailInfo topicDetailInfo = (F_TopicDetailInfo) object;
		// The tid check runs first, so the same tid is stored only once.
		boolean isCollect = isCollect(topicDetailInfo.getTid());
		if (!isCollect) {
			kjdb.save(topicDetailInfo);
		}
	}

	@Override
	public void delete(String tid) {
		// Removes every row with this tid, including duplicates.
		kjdb.deleteByWhere(F_TopicDetailInfo.class, "tid='" + String.valueOf(tid).replace("'", "''") + "'");
	}

	@Override
	public List<F_TopicDetailInfo> selectAllCollect() {
		List<F_TopicDetailInfo> tdi = kjdb
				.findAll(F_TopicDetailInfo.class);
		return tdi;
	}

}
