/*
 * Shows an expert's profile and lets the user send that expert a consultation question, with
 * optional photos and text from voice input. init builds the image grid and voice recognizer, then
 * requestService fetches the expert using the id that getBundle read. setData fills the header
 * only when the response's code is positive. When submit is tapped, widgetClick checks the
 * description; requestSubmitQuick uploads any selected images first, and postRequest then sends
 * the question. The parsed expert entity is shared state: submission is refused until it has
 * loaded, and its fields supply both the request parameters and the extras for the chat screen.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.cloud.SpeechError;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.ui.ProgressAlertDialog;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.AudioRecognitioner;
import com.calratra.expect.bean.AskExpertChatQuestionEntitiy;
import com.calratra.expect.bean.AskExpertInfoEntity;
import com.calratra.expect.bean.ConlustQuickEntity;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.UpLoadMoreImage;
import com.calratra.expect.util.adapter.A_MyDiaryImagesAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.widget.RoundImageView;
import org.kymjs.aframe.utils.StringUtils;

/** 
* @ClassName: AskSubmitAppointActivity
* 
* 描述：预约就诊获取的专家信息页面
*
*/
public class AskSubmitAppointActivity extends MyActivity {
	@BindView(id = R.id.ask_submit_qppoiont_iv_expert_pic)
	private RoundImageView ivExpertPic;
	@BindView(id = R.id.ask_submit_qppoiont_tv_expert_name)
	private TextView tvExpertName;
	@BindView(id = R.id.ask_submit_qppoiont_tv_expert_job)
	private TextView tvExpertJob;
	@BindView(id = R.id.ask_submit_qppoiont_tv_expert_hospital)
	private TextView tvExpertHos;
	@BindView(id = R.id.ask_submit_qppoiont_tv_expert_goodat)
	private TextView tvExpertGood;
	@BindView(id = R.id.common_head_tv_submit_in_head,click = true)
	private TextView tvSubmit;
	@BindView(id = R.id.common_head_rl_back_in_head,click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	/**描述*/
	@BindView(id = R.id.ask_submit_qppoiont_et_qustion)
	private EditText etContont;
	/**图片添加*/
	@BindView(id=R.id.ask_submit_appoint_matrix_pic)
	private GridView gvAddPic;
	@BindView(id = R.id.ask_submit_appoint_advice_voiceBtn)
	private ImageView voiceBtn;
	/**
	 * Image grid adapter; its getUpLoadImages list decides whether submission uploads images
	 * first, and is passed on to the chat screen afterwards.
	 */
	private A_MyDiaryImagesAdapter adapter;
	/**
	 * Expert id from the launching bundle, appended unencoded to the detail request URL; it stays
	 * empty if getBundle never sets it.
	 */
	private String experetIdStr = "";
	
	/**
	 * Submit endpoint, kept as a field so the image-upload callback can extend it before
	 * postRequest reads it.
	 */
	private String url = null;
	/**
	 * Progress dialog created per submission; each exit path of the submit flow dismisses it.
	 */
	private ProgressAlertDialog dialog = null;
	@Override
	public void getBundle(Bundle bundle) {
		experetIdStr = bundle.getString("expert_id");
	}

	// 账号管理类

	private AccountStatus accountStatus;
	/**
	 * Expert detail parsed in requestService, or null until that response arrives;
	 * requestSubmitQuick checks it before building parameters.
	 */
	private AskExpertInfoEntity entity;
	private MyDiaryEntity diaryEntity;
	@Override
	public void init() {
		// The recognizer and adapter must exist before requestService runs, because callbacks from
		// the request and the voice button use them.
		accountStatus = AccountStatus.getAccountStatusInstance();
		tvSubmit.setVisibility(View.VISIBLE);
		diaryEntity = new MyDiaryEntity();
		adapter = new A_MyDiaryImagesAdapter(AskSubmitAppointActivity.this,diaryEntity,true,null);
		gvAddPic.setAdapter(adapter);
		// 语音识别
		initAudioObject();
		requestService();
		setLestener();
	}
	private AudioRecognitioner audioRecognitioner;
	private void setLestener() {
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//语音识别
				int res = audioRecognitioner.startAudioListening();
				if(res != 0){
					Toast.makeText(AskSubmitAppointActivity.this, "开小差了，开始失败了呀！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	private void initAudioObject() {
		audioRecognitioner = new AudioRecognitioner(this);
		audioRecognitioner
				.setAudioDialogCallback(new AudioRecognitioner.AudioDialogCallback() {

					@Override
					public void onResult(String text, boolean isLast) {
						// Partial results are appended as they arrive; the last one also closes
						// the recognizer dialog.
						showAudioText(text,isLast);
						
					}

					@Override
					public void onError(SpeechError arg0) {
						Toast.makeText(AskSubmitAppointActivity.this, arg0.getErrorDescription(), Toast.LENGTH_SHORT).show();
						audioRecognitioner.dismissDialog();
					}
				});
	}
	/**
	 * 显示语音转换的消息
	 * **/
	protected void showAudioText(String text, boolean isLast) {
		// Appends rather than replaces, so dictated text follows whatever the user has already
		// typed.
		etContont.append(text);
		if(isLast){
			audioRecognitioner.dismissDialog();
		}
	}
	@Override
	public void requestService() {

		KJHttpDes httpLabel = new KJHttpDes(this);
		// Fetches the expert detail for experetIdStr; entity is assigned even when the code is not
		// positive, but setData runs only for a positive code.
		String requestDescusList = "http://open.api.example/app/health/expert/getdetail?expert_id="+experetIdStr;
		httpLabel.urlGet(requestDescusList, new HandshakeStringCallBack(this, false) {

					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						Gson gson = new Gson();
						entity = gson.fromJson(data,
								AskExpertInfoEntity.class);
						// 数据加载成功后
						if (code > 0) {
							setData(entity);
						} else {
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * 设置数据
	 * 
	 * @param entity
	 */
	private void setData(AskExpertInfoEntity entity) {
		// A missing data block leaves the layout defaults in place. The image URL has its
		// "[model]" token replaced with "t". With fields A, B and C the label becomes "擅长：A、B、C",
		// because the separator is skipped after the last item; with an empty or null field list
		// the label is not changed.
		if (entity.getData() != null) {
			String imgurl = entity.getData().getImage().replace("[model]", "t");
			tvTitle.setText("向" + entity.getData().getName() + "提问");
			ivExpertPic.setImageUrl(imgurl);
			tvExpertName.setText(entity.getData().getName());
			tvExpertJob.setText(entity.getData().getCatalog_name());
			tvExpertHos.setText(entity.getData().getCompany_name());
			if (entity.getData().getField() != null
					&& entity.getData().getField().size() > 0) {
				StringBuffer goodatStr = new StringBuffer();
				goodatStr.append("擅长：");
				for (int i = 0; i < entity.getData().getField().size(); i++) {
					goodatStr.append(entity.getData().getField().get(i)
							.getField_name());
					if (i != entity.getData().getField().size() - 1) {
						goodatStr.append("、");
					}
				}
				tvExpertGood.setText(goodatStr);
			}
		}
	}
	private String questionDescription;
	@Override
	public void doCommand(String data) {

	}

	@Override
	public void widgetClick(View v) {

		super.widgetClick(v);
		if (v == rlBack) {
			onTouchBack();
		}else if (v == tvSubmit) {
			// Rejects empty text first, then anything shorter than 10 characters; for example, a
			// 9-character question shows the minimum-length toast and sends nothing.
			if (!StringUtils.isEmpty(etContont
					.getText().toString())) {
				if (etContont
						.getText().toString()
						.length() < 10) {
					ToastUtil.toast(
							AskSubmitAppointActivity.this,
							"问题描述不能少于十个字！");
					return;
				}
				questionDescription = etContont
						.getText().toString();
				requestSubmitQuick();
			}else {
				ToastUtil.toast(AskSubmitAppointActivity.this, "问题描述不能为空！");
			}
		}
	}
	
	/**
	 * @Title: requestSubmitQuick
	 * 
	 * 描述：请求提交预约就诊数据
	 */

	protected void requestSubmitQuick() {
		// The dialog is shown before the entity check, so the early return must dismiss it. The
		// content is URL-encoded as UTF-8, a charset Java always supports, so the catch branch is
		// not expected to run.
		KJHttpDes http = new KJHttpDes(this);
		String userId = accountStatus.getEnterEntity().getUserId();
		String content = null;
		dialog = new ProgressAlertDialog(AskSubmitAppointActivity.this);
		dialog.show();
		try {
			content = URLEncoder.encode(questionDescription, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = "http://open.api.example/app/health/conlust/direct?";
		KJStringParams params = new KJStringParams();
		AskExpertInfoEntity.Data data = null;
		if (entity == null || entity.getData() == null) {
			ToastUtil.toast(AskSubmitAppointActivity.this, "专家信息加载中，请稍后再试！");
			dialog.dismiss();
			return;
		}
		data =entity.getData();
		params.put("userid", userId);
		params.put("content", content);
		// catalogid and expert_id are added only when the expert detail carries them.
		if (data.getCatalogid() != null) {
			params.put("catalogid", data.getCatalogid());
		}
		if (data.getExpert_id() != null) {
			params.put("expert_id", data.getExpert_id());
		}
	
		// With images selected, upload runs first and the post is sent from its callback: code 1
		// adds the returned image string to both the URL and the parameters, and code 2 shows a
		// toast and closes the dialog. No post is sent for other codes.
		if (adapter.getUpLoadImages().size() != 0) {
			UpLoadMoreImage upLoadMoreImage = new UpLoadMoreImage();
			upLoadMoreImage.upLoadImageRequest(0, adapter.getUpLoadImages(),userId,
					new F_TopicNew.UpLoadImageCallBack() {
						
						@Override
						public void finish(int code, String images) {
							if (code == 1) { //图片上传成功
								url = url+"&images="+images;//拼接图片地址
								params.put("images", images);
								postRequest(http, params);
							} else if (code == 2) { //图片上传失败
								ToastUtil.toast(
										AskSubmitAppointActivity.this,
										"图片上传失败！");
								dialog.dismiss();
							}
						}
					});
		} else {
			postRequest(http, params);
		}

	}
	/**
	 * Posts to the url field as it stands at call time, which may already include the appended
	 * images. A positive code continues to doCommandResult, and other codes show the server
	 * message.
	 */
	private void postRequest(KJHttpDes http,KJStringParams params) {
		http.post(url, params, new HandshakeStringCallBack(aty,false) {
					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
						if (code > 0) {
							doCommandResult(data);
						} else {
							ToastUtil.toast(AskSubmitAppointActivity.this, msg);
						}

					}
					@Override
					public void onSuccess(String t) {
						// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
						super.onSuccess(t);
						// Closes the dialog for any completed response, whatever code it carried.
						dialog.dismiss();
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtil.toast(AskSubmitAppointActivity.this, strMsg);
						dialog.dismiss();
					}
				});
	}
	/**
	 * Parses the submit reply separately from the handshake code. On a positive code it passes the
	 * description and image list as a serializable question, plus the expert's id, name and avatar
	 * and the new consult id, to AskChatIMActivity, then finishes so back does not return here.
	 */
	private void doCommandResult(String json) {
		Gson gson = new Gson();
		ConlustQuickEntity conlustQuickEntity = gson.fromJson(json, ConlustQuickEntity.class);
		if (conlustQuickEntity.getCode() > 0 ){
			dialog.dismiss();
			AskExpertChatQuestionEntitiy askExpertChatQuestionEntitiy = new AskExpertChatQuestionEntitiy();
			askExpertChatQuestionEntitiy.setDescription(questionDescription);
			askExpertChatQuestionEntitiy.setImages(adapter.getUpLoadImages());
			Bundle bundle = new Bundle();
			bundle.putSerializable("question", askExpertChatQuestionEntitiy);
			startActivity(new Intent(this,AskChatIMActivity.class)
					.putExtras(bundle)
					.putExtra("userId", entity.getData().getExpert_id())
					.putExtra("consultid", conlustQuickEntity.getData().getConsultId())
					.putExtra("toNickName", entity.getData().getName())
					.putExtra("toAvatar", entity.getData().getImage()));
			finish();
			return;
		}else {
			ToastUtil.toast(this, conlustQuickEntity.getMsg());
		}
		
	}
	
	@Override
	public void onTouchBack() {
		finish();
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_submit_appoint_activity);
	}

}
