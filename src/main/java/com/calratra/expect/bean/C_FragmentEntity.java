/*
 * Serializable settings for one question-list fragment: a catid that defaults to 0, an initial URL
 * and an untyped msg payload, plus the constants 1 to 3 that name the list kinds.
 * CommonFragmentEntity repeats these three constants with the same values.
 */
package com.calratra.expect.bean;

import java.io.Serializable;

public class C_FragmentEntity implements Serializable {
	public final static int ASK_RECOMMENT = 1;// 专家推荐
	public final static int ASK_EXPECT = 2;// 热门问题
	public final static int ASK_SEARCH = 3;// 分类问题

	private int catid = 0;
	private String initUrl = null;
	private Object msg = null;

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
