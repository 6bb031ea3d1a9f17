/*
 * Keeps an in-memory list of unread IM conversation entries and mirrors whether that list is empty
 * into a per-user flag in CMDMessageDB. The flag is keyed by the logged-in user id from
 * AccountStatus, so an entered account must exist before any method that writes to the database
 * runs. Callers add and remove entries, then call updateMessageDb to sync the flag.
 */
package com.calratra.expect.manager;

import android.content.Context;
import android.util.Log;

import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.ConversationListBean;
import com.calratra.expect.dp.CMDMessageDB;

import java.util.ArrayList;

/**
 * 椿芸界面未关联问答的未读消息对象管理类.<br>
 * <br>
 * 
 */
public class ChunYuNotLinkUnreadMsgManager {

    private static final String TAG = "xxxxxxxxx";
    private static ChunYuNotLinkUnreadMsgManager instance;
    private Context context;
    private static CMDMessageDB messageDB;
    private AccountStatus accountStatus;
    
    
    /** 所有的IM未读消息 */
    private ArrayList<ConversationListBean.Data.Info> entitys = new ArrayList<ConversationListBean.Data.Info>();

    private ChunYuNotLinkUnreadMsgManager(Context context) {
        this.context = context;
        accountStatus = AccountStatus.getAccountStatusInstance();
    }

    /**
     * The first call's context is kept for the life of the singleton, and the shared database
     * helper is created only on that call.
     */
    public static ChunYuNotLinkUnreadMsgManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChunYuNotLinkUnreadMsgManager(context);
            messageDB = new CMDMessageDB(context);
        }
        return instance;
    }

    /**
     * 添加IM未读消息对象
     * 
     * @param entity
     */
    public void addEntity(ConversationListBean.Data.Info entity) {
        entitys.add(entity);
    }

    public void updateMessageDb() {
        if (entitys != null && entitys.size() > 0) {
            // Writes true when at least one unread entry is held, and false when none is held.
            messageDB.update(accountStatus.getEnterEntity().getUserId(), true);
            Log.e(TAG, "ChunYuNotLinkUnreadMsgManager : updateMessageDb 数据库 true");
        } else {
            messageDB.update(accountStatus.getEnterEntity().getUserId(), false);
            Log.e(TAG, "ChunYuNotLinkUnreadMsgManager : updateMessageDb 数据库 false");
        }
    }

    /**
     * 删除IM未读消息对象
     * 
     * @param entity
     */
    public void removeEntity(ConversationListBean.Data.Info entity) {
        if (entitys.contains(entity)) {
            entitys.remove(entity);
            
            // Only the removal that empties the list clears the flag; removing an entry that is
            // not held changes nothing.
            if(entitys.size()==0){
                messageDB.update(accountStatus.getEnterEntity().getUserId(), false);
                Log.e(TAG, "ChunYuNotLinkUnreadMsgManager : removeEntity entity null 数据库 false");
            }
        }
    }

    /**
     * 删除所有未读消息对象
     */
    public void removeAllEntity() {
        // Does not touch the database flag; call updateMessageDb afterwards to write false.
        entitys.clear();
    }

}
