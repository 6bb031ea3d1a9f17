/*
 * Wraps a list of recommendation items. Each item is a serializable record of id, title, type,
 * resource, summary, update time and picture URL. The list comes only through the constructor or
 * the setter and is never copied.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.List;

public class T_RecommendEntity {
	private List<T_RecommendItem> recommendItems;

	public T_RecommendEntity(List<T_RecommendItem> recommendItems) {
		this.recommendItems = recommendItems;
	}

	public List<T_RecommendItem> getRecommendItems() {
		return recommendItems;
	}

	public void setRecommendItems(List<T_RecommendItem> recommendItems) {
		this.recommendItems = recommendItems;
	}

	public static class T_RecommendItem implements Serializable {
		public int id;
		public String title;
		public String type;
		public String resource;
		public String summary;
		public String updtime;
		public String picurl;
	}
}
