/*
 * Shows a home-page block of recommended Q&A entries fetched for a date shifted back from today's
 * pregnancy timeline. The constructor runs init, which inflates the layout and wires the more
 * link. requestService then issues the GET, and its handshake callback hands the body to
 * doCommand. doCommand parses the JSON into T_RecommendAskEntity objects and passes them to
 * addData, which inflates one row each into llContent. A RequestState given through
 * setRequestState receives 1 when a response arrives and 2 on network or JSON failure, so it has
 * to be set before requestService for the caller to hear about either.
 */
package com.calratra.expect.util.view;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.Main;
import com.calratra.expect.appwidget.MyListView;
import com.calratra.expect.bean.T_RecommendAskEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.RequestState;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 主页推荐问答view
 * 
 */
public class T_RecommendAsk implements ViewPage {
	
	// 本activity
	private MyActivity activity = null;
	// 本view
	private View view = null;
	// 更多 TextView
	private TextView tvMore = null;
	// listview
	private MyListView lvList = null;
	// 请求状态回调
	private RequestState requestState = null;
	/**
	 * Container that addData appends one inflated row to per entry; it is never cleared here, so
	 * each completed request adds its rows after any already shown.
	 */
	private LinearLayout llContent = null;
	/**
	 * Day offset subtracted from today's timeline in requestService to choose the birthday sent to
	 * the server.
	 */
	private int i = 0;
	// 网络请求
	private KJHttpDes http = null;
	PointF downP = new PointF();
	PointF curP = new PointF();
	/**
	 * Accent colours for each row's left line, picked by row index modulo 4: rows 0 to 3 take them
	 * in order, and row 5 gets the second colour again since 5 % 4 = 1.
	 */
	private int[] colors = new int[]{Color.rgb(255, 183, 45),Color.rgb(167, 112, 240),Color.rgb(255, 105, 134),Color.rgb(144, 233, 255)};
	public T_RecommendAsk(MyActivity activity,int i) {
		this.activity = activity;
		this.i = i;
		this.init();
	}

