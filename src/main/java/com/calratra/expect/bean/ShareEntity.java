/*
 * Gathers everything a share action needs as settable fields, and is serialized when broadcast.
 * Plain fields travel with the object while entity, being transient, does not; collect starts true
 * and the other two flags start false.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

/**
 * 分享内容：标题、内容、链接、图片，catid 表示来源（normal、t_acticle、f_ask、f_post、c_picture...）。
 * entity 为收藏时保存的对象（T_ArticleCollectEntity、F_AskCollectEntity 或 F_TopicDetailInfo）。
 * 通过广播 "share" 传递，所以实现 Serializable。
 */
public class ShareEntity implements Serializable {

	/**
	 * Fixed at 1L, so the serialization id does not shift when fields are added; without it Java
	 * would compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String catid;
	private String id;
	private String title;
	private String content;
	private String url;
	private String copyUrl;
	private String imgUrl;
	/** 默认可以收藏，不需要收藏的页面设为 false */
	private boolean collect = true;
	/**
	 * sina and downLoad start false and only become true through their setters.
	 */
	private boolean sina;
	private boolean downLoad;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCopyUrl() {
		return copyUrl;
	}

	public void setCopyUrl(String copyUrl) {
		this.copyUrl = copyUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isCollect() {
		return collect;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public boolean isSina() {
		return sina;
	}

	public void setSina(boolean sina) {
		this.sina = sina;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}

	/** 收藏用的对象，不随广播传递 */
	private transient Object entity;

	/**
	 * An instance rebuilt from serialized form returns null here, because the transient field is
	 * never written out.
	 */
	public Object getEntity() {
		return entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}
}
