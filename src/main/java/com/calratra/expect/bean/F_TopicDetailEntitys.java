/*
 * Gathers one page of a thread's detail: the thread info, the floors of that page and, for an
 * event thread, the Active details, plus a status code. Every part is set through a setter, so the
 * parser fills the object piece by piece before screens read it; code has no getter.
 * F_TopicDetailInfo and its UserInfo are Serializable so the thread info can be stored or passed
 * on, while floors and Active are not.
 */
package com.calratra.expect.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子详情 (bbs/post): the thread info, one page of floors and, for an event thread, the event.
 */
public class F_TopicDetailEntitys {

	private int code;
	private F_TopicDetailInfo threadInfo;
	/**
	 * Floors of the loaded page only; the total used for the page count is threadInfo.count.
	 */
	private ArrayList<F_TopicDetailEntity> f_TopicDetailEntitys;
	/**
	 * Stays null until setActive is called, which the class comment ties to event threads.
	 */
	private Active active;

	public void setCode(int code) {
		this.code = code;
	}

	public F_TopicDetailInfo getThreadInfo() {
		return threadInfo;
	}

	public void setThreadInfo(F_TopicDetailInfo threadInfo) {
		this.threadInfo = threadInfo;
	}

	public ArrayList<F_TopicDetailEntity> getF_TopicDetailEntitys() {
		return f_TopicDetailEntitys;
	}

	/**
	 * Stores the given list itself, not a copy, so later edits to that list show through the
	 * getter.
	 */
	public void setF_TopicDetailEntitys(
			ArrayList<F_TopicDetailEntity> f_TopicDetailEntitys) {
		this.f_TopicDetailEntitys = f_TopicDetailEntitys;
	}

	public Active getActive() {
		return active;
	}

	public void setActive(Active active) {
		this.active = active;
	}

	/**
	 * 帖子信息 (thread_info). Also the row of a collected thread in calratra.db
	 * (F_TopicDetailInfoDAO).
	 */
	public static class F_TopicDetailInfo implements Serializable {

		/**
		 * Pinned to 1 so serialized copies keep matching this class while field changes stay
		 * compatible.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Row key of the stored collected thread; it has no accessor here.
		 */
		private int id;
		private String text_url;
		/**
		 * dateline and dateline_str are separate write-only fields; setting one does not fill the
		 * other.
		 */
		private String dateline;
		private String dateline_str;
		/**
		 * Only the poster's city is kept, and this class has no getter for it.
		 */
		private UserInfo userInfo;
		private String subject;
		private String replies;
		private String views;
		private String forumName;
		private String fid;
		private String tid;
		/** 回帖总数, for the page count */
		private String count;
		/**
		 * author and authorid are write-only here, like authorUrl, so nothing reads the starter's
		 * identity back through this class.
		 */
		private String author;
		private String authorid;
		private String displayorder;
		private String highlight;
		private String digest;
		/** 楼主头像 */
		private String authorUrl;

		public String getText_url() {
			return text_url;
		}

		public void setText_url(String text_url) {
			this.text_url = text_url;
		}

		public void setDateline(String dateline) {
			this.dateline = dateline;
		}

