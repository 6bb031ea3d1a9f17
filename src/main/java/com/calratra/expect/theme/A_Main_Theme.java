/*
 * Holds two drawable ids. The constructor calls the subclass's setData to fill them, and any id
 * left unset stays 0.
 */
package com.calratra.expect.theme;

public abstract class A_Main_Theme implements ThemeData {
	private int headerBg = 0;
	private int headerTitle = 0;

	public A_Main_Theme() {
		setData();
	}

	public int getHeaderTitle() {
		return headerTitle;
	}

	public void setHeaderTitle(int headerTitle) {
		this.headerTitle = headerTitle;
	}

	public int getHeaderBg() {
		return headerBg;
	}

	public void setHeaderBg(int headerBg) {
		this.headerBg = headerBg;
	}
}
