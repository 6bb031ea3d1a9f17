/*
 * Theme.setTheme calls this on every registered object so that each one reapplies its appearance.
 */
package com.calratra.expect.theme;

public interface ObjectTheme {
	void setTheme();
}
