/*
 * Shows a recommended-topics block: one GET to the configured URL fills a list of topic rows, with
 * an embedded StateView covering the list while loading or after a failure. init inflates the
 * layout, adds the StateView in loading state and wires the click handlers; a caller then invokes
 * requestService to fetch. doCommandRecommend builds the rows, sets the header count and reports
 * progress to an optional RequestState. The isRequesting flag, shared by the request and its
 * handlers, keeps fetches from overlapping.
 */
package com.calratra.expect.util.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.F_TopicDetail;
import com.calratra.expect.activity.Main;
import com.calratra.expect.bean.F_ChoicenessEntities;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.common.RequestState;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;
import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.utils.StringUtils;

public class T_ContentRecommendView implements ViewPage {

	private View view;

	private MyActivity context;
	private String recommendUrl;

	private StateView stateView;

	private RelativeLayout rlRecommend;
	private LinearLayout llItems;
	private LinearLayout llSate;
	/**
	 * Set when a fetch starts and cleared on failure or when the response handler finishes.
	 */
	private boolean isRequesting;
	private KJHttpDes http = null;
	private TextView tvRecommendMore;
	/**
	 * Becomes true only after a response with code 1 has produced its rows.
	 */
	private boolean hasRequestedRecammend;

	private RequestState requestState = null;

	public void setRequestState(RequestState requestState) {
		this.requestState = requestState;
	}

	public T_ContentRecommendView(MyActivity context, String recommendUrl) {

		this.context = context;
		this.recommendUrl = recommendUrl;
		init();
	}

	@Override
	public void init() {

		http = new KJHttpDes(context);
		view = View.inflate(context, R.layout.t_content_recommend_view, null);
		rlRecommend = (RelativeLayout) view
				.findViewById(R.id.t_content_recommend_view_rl_root);
		tvRecommendMore = (TextView) view
				.findViewById(R.id.t_content_recommend_view_tv_more);
		llItems = (LinearLayout) view
				.findViewById(R.id.t_content_recommend_view_ll_items);
		llSate = (LinearLayout) view
				.findViewById(R.id.t_content_recommend_view_ll_state);
		stateView = new StateView(context);
		View state = stateView.getView();
		llSate.addView(state);
		stateView.setState(StateView.LOAD_STATE);
		setListener();
	}

	private void setListener() {
		tvRecommendMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The optional MoreCallBack runs first; the activity switch with the key "froum"
				// happens either way.
				if(moreCallBack != null){
					moreCallBack.more();
				}
				Main.switchActivity(context, "froum");
			}
		});

		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				// The spinner returns at once; requestRecommendService is called only if no
				// response with code 1 has been handled yet.
				stateView.setState(StateView.LOAD_STATE);
				if (!hasRequestedRecammend) {

					requestRecommendService();
				}

			}
		});
	}

	@Override
	public View getView() {
		return view;
	}

	public void requestRecommendService() {

	}

	@Override
	public void setMessage(Object o) {

	}

	@Override
	public void requestService() {

		// A second call while a fetch is pending does nothing; the flag is reset in onFailure or
		// in doCommandRecommend's finally block.
		if (!isRequesting) {
			isRequesting = true;
			HttpConfig config = new HttpConfig();
			config.setDownThreadCount(16);
			http.urlGet(recommendUrl, new HandshakeStringCallBack(context,false) {

				@Override
				public void onHandshakeSuccess(String result, int code, String message) {
					doCommandRecommend(result);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// The RequestState callback gets 2 for a failed request, and 1 from
					// doCommandRecommend for any non-empty body.
					if (requestState != null) {
						requestState.requestState(2);
					}
					stateView.setState(StateView.LOSE_STATE);
					isRequesting = false;
				}

			});

		}
	}

	@Override
	public void doCommand(String cmd) {

	}

	protected void doCommandRecommend(String content) {
		try {
			// An empty body skips all parsing, so the StateView keeps its current state while
			// finally still clears isRequesting.
			if (!StringUtils.isEmpty(content)) {

				if (requestState != null) {
					requestState.requestState(1);
				}
				JSONObject result = new JSONObject(content);
				// Only code 1 builds rows; any other code hides the whole block. With inc 5 the
				// header reads 今日新增5贴>.
				if (result.getInt("code") == 1) {
					final int inc = result.getInt("inc");
					tvRecommendMore.setText("今日新增" + inc + "贴>");
					List<F_ChoicenessEntities.ChoicenessTopicEntity> choicenessTopicEntities = JsonParseUtil
							.parseChoicenessTopic(content);
					// An empty list hides the block, yet the state still moves to success below
					// because the loop runs zero times.
					if (choicenessTopicEntities.size() == 0) {
						view.setVisibility(View.GONE);
					}
					for (int i = 0; i < choicenessTopicEntities.size(); i++) {
						View childView = View.inflate(context,
								R.layout.t_main_pager_adapter_recommend, null);
						final F_ChoicenessEntities.ChoicenessTopicEntity item = choicenessTopicEntities
								.get(i);

						LinearLayout llRoot = (LinearLayout) childView
								.findViewById(R.id.t_main_pager_adapter_recommend_ll_root);
						ImageView ivImage = (ImageView) childView
								.findViewById(R.id.t_main_pager_adapter_recommend_iv_image);
						TextView tvTitle = (TextView) childView
								.findViewById(R.id.t_main_pager_adapter_recommend_tv_title);
						TextView tvContent = (TextView) childView
								.findViewById(R.id.t_main_pager_adapter_recommend_tv_content);
						// An image is requested only for a non-blank picurl; otherwise ivImage
						// stays as inflated.
						if (!item.picurl.trim().equals("")) {
							MyImageLoader.getMinInstance(context).displayImage(
									item.picurl, ivImage);
						}
						tvTitle.setText(item.title);
						tvContent.setText(item.summary);

						// Copied to a final local so the click handler keeps this row's index; the
						// event name is 1-based, so the third row logs bbsRecommend3.
						final int position = i;
						llRoot.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								MobclickAgent.onEvent(context, "bbsRecommend" + (position + 1));
								Bundle bundle = new Bundle();
								bundle.putString("tId",
										item.resource);
								context.intentDoActivity(context,
										F_TopicDetail.class, false, bundle);
							}
						});
						childView.setBackgroundResource(R.drawable.white_turn_gray_state);
						llItems.addView(childView);
					}
					hasRequestedRecammend = true;
					stateView.setState(StateView.SUCCEED_STATE);

				} else {
					view.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {

			// Malformed JSON or a missing code or inc key ends here and shows the failure panel,
			// whose tap handler is set in setListener.
			ToastUtil.printErr(e);
			stateView.setState(StateView.LOSE_STATE);
		}finally{
			
			isRequesting = false;
		}
	}

	public KJHttpDes getHttp() {
		return http;
	}

	public void setHttp(KJHttpDes http) {
		this.http = http;
	}

	private MoreCallBack moreCallBack;
	public void setMoreCallBack(MoreCallBack moreCallBack){
		this.moreCallBack = moreCallBack;
	}
	public interface MoreCallBack{
		void more();
	}
}
