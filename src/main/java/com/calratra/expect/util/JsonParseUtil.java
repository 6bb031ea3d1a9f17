/*
 * Turns server reply strings into entity objects in two ways. Some methods walk the org.json
 * objects by hand, which lets each field get its own default. Others let Gson bind either the
 * whole reply or only the text of its data member, which dataText extracts. Lists come from data
 * itself or from data.list, and the collect results go to a callback instead of being returned.
 * search, parseIatResult and parseBaiduWeather log a JSONException and return an empty, partial or
 * null result; the other org.json parsers let it reach the caller.
 */
package com.calratra.expect.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.bean.AskChoiseQuestionEntity;
import com.calratra.expect.bean.AskExpertListEntities;
import com.calratra.expect.bean.AskRecommendListEntities;
import com.calratra.expect.bean.F_ChoicenessEntities;
import com.calratra.expect.bean.F_CollectGroupEntities;
import com.calratra.expect.bean.F_GroupEntities;
import com.calratra.expect.bean.F_TopicEntity;
import com.calratra.expect.bean.MyTopicesRepliesEntity;
import com.calratra.expect.bean.SearchEntity;
import com.calratra.expect.bean.SearchLabelEnitiy;
import com.calratra.expect.bean.SearchListEntites;
import com.calratra.expect.bean.SubmitEntity;
import com.calratra.expect.bean.T_ContentTitleEntity;
import com.calratra.expect.bean.T_KnowledgeEntity;
import com.calratra.expect.bean.T_TodayEntity.T_TodayItem;
import com.calratra.expect.bean.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的解析. Every reply here is the inner document {code, msg, data} that
 * HandshakeStringCallBack hands on; the lists are read from its data.
 */
public class JsonParseUtil {

