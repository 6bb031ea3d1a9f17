/*
 * Sends push tags off the main thread and, when the call does not throw, marks tags as set in the
 * stored TagAndAlias row.
 */
package com.calratra.expect.http;

import android.content.Context;
import android.os.AsyncTask;

import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.umeng.message.PushAgent;

/**
 * 为推送添加标签。参数：类型、关系、阶段、预产期、城市，例如
 * execute("0", "relation_mother", "stage_pregnant", "date_201512", "city_杭州")。
 * 类型 "1" 表示以前加过标签，先清掉旧标签再加；"0" 直接添加。
 * 添加后记下已有标签（TagAndAlias 的 tag 为 "1"）。
 */
public class TaskTags extends AsyncTask<String, Void, Boolean> {

	private Context context;

	public TaskTags(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			PushAgent pushAgent = PushAgent.getInstance(context);
			if ("1".equals(params[0])) {
				pushAgent.getTagManager().reset();
			}
			// Every argument after the type is a tag: five arguments give four tags, and a lone
			// type argument sends an empty array.
			String[] tags = new String[params.length - 1];
			System.arraycopy(params, 1, tags, 0, tags.length);
			pushAgent.getTagManager().add(tags);
			return true;
		} catch (Exception e) {
			// Any exception from the push SDK returns false, and then nothing is recorded.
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
		// Creates the record when none exists yet, else updates it.
		if (tagAndAlias == null) {
			tagAndAlias = new TagAndAlias();
			tagAndAlias.setTag("1");
			dao.save(tagAndAlias);
		} else {
			tagAndAlias.setTag("1");
			dao.update(tagAndAlias);
		}
	}
}
