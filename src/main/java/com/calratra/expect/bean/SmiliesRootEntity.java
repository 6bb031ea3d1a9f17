/*
 * Models one smilies file as a root that holds file metadata and one DataEntity group, which in
 * turn holds the list of SmiliesEntity items. Most fields are write-only, set by the reader as it
 * walks the file. Only data, smiliesList, code and emoji have getters, so those are the only
 * values the rest of the program can read.
 */
package com.calratra.expect.bean;

import java.util.List;

/**
 * 一个表情配置文件 (assets/smilies/*.xml), as SmiliesForum reads it.
 */
public class SmiliesRootEntity {

	private String title;
	private String version;
	private String time;
	private String from;
	/**
	 * A single group, not a list, so each file yields at most one group here; a second setData
	 * call replaces the first.
	 */
	private DataEntity data;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	/** 表情分组 */
	public static class DataEntity {
		private String typeid;
		private String available;
		private String name;
		private String type;
		private String displayorder;
		private String directory;
		private String version;
		/**
		 * Stays null until setSmiliesList is called, so code that iterates the list must check for
		 * that.
		 */
		private List<SmiliesEntity> smiliesList;

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setAvailable(String available) {
			this.available = available;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setDisplayorder(String displayorder) {
			this.displayorder = displayorder;
		}

		public void setDirectory(String directory) {
			this.directory = directory;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public List<SmiliesEntity> getSmiliesList() {
			return smiliesList;
		}

		public void setSmiliesList(List<SmiliesEntity> smiliesList) {
			this.smiliesList = smiliesList;
		}
	}

	/** 一个表情: code in a message is replaced by emoji */
	public static class SmiliesEntity {
		private String id;
		private String typeid;
		private String displayorder;
		private String type;
		/**
		 * code and emoji are used as a pair. An item whose emoji was never set returns null from
		 * getEmoji, so a replacement built from that item must guard for it.
		 */
		private String code;
		private String url;
		private String emoji;

		public void setId(String id) {
			this.id = id;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setDisplayorder(String displayorder) {
			this.displayorder = displayorder;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getEmoji() {
			return emoji;
		}

		public void setEmoji(String emoji) {
			this.emoji = emoji;
		}
	}
}
