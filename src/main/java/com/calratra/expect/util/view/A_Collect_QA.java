/*
 * Lists the user's favorited questions as the A_Collect_BaseView subclass for
 * AskSearchResultEntityModel. getUrl requests one page of 20 with source=app. parse reads the
 * reply with Gson. showData feeds the DataSecond list to one A_Collect_QA_List_Adapter, which is
 * created on first use and reused afterwards.
 */
package com.calratra.expect.util.view;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.bean.AskSearchResultEntityModel;
import com.calratra.expect.util.adapter.A_Collect_QA_List_Adapter;

import java.util.List;

/**
 * 收藏的问答 (ask/collect/lists).
 */
public class A_Collect_QA extends A_Collect_BaseView<AskSearchResultEntityModel> {

	private A_Collect_QA_List_Adapter adapter;

	public A_Collect_QA(MyActivity context) {
		super(context);
	}

	@Override
	protected String getUrl(String uid, int page) {
		return "http://api.example/app/ask/collect/lists?source=app&uid=" + uid
				+ "&page=" + page + "&pagesize=20";
	}

	@Override
	protected AskSearchResultEntityModel parse(String json) {
		return new Gson().fromJson(json, AskSearchResultEntityModel.class);
	}

	@Override
	protected int showData(AskSearchResultEntityModel entity, boolean isFirstPage) {
		// A null data block gives a null list and a returned count of 0. The first call builds the
		// adapter and attaches it to lvList. After that, isFirstPage chooses between setData
		// (replace) and addData (append).
		List<AskSearchResultEntityModel.DataSecond> list = entity.getData() == null ? null
				: entity.getData().getList();
		if (adapter == null) {
			adapter = new A_Collect_QA_List_Adapter(context, list);
			lvList.setAdapter(adapter);
		} else if (isFirstPage) {
			adapter.setData(list);
		} else {
			adapter.addData(list);
		}
		return list == null ? 0 : list.size();
	}
}
