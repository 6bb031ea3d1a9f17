/*
 * Models the my-replies reply in nested form. data holds the replying user's names and a list of
 * Topic entries, each with a thread's id, subject, starter profile and the Post replies made in
 * it. code and data have getters; msg has none.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 我的回复 (bbs/space?type=post): the threads I replied to, each with my replies in postlist.
 */
public class MyTopicesRepliesEntity {

	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		/** 回复人 (me) */
		private Onwer onwer;
		private List<Topic> list;

		public Onwer getOnwer() {
			return onwer;
		}

		public List<Topic> getList() {
			return list;
		}
	}

	public static class Onwer {
		private String NickName;
		private String UserName;

		public String getNickName() {
			return NickName;
		}

		public String getUserName() {
			return UserName;
		}
	}

	/** 被回复的帖子 */
	public static class Topic {
		private String tid;
		private String subject;
		private UserInfo userinfo;
		private List<Post> postlist;

		public String getTid() {
			return tid;
		}

		public String getSubject() {
			return subject;
		}

		public UserInfo getUserinfo() {
			return userinfo;
		}

		public List<Post> getPostlist() {
			return postlist;
		}
	}

	/** 楼主 */
	public static class UserInfo {
		private String NickName;
		private String BabyBirthTime;
		private String img_url;

		public String getNickName() {
			return NickName;
		}

		public String getBabyBirthTime() {
			return BabyBirthTime;
		}

		public String getImg_url() {
			return img_url;
		}
	}

	/** 一条回复 */
	public static class Post {
		/**
		 * Each Post repeats its thread's tid, so a reply can still be matched to its Topic when
		 * taken out of the list.
		 */
		private String pid;
		private String tid;
		private String message;
		/**
		 * dateline is a raw string; any time formatting is left to the caller.
		 */
		private String dateline;

		public String getPid() {
			return pid;
		}

		public String getTid() {
			return tid;
		}

		public String getMessage() {
			return message;
		}

		public String getDateline() {
			return dateline;
		}
	}
}
