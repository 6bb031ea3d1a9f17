/*
 * The night variant fills both drawable ids when the base constructor calls setData.
 */
package com.calratra.expect.theme;

import com.calratra.expect.R;

public class F_MainThemeNigth extends F_MainTheme {
	
	@Override
	public void setData() {
		setHeaderBg(R.drawable.jary_lg_function_saojiao_rigth);
		setHeaderTitle(R.drawable.logo_bt_start_user_state);
	}
}
