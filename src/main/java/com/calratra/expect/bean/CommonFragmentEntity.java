/*
 * Serializable settings for a fragment page: the kind of content it shows, a catid that defaults
 * to 0, an initial URL, a title and an untyped msg payload. The constants 1 to 12 name the content
 * kinds, and the first three match the values in C_FragmentEntity.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

public class CommonFragmentEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public final static int ASK_RECOMMENT = 1;// 专家推荐
	public final static int ASK_EXPECT = 2;// 热门问题
	public final static int ASK_SEARCH = 3;// 分类问题
	public final static int ENCYCLOPEDIA = 4;// 百科精选
	public final static int WEBVIEW = 5;// 网页
	public final static int ASK_CLASS = 6;// 提问分类
	public final static int BBS_HOT = 7;// 圈子热帖
	public final static int BBS_CHOICE = 8;// 圈子精选
	public final static int BBS_ACT = 9;// 圈子活动
	public final static int BBS_GROUP = 10;
	public final static int BBS_MANAGEGROUP = 11;// 圈子管理修改
	public final static int BBS_MANAGERIGHT = 12;// 圈子管理权限

	/**
	 * url is an int, separate from initUrl; nothing here ties its value to the constants above.
	 */
	private int url;
	private int catid = 0;
	private String initUrl = null;
	private String title = null;
	/**
	 * msg can hold any object, but serializing an instance throws NotSerializableException if msg
	 * is not Serializable itself.
	 */
	private Object msg = null;

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInitUrl() {
		return initUrl;
	}

	public void setInitUrl(String initUrl) {
		this.initUrl = initUrl;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public Object getMsg() {
		return msg;
	}

	public void setMsg(Object msg) {
		this.msg = msg;
	}
}
