/*
 * Models the favorite-threads reply as code, msg and a Data object. Data's list holds one
 * F_TopicDetailInfonew per saved thread, with its id, subject, author, forum name and sticky,
 * digest and highlight markers as strings. A nested UserInfo carries only the author's avatar URL.
 * Only data has a getter at the top level.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 收藏的帖子 (bbs/favorite/list).
 */
public class Collect_bbs {

	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<F_TopicDetailInfonew> list;

		public List<F_TopicDetailInfonew> getList() {
			return list;
		}

		/** 一个收藏的帖子 */
		public static class F_TopicDetailInfonew {
			private String tid;
			private String subject;
			private String author;
			private String forum_name;
			private String displayorder;
			private String digest;
			private String highlight;
			private UserInfo userinfo;

			public String getTid() {
				return tid;
			}

			public String getSubject() {
				return subject;
			}

			public String getAuthor() {
				return author;
			}

			public String getForum_name() {
				return forum_name;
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

			/**
			 * The field keeps the reply's lower-case key userinfo, while the getter is spelled
			 * getUserInfo.
			 */
			public UserInfo getUserInfo() {
				return userinfo;
			}
		}

		public static class UserInfo {
			private String img_url;

			public String getImg_url() {
				return img_url;
			}
		}
	}
}
