/*
 * Collects a question as typed or dictated text plus images chosen in a grid, checks its length
 * and posts it with the user id to a question endpoint. When images are chosen they are uploaded
 * first, and the comma-separated list of their URLs is added to the post. On a positive server
 * code, the consult id, image URLs, text and current time go in a bundle to
 * CopyOfChunYuSubmitResultActivity, and this screen finishes. A progress dialog shown once the
 * network check passes is dismissed on the failure paths and in doCommandResult.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.NetUtils;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.utils.StringUtils;

public class ChunYuAskSubmitActivity extends MyActivity {
	@BindView(id = R.id.arrow_indicator)
	private ImageView ivArrow;
	@BindView(id = R.id.advice_voiceBtn)
	private ImageView voiceBtn;
	@BindView(id = R.id.quick_sub)
	private TextView quickSub;
	@BindView(id = R.id.matrix_pic)
	private GridView addPic;
	@BindView(id = R.id.quick_back)
	private RelativeLayout rlQuickBack;
	@BindView(id = R.id.qustion_description)
	private EditText etQustionDescription;
	private AskQuickAdviceTypeAdapter typeAdapter;

	private AccountStatus accountStatus;
	private A_MyDiaryImagesAdapter adapter;
	private MyDiaryEntity diaryEntity;
	/**
	 * Holds the URLs returned by the image upload and is passed on as the "image" extra. It is
	 * cleared at the start of each submission so that a second attempt does not add to the first
	 * one's URLs.
	 */
	private ArrayList<String> picUrls = new ArrayList<String>();

	private boolean isShow = true;

	@BindView(id = R.id.ask_submit_quick_lstate)
	private LinearLayout llStateView;

	/**
	 * A new dialog is created on each submission, and the callbacks dismiss whichever one was
	 * shown last.
	 */
	private ProgressAlertDialog dialog = null;
	private String questionDescription;
	private AudioRecognitioner audioRecognitioner;
	private HealthExpertEntity healthExpertEntity;

	/**
	 * Because this is static, a value set through setType is shared by every instance and outlives
	 * any single activity.
	 */
	private static String type = null;
	private int catalogid = 0;

	/**
	 * Set in requestSubmitQuick and read by postRequest. It is a field because the upload callback
	 * extends it before the post is sent.
	 */
	private String url = null;

	public static String getType() {
		return type;
	}

	public static void setType(String type) {
		ChunYuAskSubmitActivity.type = type;
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.ask_submit_quick_activity);
	}

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		accountStatus = AccountStatus.getAccountStatusInstance();
		diaryEntity = new MyDiaryEntity();
		// The adapter starts from an empty MyDiaryEntity. Its getUpLoadImages list later decides
		// whether an upload step runs before the post.
		adapter = new A_MyDiaryImagesAdapter(ChunYuAskSubmitActivity.this, diaryEntity, true, null);
		adapter.setSize(3);
		addPic.setAdapter(adapter);

		// 初始化语音听写Dialog
		initAudioObject();
		setListener();

		// Keeps the soft keyboard closed when the screen opens, so the layout is first shown
		// without it.
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initAudioObject() {
		audioRecognitioner = new AudioRecognitioner(this);
		audioRecognitioner.setAudioDialogCallback(new AudioRecognitioner.AudioDialogCallback() {

			@Override
			public void onResult(String text, boolean isLast) {
				showAudioText(text, isLast);

			}

			@Override
			public void onError(SpeechError error) {

				Toast.makeText(ChunYuAskSubmitActivity.this, error.getErrorDescription(),
						Toast.LENGTH_SHORT).show();
				audioRecognitioner.dismissDialog();

			}
		});

	}

	protected void showAudioText(String text, boolean isLast) {
		// Appending rather than replacing lets dictation extend what was already typed. For
		// example, typed "头疼" followed by dictated "三天了" gives "头疼三天了".
		etQustionDescription.append(text);
		if (isLast) {
			// 语音听写结束时，消失Dialog,弹出框
			audioRecognitioner.dismissDialog();
		}

	}

	private void setListener() {
		voiceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					int retCode = audioRecognitioner.startAudioListening();
					// A nonzero code means listening did not start, so the user gets a toast
					// instead of a recognition dialog.
					if (retCode != 0) {
						Toast.makeText(ChunYuAskSubmitActivity.this, "开小差了，开始失败了呀！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
				}
			}
		});

		rlQuickBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		quickSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty check looks at the raw text, and the length check at the trimmed text.
				// For example, "  abc   " passes the first check but fails the second with a
				// trimmed length of 3. The description that is stored and sent is the untrimmed
				// text.
				if (StringUtils.isEmpty(etQustionDescription.getText().toString())) {

					ToastUtil.toast(ChunYuAskSubmitActivity.this, "问题描述不能为空！");
				} else if (etQustionDescription.getText().toString().trim().length() < 10) {
					ToastUtil.toast(ChunYuAskSubmitActivity.this, "您输入的内容不足10个字，再加点儿吧！");
				} else {
					questionDescription = etQustionDescription.getText().toString();
					requestSubmitQuick();
				}

			}
		});

	}

	protected void requestSubmitQuick() {
		// Without a network only a toast is shown; no dialog is created, so nothing needs
		// dismissing.
		if (!NetUtils.hasNetwork(getBaseContext())) {

			ToastUtil.toast(getApplicationContext(), "网络不给力");
		} else {
			final KJHttpDes http = new KJHttpDes(this);
			String userId = accountStatus.getEnterEntity().getUserId();
			String content = null;
			dialog = new ProgressAlertDialog(this);
			dialog.show();
			try {
				// The text is URL-encoded as UTF-8, a charset every Java platform must support. If
				// encoding did throw, content would stay null and be sent as such.
				content = URLEncoder.encode(questionDescription, "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			url = "http://api.example/app/health/doctor/question?";
			picUrls.clear();

			final KJStringParams params = new KJStringParams();
			// 用户id
			params.put("userid", userId);
			//内容
			params.put("content", content);

			// With no images the post goes out at once; otherwise it waits for the upload callback
			// below.
			if (adapter.getUpLoadImages().size() != 0) {
				UpLoadMoreImage upLoadMoreImage = new UpLoadMoreImage();
				upLoadMoreImage.upLoadImageRequest(0, adapter.getUpLoadImages(), userId,
						new F_TopicNew.UpLoadImageCallBack() {

							@Override
							public void finish(int code, String images) {
								// Code 1 carries the uploaded URLs, and code 2 reports an upload
								// failure that ends the submission.
								if (code == 1) {
									url = url + "&images=" + images;
									picUrls.clear();
									// The comma-separated list becomes picUrls. For example,
									// "a.jpg,b.jpg" gives ["a.jpg", "b.jpg"]. The same string is
									// also appended to url and added as the "images" parameter.
									String[] imageUrl = images.split(",");
									if (imageUrl.length > 0) {
										for (String string : imageUrl) {
											picUrls.add(string);

										}
									}

									params.put("images", images);
									postRequest(http, params);
								} else if (code == 2) {
									ToastUtil.toast(ChunYuAskSubmitActivity.this, "图片上传失败！");
									dialog.dismiss();
								}

							}
						});

			} else {
				postRequest(http, params);
			}

		}

	}

	private void postRequest(KJHttpDes http, KJStringParams params) {
		http.post(url, params, new HandshakeStringCallBack(
				ChunYuAskSubmitActivity.this, false) {

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// The handshake code is checked here, and doCommandResult then checks the code
				// inside the parsed body as well. Both must be positive to count as success.
				if (code > 0) {

					doCommandResult(data);

				} else {
					ToastUtil.toast(ChunYuAskSubmitActivity.this, msg);
					dialog.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Runs the base class's failure handling first, then shows the server message and
				// closes the dialog.
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.toast(ChunYuAskSubmitActivity.this, strMsg);
				dialog.dismiss();

			}
		});
	}

	private void doCommandResult(String json) {
		Gson gson = new Gson();
		// The handshake data is parsed a second time into ConlustQuickEntity to reach its code,
		// message and consult id.
		ConlustQuickEntity conlustQuickEntity = gson.fromJson(json, ConlustQuickEntity.class);

		dialog.dismiss();
		if (conlustQuickEntity.getCode() > 0) {

			Bundle bundle = new Bundle();
			// The consult id is only put in the bundle when data is present. Bundle.getInt on the
			// receiving side returns 0 for a missing key.
			if (conlustQuickEntity.getData() != null) {
				int consultid = conlustQuickEntity.getData().getConsultId();
				bundle.putInt("consultid", consultid);

			}
			bundle.putStringArrayList("image", picUrls);
			bundle.putString("content", questionDescription);
			bundle.putString("show_time", getShowTime());
			intentDoActivity(ChunYuAskSubmitActivity.this, CopyOfChunYuSubmitResultActivity.class, true,
					bundle);
			ToastUtil.toast(this, "提交成功");
			// Finishing removes the form, so going back from the next screen skips it.
			finish();
		} else {
			ToastUtil.toast(ChunYuAskSubmitActivity.this, conlustQuickEntity.getMsg());
		}

	}

	private String getShowTime() {
		// Gives a 24-hour time of day only, in the device's default time zone, such as "14:05:09".
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	@Override
	public void doCommand(String json) {
	}

	@Override
	public void requestService() {
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

}
