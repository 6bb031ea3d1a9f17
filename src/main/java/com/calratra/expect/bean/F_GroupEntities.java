package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子列表 (forumlist, recforum) for the older forum screens. GroupEntity is also the row of a
 * group kept in groupentity.db (F_GroupEntityDAO).
 */
public class F_GroupEntities {

	public static class GroupEntity implements Serializable {

		private static final long serialVersionUID = 1L;

		public int id;
		public int fid;
		public String name;
		public String type;
		public String icon;
		/** 今日帖数 */
		public String todayposts;
		/** 帖子总数 */
		public String posts;
		/** 最后发表: tid \t subject \t time \t author */
		public String lastpost;
	}

	private List<GroupEntity> groupEntities;

	public F_GroupEntities(List<GroupEntity> groupEntities) {
		this.groupEntities = groupEntities;
	}

	public List<GroupEntity> getGroupEntities() {
		return groupEntities;
	}
}
