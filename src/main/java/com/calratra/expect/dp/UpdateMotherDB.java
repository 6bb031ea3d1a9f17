/*
 * Stores UpdateMotherEntity rows looked up by userName through a singleton created on first call.
 * save always appends, find returns the first row for a name or null, and delete removes every row
 * with that name once one is found.
 */
package com.calratra.expect.dp;

import android.content.Context;

import com.calratra.expect.bean.UpdateMotherEntity;

import java.util.List;

public class UpdateMotherDB extends DB {

	private static UpdateMotherDB instance;

	private UpdateMotherDB(Context context) {
		super(context);
	}

	public static UpdateMotherDB getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateMotherDB(context);
		}
		return instance;
	}

	public void save(UpdateMotherEntity item) {
		kjdb.save(item);
	}

	public UpdateMotherEntity find(String userName) {
		List<UpdateMotherEntity> items = kjdb.findAllByWhere(
				UpdateMotherEntity.class, "userName='" + String.valueOf(userName).replace("'", "''")
						+ "'");
		return (items != null) && (items.size() > 0) ? items.get(0) : null;
	}

	public void delete(UpdateMotherEntity item) {
		UpdateMotherEntity found = find(item.getUserName());
		if (found != null) {
			kjdb.deleteByWhere(UpdateMotherEntity.class, "userName='"
					+ String.valueOf(item.getUserName()).replace("'", "''") + "'");
		}
	}
}
