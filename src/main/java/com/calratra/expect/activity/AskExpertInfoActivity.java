/*
 * Shows an expert's profile and starts a consultation with that expert. The expert id arrives in
 * the launch extras. requestService fetches the detail JSON into entity, and setData fills the
 * views from it. Tapping the query button calls the reply endpoint with the expert and user ids.
 * setReplyData then picks the next screen from the returned code: the chat screen, filled from
 * entity, or the appointment screen with the expert id.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.AskExpertInfoEntity;
import com.calratra.expect.bean.ThenReplyEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.widget.RoundImageView;

/**
 * 专家详情页
 */
public class AskExpertInfoActivity extends MyActivity {
	@BindView(click = true, id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(click = true, id = R.id.ask_expert_info_tv_query)
	private TextView tvQuery;
	private String expertIdStr = "";
	@BindView(id = R.id.expert_info_iv_pic)
	private RoundImageView ivExpertPic;
	@BindView(id = R.id.expert_info_tv_type)
	private TextView tvExpertType;
	@BindView(id = R.id.expert_info_tv_name)
	private TextView tvExpertName;
	@BindView(id = R.id.expert_info_catalog)
	private TextView tvExpertCatalog;
	@BindView(id = R.id.expert_info_job)
	private TextView tvExpertJob;
	@BindView(id = R.id.expert_info_hospital)
	private TextView tvExpertHospital;
	@BindView(id = R.id.expert_info_good_comment)
	private TextView tvExpertGoodComment;
	@BindView(id = R.id.expert_info_access_sum)
	private TextView tvExpertAccessSum;
	@BindView(id = R.id.ask_expert_info_expert_tv_summary)
	private TextView tvExpertSummary;
	@BindView(id = R.id.ask_expert_info_tv_goodat)
	private TextView tvExpertGoodAt;
	private AccountStatus accountStatus;
	private String userId;
	private ThenReplyEntity thenReplyEntity;
	private AskExpertInfoEntity entity;
	@Override
	public void getBundle(Bundle extras) {
		// The expert id is used in the detail request, the reply request and the appointment
		// bundle. If the extra is absent, Bundle.getString returns null and replaces the empty
		// default.
		expertIdStr = extras.getString("expert_id");

	}

	@Override
	public void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();

		// userId is set only for a logged-in account; getReply appends it to its query string.
		if (accountStatus.isSucceed()) {
			userId = accountStatus.getEnterEntity().getUserId();
		}
		tvTitle.setText("专家");
		requestService();

	}

