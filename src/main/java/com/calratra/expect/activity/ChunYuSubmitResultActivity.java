/*
 * Shows a loading animation while waiting for a chat command message that says the submitted
 * question has been taken, then opens AskChatIMActivity with that expert. getBundle takes the
 * consult id, image URLs and description from the asking screen. While the screen is resumed it is
 * registered with EMChatManager as an event listener and pushed onto DemoHXSDKHelper's activity
 * stack, and onStop undoes both. onEvent hands matching command messages through the handler to
 * reUpdateUi. reUpdateUi checks the consult id, parses the expert and schedules goChatPage.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskExpertChatQuestionEntitiy;
import com.calratra.expect.bean.AskExpertInfoEntity;
import com.calratra.expect.bean.ChunYuReturnBean;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.widget.RoundImageView;

public class ChunYuSubmitResultActivity extends MyActivity implements EMEventListener {
	@BindView(id = R.id.state_layer)
	private LinearLayout llStateLayer;
	@BindView(id = R.id.loading_text1)
	private TextView tvLoadingText1;
	@BindView(id = R.id.loading_text2)
	private TextView tvLoadingText2;
	@BindView(id = R.id.loading_pic)
	private GifView tvLoadingPic;
	@BindView(id = R.id.ask_quick_submit_title_name)
	private TextView tvTitleName;
	@BindView(id = R.id.ask_quick_submit_back)
	private RelativeLayout rlBack;
	@BindView(id = R.id.expert_info_iv_pic)
	private RoundImageView ivExpertPic;
	@BindView(id = R.id.expert_info_tv_name)
	private TextView tvExpertName;
	@BindView(id = R.id.expert_info_tv_type)
	private TextView tvExpertType;
	@BindView(id = R.id.good_at)
	private TextView tvGoodAt;
	@BindView(id = R.id.expert_info_catalog)
	private TextView tvExpertCatalog;
	@BindView(id = R.id.expert_info_job)
	private TextView tvExpertJob;
	@BindView(id = R.id.expert_info_hospital)
	private TextView tvExpertHospital;
	@BindView(id = R.id.expert_info_access_sum)
	private TextView tvExpertAccessSum;
	@BindView(id = R.id.expert_info_good_comment)
	private TextView tvExpertGoodComment;

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * activity. Message 1 therefore runs reUpdateUi on that thread, whichever thread delivered
	 * onEvent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 1:
					resultMessage = (EMMessage) msg.obj;
					reUpdateUi();

					break;
			}
		}
	};
	private ArrayList<String> images;
	private int consultid;
	private String questionDescription;

	private ChunYuReturnBean returnBean;
	private boolean isYeceipts = false;
	private String userid;
	EMMessage message = null;
	private EMMessage resultMessage = null;
	private AskExpertInfoEntity.Data entity = null;
	private String url = null;
	private AccountStatus accountStatus;
	private AskExpertChatQuestionEntitiy askExpertChatQuestionEntitiy;

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_quick_submit_result_activity);
	}

	@Override
	public void getBundle(Bundle bundle) {
		// getInt gives 0 when the previous screen sent no consult id.
		consultid = bundle.getInt("consultid");
		images = bundle.getStringArrayList("image");
		questionDescription = bundle.getString("content");

	}

	@Override
	public void init() {

		EMChatManager.getInstance().isConnected();

		accountStatus = AccountStatus.getAccountStatusInstance();
		// userid is filled only for a signed-in account and stays null otherwise.
		if (accountStatus.isSucceed()) {

			userid = accountStatus.getEnterEntity().getUserId();
		}
		askExpertChatQuestionEntitiy = new AskExpertChatQuestionEntitiy();
		tvLoadingPic.setGifImage(R.drawable.update_loading_expert);
		tvLoadingPic.setGifImageType(GifView.GifImageType.COVER);

		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void doCommendResult(String json) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Pushing here and popping in onStop keeps the activity on the helper's stack only while
		// it is visible.
		DemoHXSDKHelper lg = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		lg.pushActivity(this);

		// Paired with the unregister in onStop, so events are received only between onResume and
		// onStop.
		EMChatManager.getInstance().registerEventListener(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper lg = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		lg.popActivity(this);
	}

	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String json) {

	}

	@Override
	public void onEvent(EMNotifierEvent arg0) {

		// message is replaced only when the event carries an EMMessage; otherwise it keeps the
		// previous event's message.
		if (arg0.getData() instanceof EMMessage) {

			message = (EMMessage) arg0.getData();
		}

		switch (arg0.getEvent()) {

			case EventNewCMDMessage:
				isYeceipts = true;

				// The body is cast to CmdMessageBody, and its action string decides the branch.
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				final String action = cmdMsgBody.action;// 获取自定义action

				// Of the actions handled here, only expectSubQuectionResult does any work; the
				// others either return or fall through to break.
				if (action.equals("expectConvertQuection")) {
					return;
				} else if (action.equals("expectGrabQuestionResult")) {

				} else if (action.equals("expectIsAgreeEnd")) {

					return;
				} else if (action.equals("expectSubQuectionResult")) {
					// The message seen here travels with the handler message to reUpdateUi.
					handler.obtainMessage(1, message).sendToTarget();

				} else if (action.equals("expertGrabQuestion")) {

				} else if (action.equals("expertGrabQuestionResult")) {

				} else if (action.equals("expertInfoSpam")) {

				}

				break;
			default:
				break;
		}

	}

	private void reUpdateUi() {

		try {
			Gson gson = new Gson();
			// The push carries its own consultid, and pushes for other consultations are ignored.
			// For example, this screen holds 42, so a push carrying 57 leaves it waiting.
			JSONObject jsonChatInfo = resultMessage.getJSONObjectAttribute("consultinfo");
			int id = jsonChatInfo.getInt("consultid");
			if (id == consultid) {
				JSONObject jsonExpert = resultMessage.getJSONObjectAttribute("expertinfo");

				entity = gson.fromJson(jsonExpert.toString(), AskExpertInfoEntity.Data.class);
				// Replaces the "[model]" placeholder in the avatar address with "m". For example,
				// ".../p_[model].jpg" becomes ".../p_m.jpg".
				url = entity.getImage().replace("[model]", "m");
				// The chat page opens 100 ms later through the same handler, so it also runs on
				// the handler's thread.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						goChatPage(entity, url);

					}
				}, 100);
			}

		} catch (Exception e) {

			// A missing attribute or a parse error is printed, and the screen keeps waiting for
			// another push.
			e.printStackTrace();
			System.out.println(e);
		}
	}

	private void goChatPage(AskExpertInfoEntity.Data entity, String url) {

		askExpertChatQuestionEntitiy.setDescription(questionDescription);
		askExpertChatQuestionEntitiy.setImages(images);
		Bundle bundle = new Bundle();
		bundle.putSerializable("question", askExpertChatQuestionEntitiy);
		bundle.putInt("consultid", consultid);
		// The question goes in as a Serializable together with the consult id. The expert's id,
		// name and avatar address are added as separate extras.
		startActivity(new Intent(this, AskChatIMActivity.class).putExtras(bundle)
				.putExtra("userId", entity.getExpertid()).putExtra("toNickName", entity.getName())
				.putExtra("toAvatar", url));
		// Closes any instance of this class held by KJActivityManager, as well as this one, so
		// back navigation does not return to the waiting screen.
		KJActivityManager.create().finishActivity(ChunYuSubmitResultActivity.class);
		finish();
	}

	@Override
	public void onTouchBack() {
		// Runs the base back handling, then closes the screen.
		super.onTouchBack();
		finish();
	}
}
