/*
 * Declares an activity on the MyActivity base whose getBundle, init, requestService, doCommand and
 * setRootView hooks all have empty bodies, so it sets no layout and loads no data.
 */
package com.calratra.expect.activity;

import android.os.Bundle;

import com.lanvorix.framework.app.MyActivity;

/**
 * 
 * 所属模块: 宝妈宝爸-他的购物清单
 * 功能描述: 宝妈宝爸-他的购物清单<br>
 *
 */
public class U_ShoppingPlan extends MyActivity {

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
	}

	@Override
	public void requestService() {
	}

	@Override
	public void doCommand(String commandStr) {
	}

	@Override
	public void setRootView() {
	}

}
