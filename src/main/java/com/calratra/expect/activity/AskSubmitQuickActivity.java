/*
 * Lets the user submit a quick health question under a chosen category, with optional photos and
 * text from voice input. init loads the category list through requestService, which reports
 * progress on a StateView and fills a collapsible grid; tapping an item records its position as
 * catalogid and shows the chosen name. The submit button requires a chosen category and a
 * description of at least ten characters. requestSubmitQuick then uploads any images before
 * postRequest sends the question. On a positive server code, doCommandResult opens the result
 * screen with the consult id, images and text.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.calratra.expect.bean.ConlustQuickEntity;
import com.calratra.expect.bean.HealthExpertEntity;
import com.calratra.expect.bean.MyDiaryEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.UpLoadMoreImage;
import com.calratra.expect.util.adapter.A_MyDiaryImagesAdapter;
import com.calratra.expect.util.adapter.AskQuickAdviceTypeAdapter;
import com.calratra.expect.util.view.StateView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.aframe.http.HttpConfig;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class AskSubmitQuickActivity extends MyActivity {

	@BindView(id = R.id.arrow_indicator)
	private ImageView ivArrow;
	@BindView(id = R.id.choose_type)
	private TextView tvChooseType;
	@BindView(id = R.id.ask_type_layer)
	private GridView gvClassify;
	@BindView(id = R.id.ask_submit_quick_lstate)
	private LinearLayout llStateView;
	/**
	 * True while the category grid is hidden; the header toggle and an item tap both keep it in
	 * step with the grid visibility and the arrow drawable.
	 */
	private boolean isShow = true;
	private StateView stateView;
	private HealthExpertEntity healthExpertEntity;
	private AskQuickAdviceTypeAdapter typeAdapter;
	/**
	 * Grid position of the chosen category, sent as the catalogid parameter; it stays 0 until an
	 * item is tapped.
	 */
	private int catalogid = 0;
	// 账号管理类
	private AccountStatus accountStatus;
	@BindView(id = R.id.quick_back)
	private RelativeLayout rlQuickBack;
	@BindView(id = R.id.quick_sub)
	private TextView quickSub;
	@BindView(id = R.id.qustion_description)
	private EditText etQustionDescription;
	private String questionDescription;
	@BindView(id = R.id.matrix_pic)
	private GridView addPic;
	@BindView(id = R.id.show_ask_type)
	private LinearLayout llShowAskType;
	@BindView(id = R.id.advice_voiceBtn)
	private ImageView voiceBtn;
	private AudioRecognitioner audioRecognitioner;
	/**
	 * Static, so its value is shared by every instance and outlives this screen; only the
	 * accessors below touch it.
	 */
	private static String type = null;

	public static String getType() {
		return type;
	}

	public static void setType(String type) {
		AskSubmitQuickActivity.type = type;
	}

	@Override
	public void getBundle(Bundle bundle) {
	}

	private A_MyDiaryImagesAdapter adapter;
	private MyDiaryEntity diaryEntity;

	@Override
	public void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		stateView = new StateView(AskSubmitQuickActivity.this);
		// The StateView must be attached and put into state 1 before requestService, whose
		// callbacks switch it to state 2 or 4.
		llStateView.addView(stateView.getView());
		stateView.setState(1);
		requestService();	
		diaryEntity = new MyDiaryEntity();
		adapter = new A_MyDiaryImagesAdapter(AskSubmitQuickActivity.this,
				diaryEntity, true, null);
		addPic.setAdapter(adapter);
		// 语音识别
		initAudioObject();
		setListener();
		// Keeps the keyboard hidden on entry so the category header and grid are visible first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initAudioObject() {
		audioRecognitioner = new AudioRecognitioner(this);
		audioRecognitioner
				.setAudioDialogCallback(new AudioRecognitioner.AudioDialogCallback() {

					@Override
					public void onResult(String text, boolean isLast) {
						showAudioText(text,isLast);
					}

					@Override
					public void onError(SpeechError arg0) {
						Toast.makeText(AskSubmitQuickActivity.this, arg0.getErrorDescription(), Toast.LENGTH_SHORT).show();
						audioRecognitioner.dismissDialog();
					}
				});
	}
	/**
	 * 显示语音转换的消息
	 * **/
	protected void showAudioText(String text, boolean isLast) {
		etQustionDescription.append(text);
		if(isLast){
			audioRecognitioner.dismissDialog();
		}
	}
	
	private void setListener() {
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//语音识别
				int res = audioRecognitioner.startAudioListening();
				// A non-zero return from startAudioListening means listening did not start, and
				// only a toast is shown.
				if(res != 0){
					Toast.makeText(AskSubmitQuickActivity.this, "开小差了，开始失败了呀！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		gvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				isShow = true;
				gvClassify.setVisibility(View.GONE);
				ivArrow.setBackgroundResource(R.drawable.zixun_jt720);
				tvChooseType.setVisibility(View.VISIBLE);
				// Reads the name from healthExpertEntity at the same index the adapter displays,
				// so the grid must have been filled from this entity.
				tvChooseType.setText(healthExpertEntity.getData().get(pos)
						.getName());
				// Stores the index, not a field of the entry; for example, tapping the third
				// category sends catalogid "2".
				catalogid = pos;
			}
		});

		stateView
				.setOnLoseClickListener(new StateView.OnClickListenerState() {

					@Override
					public void OnClickListenerLose() {
						// Tapping the StateView's retry area repeats the category request.
						requestService();
					}
				});
		llShowAskType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isShow = !isShow;
				// Flips visibility, arrow icon and flag together, then hides the keyboard so it
				// does not cover the opened grid.
				gvClassify.setVisibility(isShow ? View.GONE : View.VISIBLE);
				ivArrow.setBackgroundResource(isShow ? R.drawable.zixun_jt720
						: R.drawable.zixun_jt_x720);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(
						v.getApplicationWindowToken(), 0);
			}
		});
		rlQuickBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AskSubmitQuickActivity.this.finish();
			}
		});
		quickSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty category label means nothing was picked, because the label is set only
				// by a grid item tap.
				if (!StringUtils.isEmpty(tvChooseType.getText())) {
					// Length is checked before emptiness, so any text under 10 characters,
					// including none, gets the minimum-length toast.
					if (etQustionDescription.getText().toString().length() < 10) {
						ToastUtil.toast(AskSubmitQuickActivity.this,
								"问题描述不能少于十个字！");
						return;
					}
					if (!StringUtils.isEmpty(etQustionDescription.getText()
							.toString())) {
						questionDescription = etQustionDescription.getText()
								.toString();
						requestSubmitQuick();
					} else {
						ToastUtil.toast(AskSubmitQuickActivity.this, "问题描述不能为空！");
					}
				} else {
					ToastUtil.toast(AskSubmitQuickActivity.this, "请选择问题的分类！");
					return;
				}
			}
		});

	}

	/**
	 * @Title: requestSubmitQuick
	 * 
	 * 描述：请求提交快速咨询
	 */
	private String url = null;
	private ProgressAlertDialog dialog = null;
	/**
	 * Shows the dialog, then URL-encodes the description as UTF-8, a charset Java always supports.
	 * userid, content and catalogid are always sent; images are added only after a successful
	 * upload.
	 */
	protected void requestSubmitQuick() {
		KJHttpDes http = new KJHttpDes(this);
		String userId = accountStatus.getEnterEntity().getUserId();
		String content = null;
		dialog = new ProgressAlertDialog(AskSubmitQuickActivity.this);
		dialog.show();
		try {
			content = URLEncoder.encode(questionDescription, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = "http://open.api.example/app/health/conlust/quick?";
		KJStringParams params = new KJStringParams();
		params.put("userid", userId);
		params.put("content", content);
		params.put("catalogid", catalogid+"");
		// Selected images are uploaded first. Code 1 appends the returned image string to both the
		// URL and the parameters, then posts. Code 2 shows a toast and closes the dialog. Other
		// codes send nothing and leave the dialog open.
		if (adapter.getUpLoadImages().size() != 0) {
			UpLoadMoreImage upLoadMoreImage = new UpLoadMoreImage();
			upLoadMoreImage.upLoadImageRequest(0, adapter.getUpLoadImages(),
					userId, new F_TopicNew.UpLoadImageCallBack() {
						@Override
						public void finish(int code, String images) {
							if (code == 1) { // 图片上传成功
								url = url + "&images=" + images;// 拼接图片地址
								params.put("images", images);
								postRequest(http, params);
							} else if (code == 2) { // 图片上传失败
								ToastUtil.toast(AskSubmitQuickActivity.this,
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
	 * Sends to the url field as it stands when called, so an upload callback's appended images are
	 * included. Positive codes go to doCommandResult, and other codes show the server message.
	 */
	private void postRequest(KJHttpDes http, KJStringParams params) {
		http.post(url, params, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				if (code > 0) {
					doCommandResult(data);
				} else {
					ToastUtil.toast(AskSubmitQuickActivity.this, msg);
				}
			}

			@Override
			public void onSuccess(String t) {
				// An error code (<= 0) reaches neither onHandshakeSuccess nor onFailure.
				super.onSuccess(t);
				// Closes the dialog for every completed response, whatever its code.
				dialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.toast(AskSubmitQuickActivity.this, strMsg);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Checks the code parsed from the body itself. On success it passes the consult id, uploaded
	 * image list and description in a bundle to AskQuickSubmitResultActivity; the dialog is
	 * dismissed on both branches.
	 */
	private void doCommandResult(String json) {
		Gson gson = new Gson();
		ConlustQuickEntity conlustQuickEntity = gson.fromJson(json,
				ConlustQuickEntity.class);
		if (conlustQuickEntity.getCode() > 0) {
			int consultid = conlustQuickEntity.getData().getConsultId();
			Bundle bundle = new Bundle();
			bundle.putInt("consultid", consultid);
			bundle.putStringArrayList("image", adapter.getUpLoadImages());
			bundle.putString("content", questionDescription);
			intentDoActivity(
					AskSubmitQuickActivity.this,
					AskQuickSubmitResultActivity.class,
					true,
					bundle);
			ToastUtil.toast(this, "提交成功");
		} else {
			ToastUtil.toast(this, conlustQuickEntity.getMsg());
		}
		dialog.dismiss();
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void requestService() {
		stateView.setState(1);
		HttpConfig config = new HttpConfig();
		// Caching is enabled for the category list, so a later load may be answered from cache.
		config.setUseCache(true);
		KJHttpDes http = new KJHttpDes(this, config);
		String url = "http://open.api.example/app/health/consumer/question/type?";
		http.urlGet(url, new HandshakeStringCallBack(this, false) {
			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// Every handshake success is passed to doCommand regardless of its code; doCommand
				// checks the code itself.
				doCommand(data);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
			}
		});
	}

	@Override
	public void doCommand(String data) {
		// A null body returns early, leaving the StateView in state 1.
		if (data == null) {
			return;
		}
		// State 4 is set before parsing, and is replaced by state 2 when the parsed code is not
		// positive.
		stateView.setState(4);
		Gson gson = new Gson();
		healthExpertEntity = gson.fromJson(data, HealthExpertEntity.class);
		if (healthExpertEntity.getCode() > 0) {
			// The adapter receives the whole entity, and onItemClick later indexes into the same
			// entity's data list.
			typeAdapter = new AskQuickAdviceTypeAdapter(this,
					healthExpertEntity);
			gvClassify.setAdapter(typeAdapter);
		} else {
			stateView.setState(2);
			ToastUtil.toast(this, healthExpertEntity.getMsg());
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_submit_quick_activity);
	}
}
