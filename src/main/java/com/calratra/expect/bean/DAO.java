package com.calratra.expect.bean;

import android.content.Context;

import org.kymjs.aframe.database.KJDB;

/**
 * Base class for the DAOs. Each instance opens its database through KJDB.create, using calratra.db
 * by default.
 */
public class DAO {
	public final static String CONFIG = "calratra.db";

	public KJDB kjdb = null;

	public Context context = null;

	public DAO(Context context) {
		kjdb = KJDB.create(context, CONFIG, true);
		this.context = context;
	}


	public DAO(Context context, String db) {
		kjdb = KJDB.create(context, db, true);
		this.context = context;
	}
	
}
