/*
 * Keeps the app-wide login state in one shared instance: a success flag, the current EnterEntity
 * and a uid. At start-up, isLogin restores that state from the local user database. doCommand
 * parses a login or register reply, builds and saves an EnterEntity, and may queue a TaskAlias
 * job. loginIm then signs in to the Easemob chat service with the stored user id, so an entity
 * must be set before it runs. logout undoes this: it deletes the stored user, queues TaskAlias
 * with "0", clears the flag, entity and token, and logs out of chat.
 */
package com.calratra.expect.account;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.calratra.expect.MyApplication;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.RegEntity;
import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.calratra.expect.dp.UserDB;
import com.calratra.expect.http.TaskAlias;
import com.calratra.expect.util.MeUtil;
import com.calratra.expect.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

/**
 * 单例模式，用来管理用户登陆状态（用户处于登陆还是未登陆状态）
 *
 * 用法： AccountStatus localhost = AccountStatus.getAccountStatusInstance();
 * localhost.setEnterEntity(entity); AccountStatus.doCommand(data, activity);
 *
 */
public class AccountStatus {
    /**
     * The current user's record; it is null until isLogin or doCommand sets it, and logout sets it
     * back to null.
     */
    private EnterEntity enterEntity = null;
    /**
     * Created on first request and then reused, so every screen reads and writes the same state.
     */
    private static AccountStatus accountStatus = null;
    private static String username;
    /**
     * Private statics that only this class can assign; doCommand copies password and passwordMD5
     * into each entity it builds.
     */
    private static String password;
    private static String passwordMD5;
    /**
     * Becomes true when a stored user id is found (isLogin) or a reply succeeds (doCommand);
     * logout acts only while it is true and then resets it.
     */
    private boolean isSucceed = false;
    /**
     * Only reached through its getter and setter; doCommand stores the server's UserId in the
     * entity, not here.
     */
    private int uid = 0;
    /**
     * Fetched again from the given context on every logoutIm call.
     */
    private NotificationManager notiManager;

