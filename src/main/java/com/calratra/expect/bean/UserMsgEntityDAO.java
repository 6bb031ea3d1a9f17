/*
 * Stores and reads the user's profile record in the local "calratra.db" database and refreshes the
 * locally stored forum groups from the server. The select method keeps the profile table down to
 * one row and returns the first one read. Saving a single entity also starts saveDefaultForum.
 * That method builds a request URL from the logged-in user id and sends it asynchronously. On a
 * successful handshake it replaces every stored forum-group row with the "tab" defaults followed
 * by the user's "myself" entries. Saving a list does not start that refresh.
 */
package com.calratra.expect.bean;

import android.content.Context;

import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.aframe.database.KJDB;

public class UserMsgEntityDAO {
	
	/**
	 * Static and overwritten by every constructor call, so the static saveDefaultForum uses the
	 * context of the most recently built DAO; before any DAO exists it is null.
	 */
	private static Context activity;
	
	private KJDB kjdb;
	public UserMsgEntityDAO(Context context) {
		kjdb = KJDB.create(context,"calratra.db",true);
		activity=context;
	}
	
	/**
	 * Returns null when the table is empty; otherwise returns the first entity of the list read
	 * before any cleanup.
	 */
	public UserMsgEntity select(){
		List<UserMsgEntity> list = kjdb.findAll(UserMsgEntity.class);
		if(list.size()>1){
			// With two or more rows, removes every row whose id is above 1; the returned entity
			// still comes from the list read before this delete.
			kjdb.deleteByWhere(UserMsgEntity.class,"id>1");
		}
		UserMsgEntity entity = null;
		if(list.size()>0){
			entity = list.get(0);
		}
		return entity;
	}	
	public void save(UserMsgEntity entity){
		kjdb.save(entity);
		// Every single-entity save also fires an asynchronous forum-group refresh, so the network
		// request follows the local write.
		saveDefaultForum();
	}
	public void save(List<UserMsgEntity> list){
		// The cast to Object selects the single-object save overload, so the list is passed as one
		// argument.
		kjdb.save((Object) list);
	}
	
	public void updateById(UserMsgEntity entity){
		kjdb.update(entity);
	}
	
	
	/**
	 * 保存默认的墙组，保存前先清除本地数据库的墙组数据
	 */
    public static void saveDefaultForum(){
		AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
		// Stays null when no account is logged in or it has no enter entity; string concatenation
		// then puts the text "null" into the uid parameter.
		String userId = null;
		if(accountStatus.isSucceed()){//判断是不是登录
			EnterEntity enterEntity = accountStatus.getEnterEntity();
			if(enterEntity != null){
				userId = enterEntity.getUserId();
			}
		}
		KJHttpDes http = new KJHttpDes(activity);
		String url = "http://open.api.example/app/bbs/favorite?idtype=fid&source=android&app_city=北京&uid="
				+ userId + "&limit=300";
		
		// The false flag means no progress dialog is shown; this body runs only when the handshake
		// code is positive.
		http.urlGet(url,new HandshakeStringCallBack(activity, false) {
			@Override
			public void onHandshakeSuccess(String json, int code, String msg) {
				try {
					BbsGroupItemDAO dao = new BbsGroupItemDAO(activity);
					List<BbsGroupItemEntity> list = new ArrayList<BbsGroupItemEntity>();
					BbsGroupItemEntity entity = new BbsGroupItemEntity();
					JSONObject json2 = new JSONObject(json);
					JSONObject jsonObject = json2.getJSONObject("data");
					// getJSONArray throws when "tab" or "myself" is missing, which jumps to the
					// catch before any stored rows are removed.
					JSONArray jsonArray = jsonObject.getJSONArray("tab");//读取默认墙组信息 
					JSONArray jsonArray2 =jsonObject.getJSONArray("myself");//读取用户自己设置的默认墙组
					list = dao.selectAll();
					// Existing groups are deleted only after both arrays were read, so the table
					// is replaced rather than appended to.
					if(list != null && list.size() > 0){
						dao.deleteAll();
					}
					//默认
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.optJSONObject(i);
						entity.setName(jsonObject2.optString("name"));
						entity.setFid(jsonObject2.optString("fid"));
						entity.setApp_icon(jsonObject2.optString("app_icon"));
						entity.setFup(jsonObject2.optString("fup"));
						dao.save(entity);
					}
					//用户自定义的
					for (int i = 0; i < jsonArray2.length(); i++) {
						JSONObject jsonObject2 = jsonArray2.optJSONObject(i);
						entity.setName(jsonObject2.optString("name"));
						entity.setFid(jsonObject2.optString("fid"));
						entity.setApp_icon(jsonObject2.optString("app_icon"));
						entity.setFavid(jsonObject2.optString("favid"));
						entity.setIcon(jsonObject2.optString("icon"));
						entity.setModerators(jsonObject2.optString("moderators"));
						entity.setApp_icon(jsonObject2.optString("app_icon"));
						entity.setFup(jsonObject2.optString("fup"));
						entity.setFid(jsonObject2.optString("fid"));
						dao.save(entity);
					}
				}catch (Exception e) {
					// Any parse or database error ends the refresh here; rows deleted above are
					// not restored.
					ToastUtil.printErr(e);
				}
			}
				
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
