/*
 * Adds or removes the user id as a push alias of type uid off the main thread, then on the main
 * thread records in the stored TagAndAlias row whether the alias is now set.
 */
package com.calratra.expect.http;

import android.content.Context;
import android.os.AsyncTask;

import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.umeng.message.PushAgent;

/**
 * 推送别名：execute("1", uid) 登录后把用户id注册为别名，execute("0", uid) 退出时去掉。
 * 结果记在 TagAndAlias 的 isAlias。
 */
public class TaskAlias extends AsyncTask<String, Void, Boolean> {

	/** 别名的类型 */
	private static final String ALIAS_TYPE = "uid";

	private Context context;
	private boolean add;

	public TaskAlias(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Only "1" adds; any other first argument removes.
		add = "1".equals(params[0]);
		String uid = params[1];
		// A null or empty id returns false, so nothing is recorded.
		if (uid == null || uid.length() == 0) {
			return false;
		}
		try {
			PushAgent pushAgent = PushAgent.getInstance(context);
			if (add) {
				return pushAgent.addAlias(uid, ALIAS_TYPE);
			}
			return pushAgent.removeAlias(uid, ALIAS_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			return;
		}
		TagAndAliasDAO dao = new TagAndAliasDAO(context);
		TagAndAlias tagAndAlias = dao.select();
		// Creates the single record on first use, otherwise updates the existing one.
		if (tagAndAlias == null) {
			tagAndAlias = new TagAndAlias();
			tagAndAlias.setIsAlias(add);
			dao.save(tagAndAlias);
		} else {
			tagAndAlias.setIsAlias(add);
			dao.update(tagAndAlias);
		}
	}
}
