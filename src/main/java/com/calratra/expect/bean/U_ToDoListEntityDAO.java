/*
 * Stores shopping-list types and goods in one U_ToDoListItem table in tools.db through KJDB. Type
 * rows are marked by typeId 0, and goods carry their type's id in typeId.
 */
package com.calratra.expect.bean;

import android.content.Context;

import com.calratra.expect.bean.U_ToDoListEntity.U_ToDoListItem;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

/**
 * 
 * 所属模块: 准父母-我的主页-购物清单-宝妈宝爸需要买的东西/购物清单 <br>
 * 功能描述: 准父母-我的主页-购物清单-宝妈宝爸需要买的东西/购物清单<br>
 *
 */
public class U_ToDoListEntityDAO {
	private KJDB kjdb;

	public U_ToDoListEntityDAO(Context context) {
		kjdb = KJDB.create(context, "tools.db", true);
	}

	/**
	 * 存储一条数据
	 * 
	 * @param item
	 */
	public void save(U_ToDoListItem item) {
		kjdb.save(item);
	}

	/**
	 * 存储一组数据
	 * 
	 * @param data
	 */
	public void saveAll(List<U_ToDoListItem> data) {
		// The cast passes the whole list to KJDB as a single Object argument.
		kjdb.save((Object) data);
	}

	/**
	 * 查询所有购物清单
	 * 
	 * @return
	 */
	public List<U_ToDoListItem> selectAllType() {
		List<U_ToDoListItem> data = kjdb.findAllByWhere(U_ToDoListItem.class,
				"typeId=" + 0 + " order by sort");
		return data;
	}

	/**
	 * 查询购物清单中所有物品
	 * 
	 * @return
	 */
	public List<U_ToDoListItem> selectGoodsByTypeId(int typeId) {
		// Unlike selectAllType, this query has no order clause. Passing 0 returns the type rows
		// themselves.
		List<U_ToDoListItem> data = kjdb.findAllByWhere(U_ToDoListItem.class,
				"typeId = " + typeId);
		return data;
	}

	/**
	 * 更新一条数据
	 * 
	 * @param item
	 */
	public void update(U_ToDoListItem item) {
		// Update and delete both locate the row by its id.
		kjdb.update(item, "id=" + item.getId());
	}

	/**
	 * 删除一条数据
	 * 
	 * @param item
	 */
	public void delete(U_ToDoListItem item) {
		kjdb.deleteByWhere(U_ToDoListItem.class, "id=" + item.getId());
	}

}
