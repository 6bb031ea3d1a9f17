/*
 * Base for the data classes: every constructor replaces the static KJDB handle and context shared
 * by all subclasses, so the most recently constructed instance decides which database they all
 * use.
 */
package com.calratra.expect.dp;

import android.content.Context;

import org.kymjs.aframe.database.KJDB;

public class DB {
	public final static String CONFIG = "calratra.db";
	public static KJDB kjdb = null;
	public static Context context;
	public DB(Context context){
		kjdb = KJDB.create(context,CONFIG, true);
		DB.context = context;
	}
	public DB(Context context ,String DBName){
		kjdb = KJDB.create(context,DBName, true);
		DB.context = context;
	}
}
