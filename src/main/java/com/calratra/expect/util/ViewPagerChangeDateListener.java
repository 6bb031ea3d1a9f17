/*
 * Callback through which ViewPagerChangeDateManage passes a page's content entity to each
 * registered screen.
 */
package com.calratra.expect.util;

import com.calratra.expect.bean.T_MainPagerAdaterContentEntity;

public interface ViewPagerChangeDateListener {
	void changeDate(T_MainPagerAdaterContentEntity mainPagerAdaterContentEntity);
}
