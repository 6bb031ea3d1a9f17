/*
 * Shows one question and its best expert answer, selected by the qid passed in the bundle. init
 * sets up a StateView, then requestService fetches the question. On success doCommand parses it
 * and setdata fills the views. The share icon appears only once data exists. Tapping it builds a
 * ShareEntity with a nested collect entity and opens C_MoreAlert with the shared social
 * controller. onActivityResult passes login results back to that controller's SSO handler.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.calratra.expect.R;
import com.calratra.expect.bean.AskChoiseQuestionEntity;
import com.calratra.expect.bean.F_AskCollectEntity;
import com.calratra.expect.bean.ShareEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.JsonParseUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.view.C_MoreAlert;
import com.calratra.expect.util.view.StateView;

import java.util.Date;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.widget.RoundImageView;

/**
 * 问问详情
 */
public class AskDetailActivity extends MyActivity {
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;// 标题
	@BindView(id = R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;// 帮助
	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;// 返回
	@BindView(id = R.id.common_head_iv_share, click = true)
	private ImageView ivShare;// 分享
	@BindView(id = R.id.question_detail_user_avatar)
	private RoundImageView ivQuestion_avatar;// 提问者头像
	@BindView(id = R.id.question_detail_expert_avatar)
	private RoundImageView ivAnswer_avatar;// 专家头像
	@BindView(id = R.id.question_detail_babybirth)
	private TextView tvQuestion_babybirthday;// 提问者宝宝月龄
	@BindView(id = R.id.ask_main_choice_detail_tv_question)
	private TextView tvQuestion_title;// 提问的问题
	@BindView(id = R.id.ask_main_choice_detail_tv_question_detail)
	private TextView tvQuestion_detail;// 提问的详情
	@BindView(id = R.id.ask_main_choice_detail_tv_name)
	private TextView tvQuestion_askname;// 提问者
	@BindView(id = R.id.ask_main_choice_detail_tv_expert_name)
	private TextView tvExpert_name;// 专家名字
	@BindView(id = R.id.ask_main_choice_detail_tv_expert_sections)
	private TextView tvExpert_sections;//专家科室
	@BindView(id = R.id.ask_main_choice_detail_tv_views)
	private TextView tVquestion_views;// 问题浏览
	@BindView(id = R.id.ask_main_choice_detail_tv_expert_answer)
	private TextView tvExpert_answer;
	@BindView(id = R.id.a_my_topics_ll_state)
	private LinearLayout llState;
	@BindView(id = R.id.choice_detail_scroll)
	private View scrView;
	/**
	 * Read in getBundle and placed straight into the request URL.
	 */
	private String qid;// 问题ID
	private boolean isRequsting;
	private AskChoiseQuestionEntity entity;
	/**
	 * The same controller is passed to C_MoreAlert and queried in onActivityResult, so SSO results
	 * reach the instance that started the login.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private StateView stateView;
	/**
	 * Starts true and is only ever set to true again on retry, so every requestService call resets
	 * the state view to 1 first.
	 */
	private boolean isNeedRefresh = true;

	@Override
	public void getBundle(Bundle bundle) {
		qid = bundle.getString("qid");
	}

	@Override
	public void init() {
		stateView = new StateView(this);
		llState.addView(stateView.getView());
		// State 1 is set before any data arrives; the request callbacks later switch to 4 or 2.
		stateView.setState(1);
		ivHelp.setVisibility(View.GONE);
		tvTitle.setText("问答详情");
		requestService();
		setListener();
	}

	private void setListener() {
		// Tapping the state view after a failure repeats the request.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {

			@Override
			public void OnClickListenerLose() {
				isNeedRefresh = true;
				requestService();
			}
		});
	}

	@Override
	public void requestService() {
		if (isNeedRefresh) {
			stateView.setState(1);
		}
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet("http://open.api.example/app/ask/getbyid?qid=" + qid
				+ "&source=app&getbest=true&ispv=1",
				new HandshakeStringCallBack(this, false) {
					@Override
					public void onHandshakeSuccess(String data, int returnCode,
							String msg) {
						// The view reaches state 4 only when the code is positive; a non-positive
						// code shows the server message and state 2. A network failure also gives
						// state 2.
						if (returnCode > 0) {
							doCommand(data);
							stateView.setState(4);
						} else {
							Toast.makeText(AskDetailActivity.this, msg,
									Toast.LENGTH_SHORT).show();
							stateView.setState(2);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						stateView.setState(2);
					}
				});

	}

	@Override
	public void doCommand(String data) {
		if (data != null) {
			entity = JsonParseUtil.ChoiseQuestion(data);
			// Without data the share icon stays hidden, so there is nothing to share and the old
			// views are kept.
			if (entity.getData() != null) {
				ivShare.setVisibility(View.VISIBLE);
				setdata(entity.getData());
			}
		}
	}

	private void setdata(AskChoiseQuestionEntity.Data data) {
		// 设置提问者头像
		if (data.getUserInfo() != null) {
			MyImageLoader.getMinInstance(this).displayImage(data.getUserInfo().getAvatarUrl(),
					ivQuestion_avatar);
		}
		if (data.getBestInfo() != null) {
			// 设置专家头像
			MyImageLoader.getMinInstance(this).displayImage(data.getBestInfo().getPic(),
					ivAnswer_avatar);
		}
		// 计算提问者宝宝月龄
		String birthday = PregnanceFormatUtil.getBabyState(
				Integer.parseInt(data.getAge()),
				Integer.parseInt(data.getMonth()));
		// The shown baby state comes from age and month, which must be numeric strings, since
		// Integer.parseInt throws on anything else.
		tvQuestion_babybirthday.setText(birthday);
		// 设置提问的问题标题
		tvQuestion_title.setText(data.getQuestionTitle());
		// 设置问题的详细描述
		if (data.getQuestionDesc() == null || data.getQuestionDesc().equals("")) {
			// The description row is hidden when the description is null or empty, so no blank
			// line shows.
			tvQuestion_detail.setVisibility(View.GONE);
		} else {
			tvQuestion_detail.setVisibility(View.VISIBLE);
			tvQuestion_detail.setText(data.getQuestionDesc());
		}
		// 设置提问者
		tvQuestion_askname.setText(data.getUserName());
		// 设置专家名字
		if (data.getBestInfo() != null) {
			// The expert name, answer and department are set only when a best answer exists;
			// otherwise these views keep their layout text.
			tvExpert_name.setText(data.getBestInfo().getExpertName());
			// 设置专家回答的问题
			tvExpert_answer.setText(data.getBestInfo().getComment());
		}
		// 设置问题的观看次数
		tVquestion_views.setText(data.getPv());
		//设置专家科室
		if (data.getBestInfo() != null) {
			tvExpert_sections.setText(data.getBestInfo().getField());
		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v == ivShare) {
			// 判断页面所传过来的entity数据是否为空
			if (entity == null || entity.getData() == null) {
				return;
			} else {
				ShareEntity shareEntity=new ShareEntity();
				shareEntity.setCatid("f_ask");
				// The same question-based address is used as both the share id and the share url.
				String shareUrl="http://3g.example/ask/question/"+entity.getData().getQuestionID()+".html";
				shareEntity.setId(shareUrl);
				shareEntity.setTitle(entity.getData().getQuestionTitle());
				if (entity.getData().getQuestionDesc()==null || entity.getData().getQuestionDesc().equals("")) {
					// A missing description is replaced with fixed text, so the share content is
					// never empty.
					shareEntity.setContent("示例应用");
				}else {
					shareEntity.setContent(entity.getData()
							.getQuestionDesc());
				}
				shareEntity.setUrl(shareUrl);
				// The collect entity copies the question's author, reply count, dates and text,
				// and is stamped with the current time as the collect date.
				F_AskCollectEntity articleCollectEntity = new F_AskCollectEntity();
				articleCollectEntity.setUserName(entity.getData()
						.getUserName());
				articleCollectEntity.setReplies(entity.getData()
						.getCommentCount());
				articleCollectEntity.setCreateDate(entity
						.getData().getCreateTime());
				articleCollectEntity.setContent(entity.getData()
						.getQuestionDesc());
				// 收藏时间
				articleCollectEntity.setDate(new Date());
				articleCollectEntity.setTitle(entity.getData()
						.getQuestionTitle());
				
				articleCollectEntity
						.setUrl("http://apps.example/ask/ask_detail_share.html?"
								+ entity.getData().getQuestionID());
				shareEntity.setEntity(articleCollectEntity);
				// The dialog gets the shared controller, so any SSO login it starts is finished in
				// onActivityResult.
				C_MoreAlert c_MoreAlert=new C_MoreAlert(this, shareEntity, mController);
				c_MoreAlert.show();
				
			}

		} else if (v == rlBack) {
			onTouchBack();
		}

	}

	@Override
	public void onTouchBack() {
		finish();
	}

	/**
	 * 打开分享面板
	 */
	private void initShare() {
		// Opens the controller's own share panel directly, without the C_MoreAlert dialog.
		mController.openShare(this, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A handler exists only for request codes that belong to an SSO login; for other codes it
		// is null and nothing is forwarded.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_detail);
	}

}