	/**
	 * 圈子列表 (forumlist, recforum): data[]{fid, name, type, icon, todayposts, posts, lastpost}
	 */
	public static List<F_GroupEntities.GroupEntity> parseGroup(String json)
			throws JSONException {
		List<F_GroupEntities.GroupEntity> list = new ArrayList<F_GroupEntities.GroupEntity>();
		// getJSONArray throws if data is missing or is not an array, so one bad reply fails the
		// whole list rather than giving an empty one.
		JSONArray data = new JSONObject(json).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			F_GroupEntities.GroupEntity group = new F_GroupEntities.GroupEntity();
			// fid is the only required key: getInt throws on a missing or non-numeric fid, while
			// optString turns any other missing key into an empty string.
			group.fid = item.getInt("fid");
			group.name = item.optString("name");
			group.type = item.optString("type");
			group.icon = item.optString("icon");
			group.todayposts = item.optString("todayposts");
			// A missing post count reads as "0" rather than the empty string the other keys get.
			group.posts = item.optString("posts", "0");
			group.lastpost = item.optString("lastpost");
			list.add(group);
		}
		return list;
	}

	/**
	 * 收藏的圈子 (bbs/favorite?idtype=fid): data[]{id, icon, title, description, dateline,
	 * moderators, uid, idtype, favid}
	 */
	public static List<F_CollectGroupEntities.CollectGroupEntity> parseCollectGroup(
			String json) throws JSONException {
		// dataText turns data back into JSON text so Gson can bind it to a typed list; the
		// anonymous TypeToken keeps the element type that erasure would otherwise lose.
		return new Gson().fromJson(dataText(json),
				new TypeToken<List<F_CollectGroupEntities.CollectGroupEntity>>() {
				}.getType());
	}

	/**
	 * 精选帖子 (bbs/apprec): data[]{picurl, title, summary, resource}
	 */
	public static List<F_ChoicenessEntities.ChoicenessTopicEntity> parseChoicenessTopic(
			String json) throws JSONException {
		return new Gson().fromJson(dataText(json),
				new TypeToken<List<F_ChoicenessEntities.ChoicenessTopicEntity>>() {
				}.getType());
	}

	/**
	 * 帖子列表 (bbs/thread): data.list[]{tid, authorid, author, subject, replies, lastpost,
	 * dateline, forum_name, displayorder, digest, highlight, userinfo{...}}
	 */
	public static List<F_TopicEntity> parseTopic(String json) throws JSONException {
		List<F_TopicEntity> list = new ArrayList<F_TopicEntity>();
		// Topics sit one level deeper, under data.list; if either key is missing, the parse
		// throws.
		JSONArray data = new JSONObject(json).getJSONObject("data").getJSONArray("list");
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.getJSONObject(i);
			// A topic without a userinfo object gets an empty one, so every user field becomes ""
			// instead of throwing.
			JSONObject user = item.optJSONObject("userinfo");
			if (user == null) {
				user = new JSONObject();
			}
			// The user id comes from the topic's authorid, not from userinfo; a missing id gives
			// 0.
			UserInfoEntity userInfo = new UserInfoEntity(item.optInt("authorid"),
					user.optString("img_url"), user.optString("City"),
					user.optString("UserName"), user.optString("NickName"),
					user.optString("Mark"), user.optString("Name"),
					user.optString("BabyNickName"), user.optString("BabyBirthDate"),
					user.optString("Gender"), user.optString("BabySex"),
					user.optString("stars"), user.optString("BabyBirthTimeStr"));
			// Count and flag fields default to "0" when missing, and text fields default to "".
			list.add(new F_TopicEntity(item.optString("tid"), item.optString("authorid"),
					item.optString("author"), item.optString("subject"),
					item.optString("replies", "0"), item.optString("lastpost", "0"),
					item.optString("dateline", "0"), item.optString("forum_name"),
					item.optString("displayorder", "0"), item.optString("digest", "0"),
					item.optString("highlight", "0"), userInfo));
		}
		return list;
	}

	/**
	 * 我的回复 (bbs/space?type=post)
	 */
	public static MyTopicesRepliesEntity myTopicesReplies(String json) {
		// Gson binds the whole reply here, unlike the list parsers, which take only data.
		return new Gson().fromJson(json, MyTopicesRepliesEntity.class);
	}

	/**
	 * 收藏圈子的结果: the reply's code and msg go to the callback.
	 */
	public static void parseResultForCollectGroup(String json,
			CollectUtil.Callback callback) {
		parseResult(json, callback);
	}

	/**
	 * 取消收藏圈子的结果: the reply's code and msg go to the callback.
	 */
	public static void parseResultForDisCollectGroup(String json,
			CollectUtil.Callback callback) {
		parseResult(json, callback);
	}

	/**
	 * Shared by the collect and uncollect results. With no callback nothing is parsed. A reply
	 * that is not a JSON object reaches the callback as code "-1" with msg "failed", and a missing
	 * code or msg arrives as "".
	 */
	private static void parseResult(String json, CollectUtil.Callback callback) {
		if (callback == null) {
			return;
		}
		try {
			JSONObject result = new JSONObject(json);
			callback.callback(result.optString("code"), result.optString("msg"));
		} catch (JSONException e) {
			callback.callback("-1", "failed");
		}
	}

	/**
	 * 问题详情 (ask/getbyid)
	 */
	public static AskChoiseQuestionEntity ChoiseQuestion(String json) {
		return new Gson().fromJson(json, AskChoiseQuestionEntity.class);
	}

	/**
	 * 提问结果 (ask/add)
	 */
	public static SubmitEntity contentSubmit(String json) {
		return new Gson().fromJson(json, SubmitEntity.class);
	}

	/**
	 * 专家排班 (ask/schedulingList): data.list[]
	 */
	public static AskExpertListEntities.AskExpertList askExpert(String json) {
		// Unlike askRecommend, the caller gets the inner holder that getAskExpertListEntities
		// returns, not the bound reply.
		return new Gson().fromJson(json, AskExpertListEntities.class)
				.getAskExpertListEntities();
	}

	/**
	 * 精选问答 (ask/essence/getessencebybirth): inc, data[]
	 */
	public static AskRecommendListEntities askRecommend(String json) {
		return new Gson().fromJson(json, AskRecommendListEntities.class);
	}

	/**
	 * 热门搜索词 (ask/getkeywordbybirth)
	 */
	public static SearchLabelEnitiy searchLabel(String json) {
		return new Gson().fromJson(json, SearchLabelEnitiy.class);
	}

	/**
	 * 问答搜索 (ask/search): data[]; no data gives an empty list.
	 */
	public static SearchListEntites search(String json) {
		// Starts as null, so both a logged JSONException and a null result from Gson end in the
		// empty list below; the result never holds a null list.
		List<SearchEntity> list = null;
		try {
			list = new Gson().fromJson(dataText(json),
					new TypeToken<List<SearchEntity>>() {
					}.getType());
		} catch (JSONException e) {
			ToastUtil.printErr(e);
		}
		return new SearchListEntites(list == null ? new ArrayList<SearchEntity>() : list);
	}

	/**
	 * 文章栏目 (cms/today/lists?fl=): data[]{name, value}
	 */
	public static List<T_ContentTitleEntity> contentTitle(String json,
			MyActivity activity) throws JSONException {
		return new Gson().fromJson(dataText(json),
				new TypeToken<List<T_ContentTitleEntity>>() {
				}.getType());
	}

	/**
	 * 今日工具和知识 (cms/today/list): data.tool[] and data.knowledge[] with the keys id, typeid,
	 * typename, value, requestDay, daystart, dayend, title, funtion, imgurl, bmw, bmh.
	 */
	public static T_KnowledgeEntity parseTodayItems(String json,
			MyActivity activity) throws JSONException {
		// data is required, while tool and knowledge are each optional.
		JSONObject data = new JSONObject(json).getJSONObject("data");
		T_KnowledgeEntity entity = new T_KnowledgeEntity();
		entity.setTool(parseTodayItemList(data.optJSONArray("tool")));
		entity.setKnowledge(parseTodayItemList(data.optJSONArray("knowledge")));
		return entity;
	}

	private static List<T_TodayItem> parseTodayItemList(JSONArray array)
			throws JSONException {
		// A missing array yields null rather than an empty list, so the entity's tool or knowledge
		// is null in that case.
		if (array == null) {
			return null;
		}
		List<T_TodayItem> list = new ArrayList<T_TodayItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			T_TodayItem todayItem = new T_TodayItem();
			// optInt turns a missing or non-numeric id, bmw or bmh into 0.
			todayItem.id = item.optInt("id");
			todayItem.typeId = item.optString("typeid");
			todayItem.typeName = item.optString("typename");
			todayItem.value = item.optString("value");
			todayItem.requestDay = item.optString("requestDay");
			todayItem.dayStart = item.optString("daystart");
			todayItem.dayEnd = item.optString("dayend");
			todayItem.title = item.optString("title");
			todayItem.funtion = item.optString("funtion");
			todayItem.image = item.optString("imgurl");
			todayItem.bmW = item.optInt("bmw");
			todayItem.bmH = item.optInt("bmh");
			list.add(todayItem);
		}
		return list;
	}

	/**
	 * 语音听写结果 (iat JSON: ws[].cw[].w): the words joined, "" if the text cannot be read.
	 */
	public static String parseIatResult(String json) {
		// Only the first candidate cw[0] of each segment is kept, so ws
		// [{cw:[{w:"to"}]},{cw:[{w:"day"}]}] gives "today". On a JSONException the words joined so
		// far are still returned, which is "" only if the first step fails.
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				text.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			ToastUtil.printErr(e);
		}
		return text.toString();
	}

	/**
	 * 百度天气: today's weather text (results[0].weather_data[0].weather), or null.
	 */
	public static String parseBaiduWeather(String json) {
		try {
			// Reads only the first result and its first day; any missing step throws, which is
			// logged and gives null.
			return new JSONObject(json).getJSONArray("results").getJSONObject(0)
					.getJSONArray("weather_data").getJSONObject(0).getString("weather");
		} catch (JSONException e) {
			ToastUtil.printErr(e);
			return null;
		}
	}

	/** data 的 JSON 文本 */
	private static String dataText(String json) throws JSONException {
		// get throws when the reply has no data key; toString gives the compact JSON text of the
		// array or object for Gson to read.
		return new JSONObject(json).get("data").toString();
	}
}
