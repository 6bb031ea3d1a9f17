/*
 * Lists the user's favorited forum posts as the A_Collect_BaseView subclass for Collect_bbs.
 * getUrl builds the request for one page of 20 items. parse turns the JSON reply into a
 * Collect_bbs with Gson. showData hands the page's item list to a single
 * A_Collect_Post_List_Adapter that is kept across calls.
 */
package com.calratra.expect.util.view;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.bean.Collect_bbs;
import com.calratra.expect.util.adapter.A_Collect_Post_List_Adapter;

import java.util.List;

/**
 * 收藏的帖子 (bbs/favorite/list).
 */
public class A_Collect_Posts extends A_Collect_BaseView<Collect_bbs> {

	private A_Collect_Post_List_Adapter adapter;

	public A_Collect_Posts(MyActivity context) {
		super(context);
	}

	@Override
	protected String getUrl(String uid, int page) {
		return "http://api.example/app/bbs/favorite/list?source=android&idtype=tid&uid="
				+ uid + "&page=" + page + "&limit=20";
	}

	@Override
	protected Collect_bbs parse(String json) {
		return new Gson().fromJson(json, Collect_bbs.class);
	}

	@Override
	protected int showData(Collect_bbs entity, boolean isFirstPage) {
		// A missing data block yields a null list. The adapter is created on the first call with
		// that list. Later first pages replace its data and other pages append. The return value
		// is the item count, 0 when the list is null.
		List<Collect_bbs.Data.F_TopicDetailInfonew> list = entity.getData() == null ? null
				: entity.getData().getList();
		if (adapter == null) {
			adapter = new A_Collect_Post_List_Adapter(context, list);
			lvList.setAdapter(adapter);
		} else if (isFirstPage) {
			adapter.setData(list);
		} else {
			adapter.addData(list);
		}
		return list == null ? 0 : list.size();
	}
}
