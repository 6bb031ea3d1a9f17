/*
 * The night variant fills both drawable ids when the base constructor calls setData.
 */
package com.calratra.expect.theme;

import com.calratra.expect.R;

public class A_Main_ThemeNigth extends A_Main_Theme {

	@Override
	public void setData() {
		setHeaderBg(R.drawable.jary_lg_function_saojiao_rigth);
		setHeaderTitle(R.drawable.common_head_bg_nigth);
	}
}
