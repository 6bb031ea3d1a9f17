/*
 * Holds one per-user row. It keeps the user id and whether the message dot is shown; the flag is
 * the only field with a setter.
 */
package com.calratra.expect.bean;

/**
 * 某个用户是否需要显示消息提示点（calratra.db）。
 */
public class CMDMessage {
	private int id;
	private String userId;
	private boolean showCMDMessagePoint;

	public String getUserId() {
		return userId;
	}

	public boolean isShowCMDMessagePoint() {
		return showCMDMessagePoint;
	}

	public void setShowCMDMessagePoint(boolean showCMDMessagePoint) {
		this.showCMDMessagePoint = showCMDMessagePoint;
	}
}
