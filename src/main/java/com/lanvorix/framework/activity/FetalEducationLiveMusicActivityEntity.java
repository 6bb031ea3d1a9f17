/*
 * Read-only holder for a response code and a list of items, each with a title and a music address;
 * Serializable lets the whole object, items included, travel in an Intent.
 */
package com.lanvorix.framework.activity;

import java.io.Serializable;
import java.util.List;

/**
 * 胎教音乐列表（app/home/music）：{code, data:[{title, music}]}。随 Intent 传给 MusicService。
 */
public class FetalEducationLiveMusicActivityEntity implements Serializable {
	private int code;
	/**
	 * Null until filled, since nothing here initialises it.
	 */
	private List<MusicItem> data;

	public int getCode() {
		return code;
	}

	public List<MusicItem> getData() {
		return data;
	}

	/**
	 * 一首曲子：标题和音频地址。
	 */
	public static class MusicItem implements Serializable {
		private String title;
		private String music;

		public String getTitle() {
			return title;
		}

		public String getMusic() {
			return music;
		}
	}
}
