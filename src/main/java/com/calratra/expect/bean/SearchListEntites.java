/*
 * Holds one page of SearchEntity results; the constructor and the setter both store the given list
 * itself, so later changes to that list show through the getter.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 一页问答搜索结果 (ask/search)。
 */
public class SearchListEntites {

	private List<SearchEntity> searchListEntities;

	public SearchListEntites(List<SearchEntity> searchListEntities) {
		this.searchListEntities = searchListEntities;
	}

	public List<SearchEntity> getSearchListEntities() {
		return searchListEntities;
	}

	public void setSearchListEntities(List<SearchEntity> searchListEntities) {
		this.searchListEntities = searchListEntities;
	}
}