	@Override
	public void requestService() {
		KJHttpDes httpLabel = new KJHttpDes(this);
		// A GET request with the expert id placed directly in the query string.
		httpLabel.urlGet("http://open.api.example/app/health/expert/getdetail?expert_id="
				+ expertIdStr, new HandshakeStringCallBack(this, false) {

			@Override
			public void onHandshakeSuccess(String strResult, int actionId,
					String msg) {
				Gson gson = new Gson();
				
				// entity is replaced by every response, before actionId is checked. The chat jump
				// in setReplyData reads entity.getData(), and is skipped when the last detail
				// response had no data.
				entity = gson.fromJson(strResult,
						AskExpertInfoEntity.class);
				
				// Only a positive actionId fills the views. Otherwise the server message is shown
				// as a toast, and the views keep their layout values.
				if (actionId > 0) {
					setData(entity);
				} else {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}

		});
	}

	private void setData(AskExpertInfoEntity entity) {
		if (entity.getData()!=null) {
			
		
		// The image URL carries a [model] placeholder, which is replaced with m before loading.
		String imgurl = entity.getData().getImage().replace("[model]", "m");
		ivExpertPic.setImageUrl(imgurl);
		tvExpertType.setText(entity.getData().getType_name());
		tvExpertName.setText(entity.getData().getName());
		tvExpertCatalog.setText(entity.getData().getCatalog_name());
		// Only the first professional entry is shown; an empty or missing list leaves the job view
		// unchanged.
		if (entity.getData().getProfessional() != null&& entity.getData().getProfessional().size()!=0) {
			tvExpertJob.setText(entity.getData().getProfessional().get(0)
					.getProfessional_name());
		}
		tvExpertHospital.setText(entity.getData().getCompany_name());
		// The good-comment rate is written only when it is non-empty, with a label in front.
		if (entity.getData().getGoodComment() != null&&!entity.getData().getGoodComment().equals("")) {
			tvExpertGoodComment.setText("好评率："
					+ entity.getData().getGoodComment());

		}
		tvExpertAccessSum.setText("总访问：" + entity.getData().getPv());
		tvExpertSummary.setText(entity.getData().getIntroduction());
		if (entity.getData().getField() != null
				&& entity.getData().getField().size() > 0) {
			StringBuffer goodatStr = new StringBuffer();
			// Field names are joined with a 、 separator and none after the last one; for example,
			// three fields A, B and C give A、B、C.
			for (int i = 0; i < entity.getData().getField().size(); i++) {
				goodatStr.append(entity.getData().getField().get(i)
						.getField_name());
				if (i != entity.getData().getField().size() - 1) {
					goodatStr.append("、");
				}

			}
			tvExpertGoodAt.setText(goodatStr);
		}
		}
	}

	@Override
	public void doCommand(String strResult) {

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Receives clicks for the views bound with click = true: back closes the screen, and the
		// query button starts the reply check.
		if (v == rlBack) {
			onTouchBack();
		} else if (v == tvQuery) {
			getReply(expertIdStr);
		}
	}

	private void getReply(String id) {

		KJHttpDes http = new KJHttpDes(this);
		// The expert id and the logged-in user id are both sent as query parameters.
		http.urlGet("http://open.api.example/app/health/consumer/chat/reply?expert_id=" + id
				+ "&userid=" + userId,
				new HandshakeStringCallBack(this, false) {

					@Override
					public void onHandshakeSuccess(String strResult,
							int actionId, String msg) {
						// An actionId of zero or less ends the flow with no feedback.
						if (actionId > 0) {
							setReplyData(strResult);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	private void setReplyData(String strResult) {
		if (strResult != null) {
			Gson gson = new Gson();
			thenReplyEntity = gson.fromJson(strResult, ThenReplyEntity.class);
			// Codes 1 and -1301, and -1302 with comment 0, open the chat screen. -1302 with a
			// positive comment count, and -1104, open the appointment screen with the expert id;
			// any other code does nothing. Example: code -1302 with comment 2 fails this test,
			// matches the next one, and opens AskSubmitAppointActivity.
			if (thenReplyEntity.getCode() == 1
					|| thenReplyEntity.getCode() == -1301
					|| (thenReplyEntity.getCode() == -1302
							&& thenReplyEntity.getData().getComment()==0)) {
				if (entity != null && entity.getData() != null) {
					// The avatar is passed exactly as the detail response gave it, without the
					// [model] replacement that setData applies.
					startActivity(new Intent(this, AskChatIMActivity.class).putExtra("toNickName", entity.getData().getName())
							.putExtra("toAvatar", entity.getData().getImage())
							.putExtra("userId", entity.getData().getExpert_id()));
				}
				//环信聊天页面
			} else if (thenReplyEntity.getCode() == -1302
					&& thenReplyEntity.getData().getComment() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("expert_id", expertIdStr);
				intentDoActivity(this, AskSubmitAppointActivity.class, false,
						bundle);
			} else if (thenReplyEntity.getCode() == -1104) {
				Bundle bundle = new Bundle();
				bundle.putString("expert_id", expertIdStr);
				intentDoActivity(this, AskSubmitAppointActivity.class, false,
						bundle);

			}
		}
	}

	@Override
	public void onTouchBack() {
		// Back closes the screen directly, without calling super.onTouchBack.
		finish();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_expert_info_activity);
	}

}
