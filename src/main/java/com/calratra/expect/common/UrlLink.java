/*
 * Routes a function name and value to an action through LinkActionStrategy. The shorter overloads
 * fill in the flag "backMain" and a null bundle, and every overload ends in the five-argument
 * form. That form does nothing when the name or the value is null.
 */
package com.calratra.expect.common;

import android.content.Context;
import android.os.Bundle;

import com.calratra.expect.framework.linkaction.LinkActionStrategy;

/**
 * 根据 功能名，链接，执行不同的动作
 */
public class UrlLink {

	/**
	 * Flag value callers can pass to mark that going back should finish the next screen.
	 */
	public static final String FLAG_BACK_FINSH = "backFinish";

	/**
	 * 链接的动作
	 * 
	 * @Description:链接的动作
	 * @param activity
	 * @param functionName
	 * @param functionValue
	 * @param flag
	 */
	public static final void linkFunction(Context activity,
			String functionName, String functionValue, String flag) {
		// Keeps the given flag and passes no bundle.
		linkFunction(activity, functionName, functionValue, flag, null);
	}

	public static final void linkFunction(Context activity,
			String functionName, String functionValue) {
		// Uses "backMain" as the flag and no bundle.
		linkFunction(activity, functionName, functionValue,
				"backMain", null);
	}

	public static final void linkFunction(Context activity,
			String functionName, String functionValue, Bundle bundle) {
		linkFunction(activity, functionName, functionValue, "backMain",
				bundle);
	}

	
	/**
	 * 
	 * @param activity
	 * @param functionName
	 * @param functionValue
	 * @param flag
	 *            跳下一个界面是使用的标识
	 * @param bundleNew
	 *            传递的数据
	 */
	public static final void linkFunction(Context activity,
			String functionName, String functionValue, String flag,
			Bundle bundleNew) {
		// A null name or value returns silently, without any redirect.
		if (functionName == null || functionValue == null) {
			return;
		} else {
			// The flag and bundle are handed on unchanged to the strategy that carries out the
			// action.
			LinkActionStrategy.redirect(functionName, functionValue, activity,
					flag, bundleNew);
		}
	}
}
