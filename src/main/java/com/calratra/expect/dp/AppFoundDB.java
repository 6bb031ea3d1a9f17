/*
 * Keeps a single AppFoundEntity row in the shared database. getInstance hands out one instance.
 * save inserts the first row with id 1 and overwrites that row afterwards. select reads it back,
 * and delete removes rows listed by findAll.
 */
package com.calratra.expect.dp;

import android.content.Context;

import com.calratra.expect.bean.AppFoundEntity;

import java.util.List;

public class AppFoundDB extends DB {

	private static AppFoundDB appFoundDB;

	private AppFoundDB(Context context) {
		super(context);
	}

	/**
	 * Created on first call; later calls return the same instance and ignore the context passed
	 * in.
	 */
	public static AppFoundDB getInstance(Context context) {
		if (appFoundDB == null) {
			appFoundDB = new AppFoundDB(context);
		}
		return appFoundDB;
	}
	
	/**
     * 
     * @Title: save 
     * @Description: 保存到数据库
     * @param appFoundEntity
     * @return void
     */
    public void save(AppFoundEntity appFoundEntity) {
        // An empty table means a first save: the id is forced to 1 so later updates matching
        // id='1' hit this row.
        List<AppFoundEntity> appFoundEntitys = kjdb.findAll(AppFoundEntity.class);
        if (appFoundEntitys.size() == 0) {
        	appFoundEntity.setId(1);
            kjdb.save(appFoundEntity);
        } else {
            kjdb.update(appFoundEntity, "id='1'");
        }
    }

    /**
     * 
     * @Title: select 
     * @Description: 查询
     * @return AppFoundEntity
     */
    public AppFoundEntity select() {
    	AppFoundEntity appFoundEntity = null;
        List<AppFoundEntity> appFoundEntitys = kjdb.findAll(AppFoundEntity.class);
        // Returns null when nothing has been saved yet.
        if (appFoundEntitys.size() > 0) {
        	appFoundEntity = appFoundEntitys.get(0);
        }
        return appFoundEntity;
    }

    /**
     * 
     * @Title: delete 
     * @Description: 删除
     * @return void
     */
    public void delete(AppFoundEntity appFoundEntity) {
        List<AppFoundEntity> appFoundEntitys = kjdb.findAll(AppFoundEntity.class);
        for (int i = 0; i < appFoundEntitys.size(); i++) {
            AppFoundEntity appEntity = appFoundEntitys.get(0);
            kjdb.deleteById(AppFoundEntity.class, appEntity.getId() + "");
        }
    }
}
