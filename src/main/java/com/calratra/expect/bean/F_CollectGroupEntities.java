/*
 * Wraps a list of CollectGroupEntity records, which are plain public-field holders for one
 * collected group: icon, int id, title, description, dateline, moderators, uid, idtype and favid.
 * The only constructor takes the list, and the list is stored by reference.
 */
package com.calratra.expect.bean;

import java.util.List;

public class F_CollectGroupEntities {

	public static class CollectGroupEntity {

		public String icon;
		public int id;
		/** 群名称 */
		public String title;

		public String description;
		public String dateline;
		public String moderators;
		public String uid;

		public String idtype;
		public String favid;

	}

	private List<CollectGroupEntity> collectGroupEntities;

	public F_CollectGroupEntities(List<CollectGroupEntity> collectGroupEntities) {
		this.collectGroupEntities = collectGroupEntities;
	}

	public List<CollectGroupEntity> getCollectGroupEntities() {
		return collectGroupEntities;
	}

	public void setCollectGroupEntities(
			List<CollectGroupEntity> collectGroupEntities) {
		this.collectGroupEntities = collectGroupEntities;
	}

}
