/*
 * Holds one thread of a list reply: author, subject, summary, display time, view count, the
 * sticky, digest and highlight markers, a manager flag, thumbnail URLs and the poster's profile.
 * All markers are strings except is_manager, so tests such as digest >= 1 need the value parsed
 * first.
 */
package com.calratra.expect.bean;

import java.util.ArrayList;

/**
 * 帖子列表的一项 (hot_thread, thread): read by Gson, so the fields carry the reply's key names.
 */
public class HotPostsEntity {

	private String tid;
	private String author;
	private String authorid;
	private String subject;
	/** 内容摘要 */
	private String simple_message;
	private String dateline_str;
	private String views;
	/** 置顶 "1" */
	private String displayorder;
	/** 精华 >=1 */
	private String digest;
	/** 推荐 >0 */
	private String highlight;
	/** 版主发的帖 */
	private boolean is_manager;
	/**
	 * Image URLs as plain strings, unlike the ImageEntity list used for detail floors.
	 */
	private ArrayList<String> imglist;
	private UserInfo userinfo;

	public String getTid() {
		return tid;
	}

	public String getAuthor() {
		return author;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getSubject() {
		return subject;
	}

	public String getSimple_message() {
		return simple_message;
	}

	public String getDateline_str() {
		return dateline_str;
	}

	public String getViews() {
		return views;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public String getDigest() {
		return digest;
	}

	public String getHighlight() {
		return highlight;
	}

	public boolean isIs_manager() {
		return is_manager;
	}

	public ArrayList<String> getImglist() {
		return imglist;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	/** 发帖人 */
	public static class UserInfo {
		private String img_url;
		/**
		 * Capitalised names such as NickName and City must match the reply keys; renaming them
		 * would leave those values unread.
		 */
		private String NickName;
		private String UserName;
		private String City;
		private String stars;
		private String BabyBirthDate;
		/**
		 * BabyBirthTimeStr sits beside BabyBirthDate as a separate string; neither is derived from
		 * the other here.
		 */
		private String BabyBirthTimeStr;

		public String getImg_url() {
			return img_url;
		}

		public String getNickName() {
			return NickName;
		}

		public String getUserName() {
			return UserName;
		}

		public String getCity() {
			return City;
		}

		public String getStars() {
			return stars;
		}

		public String getBabyBirthDate() {
			return BabyBirthDate;
		}

		public String getBabyBirthTimeStr() {
			return BabyBirthTimeStr;
		}
	}
}
