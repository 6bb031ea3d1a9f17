/*
 * Stores collected questions in calratra.db, keyed by their url. saveCollect casts its argument to
 * F_AskCollectEntity and saves it only when isCollect finds no row with that url, so saving the
 * same url repeatedly leaves a single row. delete removes every row with a matching url.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

/** 
 * 收藏问题
 * **/
public class F_AskCollectDAO extends DAO implements CollectDAO {

	public F_AskCollectDAO(Context context) {
		super(context);
	}

	@Override
	public boolean isCollect(String url) {
		// single quotes are doubled so the value stays inside the SQL literal
		String whereStr = "url='" + String.valueOf(url).replace("'", "''") + "'";
		List<F_AskCollectEntity> articleCollectEntities = kjdb.findAllByWhere(
				F_AskCollectEntity.class, whereStr);
		return articleCollectEntities.size() != 0;
	}

	@Override
	public void saveCollect(Object object) {
		// Passing any other type makes this cast throw a ClassCastException.
		F_AskCollectEntity articleCollectEntity = (F_AskCollectEntity) object;
		boolean isCollect = isCollect(articleCollectEntity.getUrl());
		if (!isCollect) {
			kjdb.save(articleCollectEntity);
		}
	}

	@Override
	public void delete(String url) {
		kjdb.deleteByWhere(F_AskCollectEntity.class, "url='" + String.valueOf(url).replace("'", "''") + "'");
	}

	@Override
	public List<F_AskCollectEntity> selectAllCollect() {
		List<F_AskCollectEntity> articleCollectEntities = kjdb
				.findAll(F_AskCollectEntity.class);
		return articleCollectEntities;
	}

}
