/*
 * Describes one forum group and also serves as a stored row: the @Id field is the row key, and the
 * rest is the group's data. It is Serializable, so the whole object can be written out with Java
 * serialization.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

import org.kymjs.aframe.database.annotate.Id;

/**
 * 圈子（版块）: one forum group as the forumlist/favorite replies give it, and the row kept in
 * calratra.db for each followed group (BbsGroupItemDAO).
 */
public class BbsGroupItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The row key for the framework's database layer. It has no getter or setter, so only that
	 * layer sets it.
	 */
	@Id
	private int BbsGroupCollectId;
	private String fid;
	private String fup;
	private String name;
	private String simple_name;
	private String app_icon;
	private String icon;
	private String favid;
	/**
	 * moderators has a setter but no getter, while simple_name, threads, favtimes and desc have
	 * getters but no setters.
	 */
	private String moderators;
	/** 帖子数 */
	private String threads;
	/** 关注数 */
	private String favtimes;
	/** 简介 */
	private String desc;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFup() {
		return fup;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSimple_name() {
		return simple_name;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFavid() {
		return favid;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public void setModerators(String moderators) {
		this.moderators = moderators;
	}

	public String getThreads() {
		return threads;
	}

	public String getFavtimes() {
		return favtimes;
	}

	public String getDesc() {
		return desc;
	}
}
