/*
 * Reads and writes TagAndAlias rows through a KJDB database named calratra.db, which the
 * constructor opens.
 */
package com.calratra.expect.bean;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import org.kymjs.aframe.database.KJDB;

public class TagAndAliasDAO {
	private Activity activity;
	private KJDB kjdb;
	public TagAndAliasDAO(Context context){
		// Keeps the context as an Activity only when it is one, and null otherwise.
		this.activity = context instanceof Activity ? (Activity) context : null;
		kjdb = KJDB.create(context, "calratra.db",true);
	}
	
	/**
	 * Returns the first stored row, or null when the table is empty. Any rows after the first are
	 * ignored.
	 */
	public TagAndAlias select(){
		List<TagAndAlias> list = kjdb.findAll(TagAndAlias.class);
		TagAndAlias tagAndAlias = null;
		if(list.size()>0){
			tagAndAlias = list.get(0);
		}
		return tagAndAlias;
	}
	public void save(TagAndAlias tagAndAlias){
		kjdb.save(tagAndAlias);
	}
	public void update(TagAndAlias tagAndAlias){
		kjdb.update(tagAndAlias);
	}
}
