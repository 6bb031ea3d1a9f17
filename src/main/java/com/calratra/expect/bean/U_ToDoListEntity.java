/*
 * Wraps a list of shopping-list rows mapped to the to_do_list table; lists and their goods share
 * one row type, told apart by typeId, with public fields and getters for id, title and quantity.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.List;

import org.kymjs.aframe.database.annotate.Table;

/**
 * 购物清单（tools.db）。typeId 为 0 的行是清单本身，其余行是物品，typeId 为所属清单的 id。
 */
public class U_ToDoListEntity {
	private List<U_ToDoListItem> toDoListItems;

	/**
	 * 清单或物品：标题、数量、说明；status 1 已买，-1 未买；sort 为清单的排列顺序。
	 */
	@Table(name = "to_do_list")
	public static class U_ToDoListItem implements Serializable {
		public int id;
		public int typeId;
		public int sort;
		public String title;
		/**
		 * Quantity is kept as text, not a number.
		 */
		public String num;
		public String content;
		public int status;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getNum() {
			return num;
		}
	}

	public U_ToDoListEntity(List<U_ToDoListItem> toDoListItems) {
		super();
		this.toDoListItems = toDoListItems;
	}

	public List<U_ToDoListItem> getToDoListItems() {
		return toDoListItems;
	}
}
