/*
 * The light variant sets only the title drawable, so getHeaderBg returns 0 for it.
 */
package com.calratra.expect.theme;

import com.calratra.expect.R;

public class A_Main_ThemeLigth extends A_Main_Theme {

	@Override
	public void setData() {
		setHeaderTitle(R.drawable.common_head_bg);
	}
}