	/** 初始化数据 */
	@Override
	public void init() {
		http = new KJHttpDes(activity);
		// Inflated with a null parent, so the root has no layout params until the caller adds the
		// result of getView to a container.
		view = activity.getLayoutInflater().inflate(R.layout.t_recommend_ask,
				null);
		tvMore = (TextView) view.findViewById(R.id.t_recommend_ask_tv_more);
		tvMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the main screen to its ask section.
				Main.switchActivity(activity, "ask");
			}
		});
		llContent = (LinearLayout) view.findViewById(R.id.t_recommend_ask_ll_content);
		lvList = (MyListView) view.findViewById(R.id.t_recommend_ask_lv_list);
	}

	@Override
	public void setMessage(final Object data) {
	}

	@Override
	public void requestService() {
		// 服务器请求
		HttpConfig http_config = new HttpConfig();
		http_config.setDownThreadCount(16);
		// Example: if today's timeline is 100 and i is 3, the query uses timeline 97, converted
		// back to a date against the confinement date.
		String birthday = PregnanceDateFormatUtil.getConfinementDate(activity);
		int todayTimeLine = PregnanceFormatUtil.getTodayTimeLine(birthday);
		int excursionDay = todayTimeLine - i;
		
			// The three returned fields are joined with dashes, e.g. {a, b, c} becomes "a-b-c",
			// and sent as the birthday parameter.
			int[] excursionDate = PregnanceDateFormatUtil.getTimeFromTimeLine(excursionDay, birthday);
			String strExcursionDate = "" + excursionDate[0] + "-" + excursionDate[1] + "-" + excursionDate[2];
			// A fresh client replaces the field on every call, so getHttp returns the one used by
			// the latest request.
			http = new KJHttpDes(activity);
			// Asks for page 1 with a page size of 2, so at most two entries are expected per call.
			String askUrl = "http://open.api.parenting.example/app/ask/essence/getessencebybirth?ft=2&page=1&source=app&pagesize=2&birthday="+strExcursionDate;
			http.urlGet(askUrl,new HandshakeStringCallBack(activity,false) {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The superclass handler runs first; the state callback then gets 2 to signal
					// failure.
					super.onFailure(t, errorNo, strMsg);
					if (requestState != null) {
						requestState.requestState(2);
					}
				}

				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					// Only successful handshakes reach doCommand, which parses the raw body.
					doCommand(data);
				}
				
			});
		
	}

	/** 处理结果 */
	@Override
	public void doCommand(String data) {
		try {
			// An empty body reports nothing to requestState and adds no rows.
			if (!StringUtils.isEmpty(data)) {
				if (requestState != null) {
					requestState.requestState(1);
				}
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			// A non-zero code is the branch that carries data; a zero code only reports state 1
			// and leaves the list untouched.
			if (code != 0) {
				int inc = json.getInt("inc");
				// inc is shown as plain text on the more link, e.g. 35 becomes "35".
				tvMore.setText(inc+"");
				JSONArray jsonArray = json.getJSONArray("data");
				// The block is made visible only when entries exist; an empty array leaves its
				// current visibility unchanged.
				if(jsonArray.length() != 0){
					view.setVisibility(View.VISIBLE);
				}
			
				ArrayList<T_RecommendAskEntity> askEntities = new ArrayList<T_RecommendAskEntity>();
				// This loop's i shadows the day-offset field and is only the array index.
				for (int i = 0; i < jsonArray.length(); i++) {
					T_RecommendAskEntity entity = new T_RecommendAskEntity();
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					// A missing key in any item throws JSONException, which abandons the whole
					// batch before addData and reports state 2.
					String QuestionID = jsonItem.getString("QuestionID");
					entity.setQuestionID(QuestionID);
					String QuestionTitle = jsonItem.getString("QuestionTitle");
					entity.setQuestionTitle(QuestionTitle);
					String Comment = jsonItem.getString("Comment");
					entity.setComment(Comment);
					String url = jsonItem.getString("url");
					entity.setUrl(url);
					askEntities.add(entity);
				}
				addData(askEntities);
			} else {
				if (requestState != null) {
					requestState.requestState(1);
				}
			}
			}
		} catch (JSONException e) {
			if (requestState != null) {
				requestState.requestState(2);
			}
			e.printStackTrace();
		}

	}

	/**
	 * 添加数据
	 * 
	 * @param askEntities
	 */
	private void addData(final ArrayList<T_RecommendAskEntity> askEntities) {
		for (int i = 0; i < askEntities.size(); i++) {
			View vItem = activity.getLayoutInflater().inflate(
					R.layout.t_recommend_ask_adapter, null);
			LinearLayout llContainer = (LinearLayout) vItem
					.findViewById(R.id.t_recommend_ask_ll_container);
			TextView tvQuestion = (TextView) vItem
					.findViewById(R.id.t_recommend_ask_tv_question);
			TextView tvResult = (TextView) vItem
					.findViewById(R.id.t_recommend_ask_tv_result);
			View v = vItem.findViewById(R.id.ask_left_line);

			String questionStr = askEntities.get(i).getQuestionTitle();
			// HTML non-breaking-space entities are removed from the answer text before display.
			String resultStr = askEntities.get(i).getComment().replaceAll("&nbsp;", "");
			tvQuestion.setText(questionStr);

			tvResult.setText(resultStr);
			// Copied into a final local so each row's listener keeps its own index.
			final int position = i;
			llContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 友盟统计问答推荐位置
					MobclickAgent.onEvent(activity, "askRecommend"+(position+1));
					// The analytics event is numbered from 1, so the first row sends
					// askRecommend1. The detail page address is the fixed host followed by the
					// question ID and isback=0.
					String id = askEntities.get(position).getQuestionID();
						String host = "http://apps.parenting.example/ask/ask_detail.html?";
						// C_WebView receives the URL, title and event id from this bundle, with
						// both boolean flags passed as false.
						Bundle bundle = new Bundle();
						bundle.putString("url", host+id+"&isback=0");
						bundle.putString("title", "问答");
						bundle.putString("eventId", "ask");
						bundle.putBoolean("isNeedHelp", false);
						bundle.putBoolean("isNeedHead", false);
						activity.intentDoActivity(activity, C_WebView.class, false, bundle);

				}
			});

			v.setBackgroundColor(colors[i % colors.length]);
			llContent.addView(vItem);
		}
	}

	/**
	 * 设置请求状态回调
	 * 
	 * @param requestState
	 *            请求状态回调
	 */
	public void setRequestState(RequestState requestState) {
		// Only stored; a request that is already running reports to whichever callback is set when
		// it finishes.
		this.requestState = requestState;
	}

	@Override
	public View getView() {
		return view;
	}

	public KJHttpDes getHttp() {
		return http;
	}

	public void setHttp(KJHttpDes http) {
		this.http = http;
	}

}
