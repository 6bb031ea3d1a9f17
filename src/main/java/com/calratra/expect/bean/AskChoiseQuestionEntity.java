/*
 * Holds one question with its asker's details, counts and creation time. It also has userInfo for
 * the asker's avatar and bestInfo for the expert's chosen answer. Every value is a read-only
 * string reached through getData.
 */
package com.calratra.expect.bean;

/**
 * 一个问题和它的最佳回答 (ask/getbyid)。
 */
public class AskChoiseQuestionEntity {
	/**
	 * code and msg have no getters, so only data can be read.
	 */
	private int code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String questionID;
		private String questionTitle;
		private String questionDesc;
		private String userName;
		/** 提问时宝宝的岁数 */
		private String age;
		/** 和月数 */
		private String month;
		/** 浏览数 */
		private String pv;
		/**
		 * Counts are strings, so parse them before comparing or adding them.
		 */
		private String commentCount;
		/**
		 * createTime stays as the reply's text and is not parsed here.
		 */
		private String createTime;
		private UserInfo userInfo;
		private BestInfo bestInfo;

		public String getQuestionID() {
			return questionID;
		}

		public String getQuestionTitle() {
			return questionTitle;
		}

		public String getQuestionDesc() {
			return questionDesc;
		}

		public String getUserName() {
			return userName;
		}

		public String getAge() {
			return age;
		}

		public String getMonth() {
			return month;
		}

		public String getPv() {
			return pv;
		}

		public String getCommentCount() {
			return commentCount;
		}

		public String getCreateTime() {
			return createTime;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public BestInfo getBestInfo() {
			return bestInfo;
		}

		public static class UserInfo {
			private String avatarUrl;

			public String getAvatarUrl() {
				return avatarUrl;
			}
		}

		public static class BestInfo {
			private String expertName;
			private String pic;
			/** 科室 */
			private String field;
			/** 回答内容 */
			private String comment;

			public String getExpertName() {
				return expertName;
			}

			public String getPic() {
				return pic;
			}

			public String getField() {
				return field;
			}

			public String getComment() {
				return comment;
			}
		}
	}
}
