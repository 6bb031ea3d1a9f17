/*
 * Supplies the article collection list to the paged base view. It builds the request URL for a
 * user and page at 20 items each, parses the reply with Gson, and passes that page's list to an
 * adapter created on the first reply. Later first-page replies replace the list and other pages
 * append, and the returned count tells the base view whether to advance.
 */
package com.calratra.expect.util.view;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.bean.ArticleCollectModel;
import com.calratra.expect.util.adapter.A_Collect_Article_List_Adapter;

import java.util.List;

/**
 * 收藏的文章 (relation/collect/list).
 */
public class A_Collect_Article extends A_Collect_BaseView<ArticleCollectModel> {

	private A_Collect_Article_List_Adapter adapter;

	public A_Collect_Article(MyActivity context) {
		super(context);
	}

	@Override
	protected String getUrl(String uid, int page) {
		// For a user not logged in, the uid is empty; page 2 then gives "...uid=&page=2&limit=20".
		return "http://api.example/app/relation/collect/list?source=android&uid="
				+ uid + "&page=" + page + "&limit=20";
	}

	@Override
	protected ArticleCollectModel parse(String json) {
		return new Gson().fromJson(json, ArticleCollectModel.class);
	}

	@Override
	protected int showData(ArticleCollectModel entity, boolean isFirstPage) {
		List<ArticleCollectModel.DataSmall> list = entity.getData() == null ? null
				: entity.getData().getList();
		// The first reply creates the adapter whatever its page.
		if (adapter == null) {
			adapter = new A_Collect_Article_List_Adapter(context, list);
			lvList.setAdapter(adapter);
		} else if (isFirstPage) {
			adapter.setData(list);
		} else {
			adapter.addData(list);
		}
		// A missing list counts as 0, which on page 1 makes the base view show its empty state.
		return list == null ? 0 : list.size();
	}
}
