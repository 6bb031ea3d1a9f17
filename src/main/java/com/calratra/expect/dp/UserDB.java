/*
 * Keeps a single EnterEntity row in the shared database. The singleton's save inserts the first
 * entity with id 1 and later overwrites that row. select reads the first row or null, and delete
 * removes rows listed by findAll.
 */
package com.calratra.expect.dp;

import android.content.Context;

import com.calratra.expect.bean.EnterEntity;

import java.util.List;

public class UserDB extends DB {

	private static UserDB userDB = null;

	private UserDB(Context context) {
		super(context);
	}

	/**
	 * Created on first call; later calls return the same instance and ignore the context passed
	 * in.
	 */
	public static UserDB getInstance(Context context) {
		if (userDB == null) {
			userDB = new UserDB(context);
		}
		return userDB;
	}
	
	/**
     * 
     * @Title: save 
     * @Description: 保存到数据库
     * @param enterEntity
     * @return void
     */
    public void save(EnterEntity enterEntity) {
        // With an empty table the id is set to 1, so the id='1' update on later saves targets this
        // row.
        List<EnterEntity> enterEntitys = kjdb.findAll(EnterEntity.class);
        if (enterEntitys.size() == 0) {
            enterEntity.setId(1);
            kjdb.save(enterEntity);
        } else {
            kjdb.update(enterEntity, "id='1'");
        }
    }

    /**
     * 
     * @Title: select 
     * @Description: 查询
     * @return EnterEntity
     */
    public EnterEntity select() {
        // Stays null until something has been saved.
        EnterEntity enterEntity = null;
        List<EnterEntity> enterEntitys = kjdb.findAll(EnterEntity.class);
        if (enterEntitys.size() > 0) {
            enterEntity = enterEntitys.get(0);
        }
        return enterEntity;
    }

    /**
     * 
     * @Title: delete 
     * @Description: 删除
     * @return void
     */
    public void delete(EnterEntity enterEntity) {
        List<EnterEntity> enterEntitys = kjdb.findAll(EnterEntity.class);
        for (int i = 0; i < enterEntitys.size(); i++) {
            EnterEntity entity = enterEntitys.get(0);
            kjdb.deleteById(EnterEntity.class, entity.getId() + "");
        }
    }
	
}
