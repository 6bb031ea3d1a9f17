/*
 * Gson model of a live-room list in which data holds LiveDec entries. Each entry carries status,
 * orientation, stream and replay URLs, a chat room id, counters and nested anchor profiles and
 * tags. Status, screen direction and account type are strings compared against fixed values, not
 * enums. There are only getters, so entries are read-only after parsing.
 */
package com.calratra.expect.activity.qiniu;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表（live/fetchlist）的数据：data 为直播间列表。
 * LiveDec 也是单个直播间信息（live/anchorinfo，见 SWCameraStreamingActivity.ModelLive）。
 */
public class LiveListModel {
	private List<LiveDec> data;

	/**
	 * This is null when the response has no data array.
	 */
	public List<LiveDec> getData() {
		return data;
	}

	/**
	 * 一个直播间。status："1" 直播中，"0" 已结束（可看回放），其它为预告；
	 * screen_direction："vertical" 竖屏，"horizontal" 横屏；account_type："1" 专家，其它为普通用户。
	 */
	public static class LiveDec {
		/**
		 * Compare this with "1".equals(status) and not ==, which would compare string references.
		 */
		private String status;
		private String screen_direction;
		private String play_url;
		private String history_url;
		private String userid;
		private String roomid;
		private String frontcover;
		private String chatroom_id;
		private String title;
		private String desc;
		private String create_time;
		private String account_type;
		/**
		 * Counters missing from the JSON stay 0, while missing strings and nested objects stay
		 * null.
		 */
		private int online_count;
		private int viewer_count;
		private int virtual_viewer_count;
		private int like_count;
		private int virtual_like_count;
		/**
		 * Choose between expertInfo and userInfo according to account_type ("1" means expert), and
		 * null-check the one you read, since either may be absent.
		 */
		private ExpertInfo expertInfo;
		private UserInfo userInfo;
		/**
		 * This is declared as ArrayList, so gson builds an ArrayList, and it is null when the JSON
		 * has no tags.
		 */
		private ArrayList<Tags> tags;

		public String getStatus() {
			return status;
		}

		public String getScreen_direction() {
			return screen_direction;
		}

		public String getPlay_url() {
			return play_url;
		}

		public String getHistory_url() {
			return history_url;
		}

		public String getUserid() {
			return userid;
		}

		public String getRoomid() {
			return roomid;
		}

		public String getFrontcover() {
			return frontcover;
		}

		public String getChatroom_id() {
			return chatroom_id;
		}

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getAccount_type() {
			return account_type;
		}

		public int getOnline_count() {
			return online_count;
		}

		public int getViewer_count() {
			return viewer_count;
		}

		public int getVirtual_viewer_count() {
			return virtual_viewer_count;
		}

		public int getLike_count() {
			return like_count;
		}

		public int getVirtual_like_count() {
			return virtual_like_count;
		}

		public ExpertInfo getExpertInfo() {
			return expertInfo;
		}

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public ArrayList<Tags> getTags() {
			return tags;
		}

		/** 专家主播的资料 */
		public static class ExpertInfo {
			private String pic;
			private String expertName;

			public String getPic() {
				return pic;
			}

			public String getExpertName() {
				return expertName;
			}
		}

		/** 普通用户主播的资料 */
		public static class UserInfo {
			private String avatarUrl;
			private String nickName;

			public String getAvatarUrl() {
				return avatarUrl;
			}

			public String getNickName() {
				return nickName;
			}
		}

		/** 直播标签 */
		public static class Tags {
			private String name;

			public String getName() {
				return name;
			}
		}
	}
}
