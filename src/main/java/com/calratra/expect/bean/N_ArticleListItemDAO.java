/*
 * Returns article list items for one Code, leaving out any item whose Title contains a fixed
 * phrase.
 */
package com.calratra.expect.bean;

import android.content.Context;

import com.lanvorix.framework.app.MyActivity;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

/**
 * Reads edm.db, not calratra.db.
 */
public class N_ArticleListItemDAO
{
	private KJDB kjdb;
	private MyActivity activity;
	public N_ArticleListItemDAO(Context activity)
	{
		kjdb = KJDB.create(activity, "edm.db", true);
		// The cast throws ClassCastException unless the given Context is a MyActivity.
		this.activity = (MyActivity) activity;
	}
	/**
	 * 查询所有数据 根据code来查询
	 * @return
	 */
	public List<N_ArticleListEntity.N_ArticleListItem> selectByCode(int code)
	{
		// code goes into the clause unquoted. The % on both sides of the phrase makes the NOT LIKE
		// test match it anywhere in the title.
		List<N_ArticleListEntity.N_ArticleListItem> list = kjdb.findAllByWhere(
				N_ArticleListEntity.N_ArticleListItem.class, "Code="+code+" and "
				+ " Title not like '%推荐食谱%'");
		return list;
	}
	

}
