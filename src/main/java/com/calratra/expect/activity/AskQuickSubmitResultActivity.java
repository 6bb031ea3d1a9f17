/*
 * Waits for an expert to be assigned to a submitted quick question, shows that expert's profile,
 * then opens the chat screen after 3 seconds. The result arrives by one of two paths. The first is
 * an IM command message, which onEvent passes through the handler to reUpdateUi. The second is a
 * 30-second timer that polls the server through requestResult and doCommendResult. Both paths
 * write the shared entity field and then call setAllContent, which also sets url. Both then
 * schedule goChatPage. Any command message sets isYeceipts, which stops the timer's poll. The
 * event listener is registered only between onResume and onStop.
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
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskExpertChatQuestionEntitiy;
import com.calratra.expect.bean.AskExpertInfoEntity;
import com.calratra.expect.bean.AskResultExpertInfoEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.ui.widget.RoundImageView;

/**
 * 问大家分配结果页
 * 
 */
public class AskQuickSubmitResultActivity extends MyActivity implements
		EMEventListener {

	@BindView(id = R.id.state_layer)
	private LinearLayout llStateLayer;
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
	@BindView(id = R.id.expert_info_job)
	private TextView tvExpertJob;
	@BindView(id = R.id.expert_info_hospital)
	private TextView tvExpertHospital;
	@BindView(id = R.id.expert_info_catalog)
	private TextView tvExpertCatalog;
	@BindView(id = R.id.expert_info_good_comment)
	private TextView tvExpertGoodComment;
	@BindView(id = R.id.expert_info_access_sum)
	private TextView tvExpertAccessSum;
	@BindView(id = R.id.good_at)
	private TextView tvGoodAt;
	@BindView(id = R.id.loading_text1)
	private TextView tvLoadingText1;
	@BindView(id = R.id.loading_text2)
	private TextView tvLoadingText2;

	/**
	 * Filled with the question text and images from the launching bundle only in goChatPage, then
	 * passed to the chat screen as "question".
	 */
	private AskExpertChatQuestionEntitiy askExpertChatQuestionEntitiy;
	/**
	 * Read with Bundle.getInt, so it is 0 when the key is absent; it is used in the poll URL and
	 * forwarded to the chat screen.
	 */
	private int consultid;
	private ArrayList<String> images;
	private String questionDescription;
	private AccountStatus accountStatus;
	private String userid;
	// 回调
	private Handler handler = new Handler() {

		// Runs on the thread that created the handler, so views are updated there rather than on
		// the thread that delivered the IM event; what 1 carries the EMMessage posted by onEvent.
		@Override
		public void handleMessage(Message msg) {
			// 快速提问提交的回调
			if (msg.what == 1) {
				// Stored in the field because reUpdateUi reads the message from there, not from a
				// parameter.
				message = (EMMessage) msg.obj;
				reUpdateUi();
			}

		};
	};

	// 判断是否执行过回调
	private boolean isYeceipts = false;

	@Override
	public void getBundle(Bundle bundle) {
		consultid = bundle.getInt("consultid");
		images = bundle.getStringArrayList("image");
		questionDescription = bundle.getString("content");
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_quick_submit_result_activity);
	}

	@Override
	public void init() {

		// userid is assigned only when the account reports success; otherwise it keeps its null
		// default.
		accountStatus = AccountStatus.getAccountStatusInstance();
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

		// 30s超时开启ting  避免等待界面
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 当等待30s时候，询问环信还有没有回执
				if (!isYeceipts) {
					// Polls only if no command message arrived within 30 * 1000 = 30000 ms;
					// onDestroy removes this callback if the activity is destroyed first.
					requestResult();
				}
			}
		}, 30 * 1000);

	}

	/**
	 * 主动请求结果
	 */
	protected void requestResult() {
		KJHttpDes http = new KJHttpDes(this);

		// Query parameters are appended by hand; for example, userid "u1" and consultid 42 give
		// "?userid=u1&consultid=42".
		String url = "http://open.api.calratra.com/app/health/consumer/chat/wait_race_result" + "?" + "userid=" + userid + "&" 
		+ "consultid=" + consultid;

		http.urlGet(url, new HandshakeStringCallBack(this, false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				System.out.println(data);
				// A positive code means success and the body goes to doCommendResult; otherwise
				// the server's message is shown as a toast.
				if (code > 0) {
					doCommendResult(data);
				}else{
					ToastUtil.toast(AskQuickSubmitResultActivity.this, msg);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private void doCommendResult(String json) {
		if (json != null) {
			Gson gson = new Gson();
			// The whole response is parsed again, so its own code field is checked a second time
			// below.
			AskResultExpertInfoEntity expertInfoEntity = gson.fromJson(json, AskResultExpertInfoEntity.class);
			if (expertInfoEntity.getCode() > 0) {
				if (expertInfoEntity.getData() != null) {
					// Writes the same entity field that reUpdateUi fills, so setAllContent and
					// goChatPage work the same way on either path.
					entity = expertInfoEntity.getData().getExpertinfo();
					setAllContent();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Opens the chat only if the expert has a name; the 3 s delay keeps
							// the profile on screen first.
							if (entity.getName() != null) {
								goChatPage(entity, url);
							}
						}
					}, 3 * 1000);
				}
			}else{
				ToastUtil.toast(AskQuickSubmitResultActivity.this, expertInfoEntity.getMsg());
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().isConnected();
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		// Pushed here and popped in onStop, so the two calls stay paired.
		sdkHelper.pushActivity(this);
		// Registered here and unregistered in onStop, so events reach this activity only while it
		// sits between those two callbacks.
		EMChatManager.getInstance().registerEventListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Clears both the 30 s poll and any pending 3 s jump, so neither runs after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Shared between handleMessage, which writes it, and reUpdateUi, which reads it.
	 */
	EMMessage message = null;

	@Override
	public void doCommand(String data) {

	}

	@Override
	public void requestService() {

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// This local message shadows the field and is set only when the event data is an
		// EMMessage.
		EMMessage message = null;
		if (event.getData() instanceof EMMessage) {
			message = (EMMessage) event.getData();
		}

		switch (event.getEvent()) {
		case EventNewCMDMessage:
			// Set for every command message whatever its action, so the 30 s poll is skipped as
			// soon as any command arrives.
			isYeceipts = true;

			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();

			String action = cmdMsgBody.action;

			// 提问已转单到其他专家
			if (action.equals("expectConvertQuection")) {

			}
			// 回答专家抢单/放弃结果
			else if (action.equals("expectGrabQuestionResult")) {

			}
			// 与专家聊天结束
			else if (action.equals("expectIsAgreeEnd")) {

			}
			// 提交快速提问成功,并且分配专家成功
			else if (action.equals("expectSubQuectionResult")) {
				// Only this action changes the screen; it is passed to the handler as what 1
				// instead of touching views here.
				handler.obtainMessage(1, message).sendToTarget();

			}
			// 专家接到问题弹框
			else if (action.equals("expertGrabQuestion")) {

			}
			// 专家接到问题结果
			else if (action.equals("expertGrabQuestionResult")) {

			}
			// 专家拉黑家长
			else if (action.equals("expertInfoSpam")) {
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Filled by setAllContent with the resolved avatar address and passed to the chat screen as
	 * "toAvatar".
	 */
	private String url = null;
	private AskExpertInfoEntity.Data entity = null;

	private void reUpdateUi() {
		try {
			message.getJSONObjectAttribute("consultinfo");
			JSONObject jsonExpert = message.getJSONObjectAttribute("expertinfo");

			Gson gson = new Gson();
			// The expertinfo attribute is converted back to a string so Gson can map it onto the
			// same Data type used by the poll path.
			entity = gson.fromJson(jsonExpert.toString(), AskExpertInfoEntity.Data.class);
		} catch (EaseMobException e) {
			e.printStackTrace();
			System.out.println(e);
			// If reading the attribute fails, the method returns before setAllContent runs, so the
			// loading layer stays visible.
			return;
		}
		setAllContent();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Unlike the poll path, this path does not check the expert name before opening
				// the chat.
				goChatPage(entity, url);
			}
		}, 3 * 1000);
	}

	private void setAllContent() {
		if (entity.getImage() != null) {

			// Replaces the "[model]" placeholder with "m", so "a/[model]/p.jpg" becomes
			// "a/m/p.jpg"; when there is no image, url keeps its previous value.
			url = entity.getImage().replace("[model]", "m");
			ivExpertPic.setImageUrl(url);
		}

		StringBuffer goodatStr = new StringBuffer();
		// Joins field names with "、": fields A, B and C give "A、B、C", and an empty list gives
		// empty text.
		for (int i = 0; i < entity.getField().size(); i++) {
			goodatStr.append(entity.getField().get(i).getField_name());
			if (i != entity.getField().size() - 1) {
				goodatStr.append("、");
			}
		}
		tvGoodAt.setText(goodatStr);
		tvExpertType.setText(entity.getType_name());

		// 专家名称
		tvExpertName.setText(entity.getName());

		// 专家科目
		tvExpertCatalog.setText(entity.getCatalog_name());

		// 专家所属医院
		tvExpertHospital.setText(entity.getCompany_name());

		// 专家职位
		tvExpertJob.setText(entity.getExpert_type_name());

		tvExpertGoodComment.setText("好评率：" + entity.getGoodComment());

		tvExpertAccessSum.setText("总访问：" + entity.getPv());

		tvLoadingText1.setText("正在跳往" + entity.getName() + "咨询页");
		tvLoadingText2.setText("您的提问,已自动分配给在摇篮网" + entity.getName() + "专家");

		// Shows the back button and title and hides the loading layer once the profile is filled
		// in.
		rlBack.setVisibility(View.VISIBLE);
		tvTitleName.setVisibility(View.VISIBLE);
		llStateLayer.setVisibility(View.GONE);
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	private void goChatPage(AskExpertInfoEntity.Data entity, String url) {
		askExpertChatQuestionEntitiy.setDescription(questionDescription);
		askExpertChatQuestionEntitiy.setImages(images);

		Bundle bundle = new Bundle();
		bundle.putSerializable("question", askExpertChatQuestionEntitiy);
		bundle.putInt("consultid", consultid);
		// The extras hand the expert id, name and avatar to the chat screen alongside the question
		// bundle.
		this.startActivity(
				new Intent(this, AskChatIMActivity.class).putExtras(bundle)
						.putExtra("userId", entity.getExpert_id())
						.putExtra("toNickName", entity.getName())
						.putExtra("toAvatar", url));
		// Finishes the submit screen as well as this one, so neither stays beneath the chat
		// screen.
		KJActivityManager.create().finishActivity(AskSubmitQuickActivity.class);
		finish();
	}
}
