/*
 * Behaves exactly like FirstMenuItemAdapter, adding only a constructor that passes its arguments
 * straight through.
 */
package com.calratra.expect.util.adapter;

import android.content.Context;

import com.calratra.expect.bean.AskQuickAdviceEntity.Item;

import java.util.ArrayList;

/**
 * 级联菜单的第二级列表: 和第一级一样, 每行一个名称, 选中的一行高亮。
 */
public class SecondMenuItemAdapter extends FirstMenuItemAdapter {

	public SecondMenuItemAdapter(Context context, ArrayList<Item> list) {
		super(context, list);
	}
}
