/*
 * Theme classes fill their resource ids in setData, which both abstract base constructors call.
 */
package com.calratra.expect.theme;

public interface ThemeData {
	
	void setData();
}
