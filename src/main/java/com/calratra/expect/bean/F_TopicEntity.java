/*
 * Holds one thread of an older list screen and is read-only after construction. The constructor
 * sets all twelve fields in a fixed order and only getters follow, so any change means building a
 * new instance. Times are strings counted in seconds, and flags stay as received.
 */
package com.calratra.expect.bean;

/**
 * 帖子列表的一项 for the older list screens (F_TopicList, F_UserInfo, 我的帖子), built by
 * JsonParseUtil.parseTopic.
 */
public class F_TopicEntity {

	private String tId;
	private String authorId;
	private String author;
	private String subject;
	private String replies;
	/** 最后回复时间 (秒) */
	private String lastpost;
	/** 发帖时间 (秒) */
	private String dateline;
	private String forumName;
	private String displayorder;
	private String digest;
	private String highLight;
	private UserInfoEntity userInfoEntity;

	/**
	 * Argument order matters: lastpost comes before dateline and most arguments are strings.
	 * Swapping two string arguments still compiles but stores them in the wrong fields.
	 */
	public F_TopicEntity(String tId, String authorId, String author,
			String subject, String replies, String lastpost, String dateline,
			String forumName, String displayorder, String digest,
			String highLight, UserInfoEntity userInfoEntity) {
		this.tId = tId;
		this.authorId = authorId;
		this.author = author;
		this.subject = subject;
		this.replies = replies;
		this.lastpost = lastpost;
		this.dateline = dateline;
		this.forumName = forumName;
		this.displayorder = displayorder;
		this.digest = digest;
		this.highLight = highLight;
		this.userInfoEntity = userInfoEntity;
	}

	/**
	 * The lower-case t in gettId follows the field name tId.
	 */
	public String gettId() {
		return tId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubject() {
		return subject;
	}

	public String getReplies() {
		return replies;
	}

	public String getLastpost() {
		return lastpost;
	}

	public String getDateline() {
		return dateline;
	}

	public String getForumName() {
		return forumName;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public String getDigest() {
		return digest;
	}

	public String getHighLight() {
		return highLight;
	}

	public UserInfoEntity getUserInfoEntity() {
		return userInfoEntity;
	}
}
