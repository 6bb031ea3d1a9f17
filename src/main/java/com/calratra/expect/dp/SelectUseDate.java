/*
 * Holds one UserMsgEntity row in the shared database through a singleton created on first call.
 * save inserts when the table is empty and otherwise overwrites the row whose id is 1. select
 * returns the first row or null.
 */
package com.calratra.expect.dp;

import android.content.Context;

import com.calratra.expect.bean.UserMsgEntity;

import java.util.List;

public class SelectUseDate extends DB {

    private static SelectUseDate selectUseDate = null;

    private SelectUseDate(Context context) {
        super(context);
    }

    public static SelectUseDate getInstance(Context context) {
        if (selectUseDate == null) {
            selectUseDate = new SelectUseDate(context);
        }
        return selectUseDate;
    }

    /**
     * 
     * @Title: save
     * @Description: 保存到数据库
     * @param userMsgEntity
     * @return void
     */
    public void save(UserMsgEntity userMsgEntity) {
        List<UserMsgEntity> enterEntitys = kjdb.findAll(UserMsgEntity.class);
        if (enterEntitys.size() == 0) {
          kjdb.save(userMsgEntity);
        } else {
            // Each save after the first overwrites the row with id 1.
            kjdb.update(userMsgEntity, "id='1'");
        }
    }

    /**
     * 
     * @Title: select
     * @Description: 查询
     * @return UserMsgEntity
     */
    public UserMsgEntity select() {
        UserMsgEntity userMsgEntity = null;
        List<UserMsgEntity> userMsgEntitys = kjdb.findAll(UserMsgEntity.class);
        // Stays null when nothing has been saved.
        if (userMsgEntitys.size() > 0) {
        	userMsgEntity = userMsgEntitys.get(0);
        }
        return userMsgEntity;
    }

}
