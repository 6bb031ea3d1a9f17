/*
 * Contract for collection stores: check whether a key is saved, save an item, delete by key and
 * list all saved items.
 */
package com.calratra.expect.bean;

import java.util.List;

public interface CollectDAO {

	public void delete(String tid);

	public boolean isCollect(String tid);

	public void saveCollect(Object tid);
	
	public <T> List<T> selectAllCollect();
	
}
