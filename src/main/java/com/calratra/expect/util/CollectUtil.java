/*
 * Adds, removes and checks a user's favorite group over HTTP GET. The add and remove calls build
 * query URLs from the user id and group fields and send them through KJHttpDes with a handshake
 * callback. They hand successful responses to JsonParseUtil, which reports to the caller's
 * Callback. On failure they report code "-1" with "failed". The state check downloads the user's
 * favorite list and reports "1" and "true" when the given fid appears in it.
 */
package com.calratra.expect.util;

import android.app.Activity;
import android.net.Uri;

import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.util.List;

import org.json.JSONException;
import org.kymjs.aframe.http.StringCallBack;

public class CollectUtil {

	/**
	 * 收藏小组
	 * @param mActivity
	 */
	public static void getResultForCollectGroup(Activity mActivity,EnterEntity enterEntity,
			F_GroupEntities.GroupEntity groupEntity,final Callback callback) {
		KJHttpDes http = new KJHttpDes(mActivity);
		// Name and type pass through String.valueOf and then Uri.encode, so a null becomes the
		// text "null" and characters such as spaces or ampersands do not split the query.
		String url = "http://open.api.example/app/bbs/addfav?source=android&uid="+enterEntity.getUserId()+"&idtype=fid&id="+groupEntity.fid+"&title="+Uri.encode(String.valueOf(groupEntity.name))+"&description="+Uri.encode(String.valueOf(groupEntity.type));
		http.urlGet(url, new HandshakeStringCallBack(mActivity,false){
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				JsonParseUtil.parseResultForCollectGroup(data, callback);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				// Add accepts a null callback, which the removal path below does not check for.
				if (callback!=null) {
					callback.callback("-1","failed");
				}
				
			}
		});
	}
	
	/**
	 * 取消收藏小组
	 * @param mActivity
	 */
	public static void getResultForDisCollectGroup(Activity mActivity,EnterEntity enterEntity,F_GroupEntities.GroupEntity groupEntity,final Callback callback) {
		KJHttpDes http = new KJHttpDes(mActivity);
		// Removal sends the group's fid as favid, together with the user id.
		String url = "http://open.api.example/app/bbs/delfav?source=android&favid="+groupEntity.fid+"&uid="+enterEntity.getUserId();
		http.urlGet(url, new HandshakeStringCallBack(mActivity,false){
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				JsonParseUtil.parseResultForDisCollectGroup(data, callback);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// No null check is made here, so callback must be non-null for removals.
				callback.callback("-1","failed");
			}
		});
	}
	
	/**
	 * 展示界面时候用，为了得到收藏小组的状态
	 * @param mActivity
	 * @param uid
	 * @param fid
	 * @param title
	 * @param callback
	 */
	public static void searchCollectGroupState(Activity mActivity,String uid,final String fid,String title,final Callback callback) {
		KJHttpDes http = new KJHttpDes(mActivity);

		String url = "http://bbs81.example/api/interface.php?arg=my_favorite&source=android&uid="+uid+"&idtype=fid";
		http.urlGet(url, new StringCallBack() {
			
			@Override
			public void onSuccess(String json) {
				try {
					List<F_GroupEntities.GroupEntity> list = JsonParseUtil.parseGroup(json);
					for (F_GroupEntities.GroupEntity groupEntity : list) {
						// The callback fires once per matching entry. It never fires when the fid
						// is absent, parsing fails or the request fails.
						if (groupEntity.fid==Integer.valueOf(fid)) {
							callback.callback("1", "true");
						}
					}
				} catch (JSONException e) {
					ToastUtil.printErr(e);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.log("searchCollectGroupState","网络错误");
			}
		});
	}

	
	public interface Callback{
		void callback(String code, String msg);
	}
}
