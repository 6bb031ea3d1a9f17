/*
 * Stores AppFoundEntity.Data.Item rows through the shared KJDB handle. saveAuto inserts only items
 * whose id is not stored yet, using the singleton from getInstance for the lookup.
 */
package com.calratra.expect.dp;

import android.content.Context;

import com.calratra.expect.bean.AppFoundEntity;
import com.calratra.expect.bean.AppFoundEntity.Data.Item;

public class FoundItemDB extends DB {

	private static FoundItemDB instance;

	private FoundItemDB(Context context) {
		super(context);
	}

	public void saveAuto(Item item){
		instance = getInstance(context);
		// found returns null when no row has this id, which is the only case that leads to an
		// insert.
		Item temp = instance.found(item.getId());
		if(temp == null){
			instance.save(item);
		}
	}
	public static FoundItemDB getInstance(Context context) {
		if (instance == null) {
			instance = new FoundItemDB(context);
		}
		return instance;
	}

	public void save(Item found) {
		kjdb.save(found);
	}

	public void update(Item found) {
		kjdb.update(found);
	}

	public Item found(int id) {
		Item found = kjdb.findById(id, AppFoundEntity.Data.Item.class);
		if (found == null) {
			found = null;
		}
		return found;
	}

	public void delete(Item found) {
		Item temp = found(found.getIdx());
		if (temp != null) {
			kjdb.deleteById(AppFoundEntity.Data.Item.class, found.getIdx());
		}
	}
}
