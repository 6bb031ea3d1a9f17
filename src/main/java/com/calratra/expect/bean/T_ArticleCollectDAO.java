/*
 * Implements CollectDAO for saved articles keyed by url. saveCollect inserts only urls that are
 * not yet stored and isCollect tests for one. delete removes every row for a url, and
 * selectAllCollect lists all rows.
 */
package com.calratra.expect.bean;

import android.content.Context;

import java.util.List;

public class T_ArticleCollectDAO extends DAO implements CollectDAO {

	public T_ArticleCollectDAO(Context context) {
		super(context);
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	@Override
	public boolean isCollect(String url) {
		// The url is quote-escaped and matched exactly; any number of matching rows counts as
		// collected.
		List<T_ArticleCollectEntity> articleCollectEntities = kjdb.findAllByWhere(T_ArticleCollectEntity.class, "url='" + escape(url) +"'");
		if(articleCollectEntities.size() == 0){
			return false;
		}
		return true;
	}
	@Override
	public void saveCollect(Object object){
		// The Object argument must be a T_ArticleCollectEntity; anything else throws
		// ClassCastException here.
		T_ArticleCollectEntity articleCollectEntity = (T_ArticleCollectEntity) object;
		if(!isCollect(articleCollectEntity.getUrl())){
			kjdb.save(articleCollectEntity);
		}
	}
	@Override
	public void delete(String url)
	{
		kjdb.deleteByWhere(T_ArticleCollectEntity.class, "url='"+escape(url)+"'");
		
	}
	@Override
	public List<T_ArticleCollectEntity> selectAllCollect() {
		List<T_ArticleCollectEntity> articleCollectEntities = kjdb.findAll(T_ArticleCollectEntity.class);
		return articleCollectEntities;
	}

}