		public void setDateline_str(String dateline_str) {
			this.dateline_str = dateline_str;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

		public String getSubject() {
			return subject;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public String getReplies() {
			return replies;
		}

		public void setReplies(String replies) {
			this.replies = replies;
		}

		public String getViews() {
			return views;
		}

		public void setViews(String views) {
			this.views = views;
		}

		public String getForumName() {
			return forumName;
		}

		public void setForumName(String forumName) {
			this.forumName = forumName;
		}

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getCount() {
			return count;
		}

		/**
		 * count is kept as text, so paging code must parse it before dividing, and it stays null
		 * if never set.
		 */
		public void setCount(String count) {
			this.count = count;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setAuthorid(String authorid) {
			this.authorid = authorid;
		}

		public String getDisplayorder() {
			return displayorder;
		}

		public void setDisplayorder(String displayorder) {
			this.displayorder = displayorder;
		}

		public String getHighlight() {
			return highlight;
		}

		public void setHighlight(String highlight) {
			this.highlight = highlight;
		}

		public String getDigest() {
			return digest;
		}

		public void setDigest(String digest) {
			this.digest = digest;
		}

		public void setAuthorUrl(String authorUrl) {
			this.authorUrl = authorUrl;
		}
	}

	/** 楼主的城市 (thread_info.userinfo) */
	public static class UserInfo implements Serializable {

		/**
		 * UserInfo must stay Serializable because F_TopicDetailInfo holds it in an ordinary field.
		 * Serializing a thread info with a non-null userInfo would otherwise throw
		 * NotSerializableException.
		 */
		private static final long serialVersionUID = 1L;

		private String city;

		public void setCity(String city) {
			this.city = city;
		}
	}

	/** 一层楼 */
	public static class F_TopicDetailEntity {
		/** 是否首帖 */
		private String first;
		/** 楼层 */
		private String footer;
		private String message;
		/**
		 * isLouzhu is a write-only string like first; this class does not turn either into a
		 * boolean.
		 */
		private String isLouzhu;
		/** 圈主 */
		private boolean is_manager;
		private String dateline_str;
		private String dateline;
		private String author;
		private String authorid;
		/**
		 * quoteMsg and quoteUser are independent fields, so one can be set without the other.
		 */
		private String quoteMsg;
		private String quoteUser;
		private UserInfoEntity userinfo;
		/**
		 * Each ImageEntity holds one image URL; the setter keeps the passed list itself.
		 */
		private ArrayList<ImageEntity> imglist;

		public void setFirst(String first) {
			this.first = first;
		}

		public String getFooter() {
			return footer;
		}

		public void setFooter(String footer) {
			this.footer = footer;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setIsLouzhu(String isLouzhu) {
			this.isLouzhu = isLouzhu;
		}

		/**
		 * The doubled prefix comes from the boolean field is_manager under the usual is-getter
		 * naming.
		 */
		public boolean isIs_manager() {
			return is_manager;
		}

		public void setIs_manager(boolean is_manager) {
			this.is_manager = is_manager;
		}

		public String getDateline_str() {
			return dateline_str;
		}

		public void setDateline_str(String dateline_str) {
			this.dateline_str = dateline_str;
		}

		public String getDateline() {
			return dateline;
		}

		public void setDateline(String dateline) {
			this.dateline = dateline;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getAuthorid() {
			return authorid;
		}

		public void setAuthorid(String authorid) {
			this.authorid = authorid;
		}

		public String getQuoteMsg() {
			return quoteMsg;
		}

		public void setQuoteMsg(String quoteMsg) {
			this.quoteMsg = quoteMsg;
		}

		public String getQuoteUser() {
			return quoteUser;
		}

		public void setQuoteUser(String quoteUser) {
			this.quoteUser = quoteUser;
		}

		public UserInfoEntity getUserinfo() {
			return userinfo;
		}

		public void setUserinfo(UserInfoEntity userinfo) {
			this.userinfo = userinfo;
		}

		public ArrayList<ImageEntity> getImglist() {
			return imglist;
		}

		public void setImglist(ArrayList<ImageEntity> imglist) {
			this.imglist = imglist;
		}
	}

	/** 活动帖的活动信息 */
	public static class Active {
		/** 活动类型 (class) */
		private String type;
		/**
		 * starttimefrom and starttimeto are strings; nothing here checks that the first comes
		 * before the second.
		 */
		private String starttimefrom;
		private String starttimeto;
		private String place;
		/** 0 不限, 1 男, 2 女 */
		private String gender;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getStarttimefrom() {
			return starttimefrom;
		}

		public void setStarttimefrom(String starttimefrom) {
			this.starttimefrom = starttimefrom;
		}

		public String getStarttimeto() {
			return starttimeto;
		}

		public void setStarttimeto(String starttimeto) {
			this.starttimeto = starttimeto;
		}

		public String getPlace() {
			return place;
		}

		public void setPlace(String place) {
			this.place = place;
		}

		/**
		 * Returns the raw code string, not a label.
		 */
		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}
	}
}