    /**
     * Private, so instances come only from getAccountStatusInstance.
     */
    private AccountStatus() {
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setSucceed(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    // 获取单例的Static方法
    public static AccountStatus getAccountStatusInstance() {
        if (accountStatus == null) {
            accountStatus = new AccountStatus();
        }
        return accountStatus;
    }

    public EnterEntity getEnterEntity() {
        return enterEntity;
    }

    public void setEnterEntity(EnterEntity enterEntity) {
        this.enterEntity = enterEntity;
    }

    /**
     *
     * @param activity
     *            - 当前活动界面
     */
    public static void isLogin(Activity activity) {
        // Reads the saved user row; if there is no row, it returns without touching any state, so
        // an existing success flag is not cleared.
        UserDB userDB = UserDB.getInstance(activity);
        AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
        EnterEntity enterentity = userDB.select();
        if (enterentity == null) {
            return;
        }
        String userId = enterentity.getUserId();
        // Only a non-empty user id counts as logged in; chat auto-login is turned on in the same
        // step.
        if (!StringUtils.isEmpty(userId)) {
            accountStatus.setSucceed(true);
            EMChat.getInstance().setAutoLogin(true);
            accountStatus.setEnterEntity(enterentity);
        }

    }

    /**
     * @param data
     *            - 从服务端返回的json数据
     * @param activity
     *            - 当前活动界面
     */
    public static void doCommand(String data, Activity activity) {
        try {
            // A null or empty reply returns with the state unchanged.
            if (StringUtils.isEmpty(data)) {
                return;
            } else {
                JSONObject jsonObj = new JSONObject(data);
                // getInt throws JSONException when "code" is missing or not a number, which lands
                // in the catch below with nothing changed.
                if (jsonObj.getInt("code") == 8200) {
                    // 登陆或者注册成功
                    AccountStatus accountStatus = AccountStatus
                            .getAccountStatusInstance();
                    // The flag is set before the userInfo fields are read, so a reply without
                    // UserName, UserId or AvatarUrl throws here and leaves isSucceed true while
                    // the old entity stays in place.
                    accountStatus.setSucceed(true);

                    JSONObject userInfo = jsonObj.getJSONObject("userInfo");
                    EnterEntity enterEntity = new EnterEntity();
                    String uName = userInfo.getString("UserName");
                    int uid = userInfo.getInt("UserId");
                    // The numeric id is kept as text, so 42 becomes "42"; isLogin later tests this
                    // string for emptiness.
                    enterEntity.setUserId(uid + "");
                    enterEntity.setUserName(uName);
                    enterEntity.setPassword(password);
                    enterEntity.setPasswordMd5(passwordMD5);
                    String avatarUrl = null;
                    avatarUrl = userInfo.getString("AvatarUrl");
                    enterEntity.setAvatarUrl(MeUtil.getImageUrl(avatarUrl));
                    accountStatus.setEnterEntity(enterEntity);
                    UserDB userDB = UserDB.getInstance(activity);
                    // Saving the entity is what lets isLogin rebuild the session on the next
                    // start.
                    userDB.save(enterEntity);
                    TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(activity);
                    // TaskAlias runs with "1" when there is no TagAndAlias row or its isAlias is
                    // null or false; a stored true skips the call.
                    TagAndAlias aTagAndAlias = tagandAliasDAO.select();
                    if (aTagAndAlias == null) {
                        new TaskAlias(activity).execute(new String[] { "1",
                                enterEntity.getUserId() });
                    } else {
                        Boolean isAlias = aTagAndAlias.getIsAlias();
                        if (isAlias == null || !isAlias) {
                            new TaskAlias(activity).execute(new String[] { "1",
                                    enterEntity.getUserId() });
                        }
                    }
                } else {
                    // 非法登陆
                    UserDB userDB = UserDB.getInstance(activity);

                    // On any other code, a saved user with a non-empty id gets TaskAlias with "0";
                    // the saved row and the in-memory state are left as they are.
                    EnterEntity userEntity = userDB.select();
                    if (userEntity != null) {
                        String userid = userEntity.getUserId();
                        if (userid != null && !userid.equals("")) {
                            new TaskAlias(activity).execute(new String[] { "0",
                                    userEntity.getUserId() });
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * 登陆后 执行后续环信登陆操作
     *
     * @param activity
     */
    public void successAddExecute(Activity activity) {
        // The activity argument is not used; the call just forwards to loginIm.
        loginIm();
    }

    /**
     * 调用环信登陆
     */
    public void loginIm() {
        // Signs in with the user id as the account and the fixed password "expect_app", reading
        // the entity of the shared instance, which throws NullPointerException if no entity is
        // set.
        EMChatManager.getInstance().login(
                accountStatus.getEnterEntity().getUserId(), "expect_app",
                new EMCallBack() {
                    @Override
                    public void onSuccess() {

                        System.out.println("成功");
                        // On success, the same credentials go to MyApplication and the chat
                        // nickname is set from the entity's NickName; after that, groups and
                        // conversations are loaded.
                        MyApplication.getInstance().setUserName(
                                accountStatus.getEnterEntity().getUserId());
                        MyApplication.getInstance().setPassword("expect_app");
                        EMChatManager.getInstance()
                                .updateCurrentUserNick(
                                        accountStatus.getEnterEntity()
                                                .getNickName());
                        // 加载所有群组
                        EMGroupManager.getInstance().loadAllGroups();

                        EMChatManager.getInstance().loadAllConversations();
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {
                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                        // Failure is only printed; isSucceed stays true, so the app remains logged
                        // in without chat.
                        System.out.println("失败");
                    }
                });
    }

    /**
     *
     * @param context - 上下文对象 利用上下文获取数据库单例并且操作数据库
     */
    public void logout(Context context) {

        AccountStatus accountStatus = AccountStatus
                .getAccountStatusInstance();

        // Nothing changes unless the user is logged in and the device is online; otherwise a toast
        // gives the reason.
        if (accountStatus != null) {
            Boolean isSuccess = accountStatus.isSucceed();
            if (isSuccess) {
                if (SystemTool.checkNet(context)) {
                    UserDB userDB = UserDB.getInstance(context);
                    // 清空用户数据库
                    EnterEntity sitesEntity = userDB.select();
                    if (sitesEntity != null) {
                        // The row is blanked and marked "logout" before delete is called on it.
                        sitesEntity.setPasswordMd5("");
                        sitesEntity.setUserName("");
                        sitesEntity.setLogin("logout");
                        userDB.delete(sitesEntity);
                    }
                    // Reads the id from this instance's own enterEntity before the lines below
                    // clear it, so this call must stay ahead of setEnterEntity(null).
                    new TaskAlias(context).execute(new String[] { "0",
                            enterEntity.getUserId() });
                    accountStatus.setSucceed(false);
                    accountStatus.setEnterEntity(null);
                    accountStatus.setSucceed(false);
                    // A guest's requests carry no token (a login saves it as user_token).
                    com.calratra.expect.util.SharePrefUtil.saveString(context, "user_token", "");
                    // The callback argument is null, and logoutIm does not read it.
                    logoutIm(null, context);
                } else {
                    ToastUtil.toast(context, "当前无网络连接");
                }
            } else {
                ToastUtil.toast(context, "你尚未登录");

            }
        }
    }

    // 调用退出方法
    public void logoutIm(final EMCallBack emCallBack, Context context) {
        EMChatManager.getInstance().logout();
        // Cancels every notification this app has posted, so none remain after logout.
        notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.cancelAll();
    }

    public boolean isImLogin() {
        // Reports the chat connection, not isSucceed; the two differ after a failed loginIm.
        return EMChatManager.getInstance().isConnected();
    }

    public interface RegRequest {
        boolean regRequest(RegEntity regEntity);
    }
}
