/*
 * Screen for rating a consultation at one of three levels chosen by a radio group, each level
 * having its own tag flow layout and free-text box. Tapping a tag adds its text to, or removes it
 * from, the box of the checked level. The commit button posts the user, consult, expert, level and
 * optional text. A positive response shows a dialog that closes itself after two seconds, finishes
 * the screen and notifies the chat screen and the conversion state manager.
 */
package com.calratra.expect.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.util.MyImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.manager.ConversionStateManager;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.view.CircleImageView;
import com.calratra.expect.util.view.FlowLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;

/**
 * 
 * Description:评价专家
 */
public class CommentActivity extends MyActivity implements
		RadioGroup.OnCheckedChangeListener, FlowLayout.TagOperationListener {

	private LinearLayout commom_back_btn;
	private String userid;
	private String consultid;
	private String expert_id;
	private String toNickName;
	private String toAvatar;
	/**
	 * Count of selections of the first radio button; 0 means its tags have not been added to its
	 * flow layout yet.
	 */
	private int henManyi;
	/**
	 * Stays null when the account status is not succeeded, and is then posted as null.
	 */
	private String user_nick_name;
	private Handler handler = new Handler();
	private Dialog dialog;
	private CircleImageView image;
	/**
	 * Rating sent on commit: 4, 3 or 1 according to the checked radio button.
	 */
	private int level;
	private TextView tv_name;
	private ImageLoader imageLoader;
	private RadioGroup radioGroup;
	private TextView tv_commit;
	private FlowLayout flowLayout_tag;
	/**
	 * Tags for the top flow layout, taken from the launching intent's "tags" extra.
	 */
	private ArrayList<String> tag_strs;
	private TextView tv_tag;
	private FlowLayout flowLayout_henmanyi;
	private FlowLayout flowLayout_manyi;
	private FlowLayout flowLayout_bumanyi;
	private RadioButton bumanyi_radButton;
	private RadioButton manyi_radButton;
	private RadioButton henmanyi_radButton;
	private ArrayList<String> henmanyi_strs;
	private ArrayList<String> bumanyi_strs;
	private ArrayList<String> manyi_strs;
	private EditText editText_henmanyi;
	private EditText editText_manyi;
	private EditText editText_bumanyi;
	/**
	 * Count of selections of the third radio button; 0 means its tags have not been added yet.
	 */
	private int bumanyi;
	/**
	 * Count of selections of the second radio button; 0 means its tags have not been added yet.
	 */
	private int manyi;
	private AccountStatus accountStatus;

	@Override
	public void getBundle(Bundle extras) {
		// Values are read from the launching intent rather than from the extras parameter, and
		// each is null when its extra is absent.
		userid = getIntent().getStringExtra("userid");
		consultid = getIntent().getStringExtra("consultid");
		toNickName = getIntent().getStringExtra("toNickName");
		toAvatar = getIntent().getStringExtra("toAvatar");
		expert_id = getIntent().getStringExtra("expert_id");
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.comment_activity);
	}

	@Override
	public void init() {
		imageLoader = MyImageLoader.getInstance(this);

		accountStatus = AccountStatus.getAccountStatusInstance();
		if (accountStatus.isSucceed()) {
			user_nick_name = accountStatus.getEnterEntity().getNickName();
		}

		initCommentContent();

		image = (CircleImageView) findViewById(R.id.comment_iv_head);
		tv_name = (TextView) findViewById(R.id.comment_tv_name);
		tv_tag = (TextView) findViewById(R.id.comment_tv_tag);
		tv_commit = (TextView) findViewById(R.id.comment_tv_commit);
		radioGroup = (RadioGroup) findViewById(R.id.comment_radio_group);
		henmanyi_radButton = (RadioButton) radioGroup
				.findViewById(R.id.radio_button1);
		manyi_radButton = (RadioButton) radioGroup
				.findViewById(R.id.radio_button2);
		bumanyi_radButton = (RadioButton) radioGroup
				.findViewById(R.id.radio_button3);
		commom_back_btn = (LinearLayout) this
				.findViewById(R.id.commom_back_btn);

		flowLayout_tag = (FlowLayout) findViewById(R.id.comment_flow_layout);
		flowLayout_henmanyi = (FlowLayout) findViewById(R.id.flow_layout_henmanyi);
		flowLayout_manyi = (FlowLayout) findViewById(R.id.flow_layout_manyi);
		flowLayout_bumanyi = (FlowLayout) findViewById(R.id.flow_layout_bumanyi);

		editText_henmanyi = (EditText) findViewById(R.id.comment_henmanyi_edit_text);
		editText_manyi = (EditText) findViewById(R.id.comment_manyi_edit_text);
		editText_bumanyi = (EditText) findViewById(R.id.comment_bumanyi_edit_text);

		// The top tag layout and the three per-level layouts get different spacing and different
		// item layouts.
		flowLayout_tag.setPading(0, 9, 4, 0);
		flowLayout_tag.setLayoutSource(R.layout.text_view_comment_tag);
		flowLayout_henmanyi.setPading(10, 20, 0, 0);
		flowLayout_manyi.setPading(10, 20, 0, 0);
		flowLayout_bumanyi.setPading(10, 20, 0, 0);
		flowLayout_henmanyi.setLayoutSource(R.layout.text_view_comment_content);
		flowLayout_manyi.setLayoutSource(R.layout.text_view_comment_content);
		flowLayout_bumanyi.setLayoutSource(R.layout.text_view_comment_content);

		// Listeners are registered before the first button is checked, so if that check changes
		// the selection, onCheckedChanged shows the first level's views and adds its tags.
		setListener();
		henmanyi_radButton.setChecked(true);

		flowLayout_tag.addTags(tag_strs);

		initView();
	}

	/**
	 * Caches avatars in memory and on disk, uses the default drawable for an empty URI or a failed
	 * load, and stretches the image to the view.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageForEmptyUri(R.drawable.discover_icon_default)
			.showImageForEmptyUri(R.drawable.discover_icon_default)
			.showImageOnFail(R.drawable.discover_icon_default)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	/**
	 * Shows the expert avatar and nickname from the intent; the tag text is fixed.
	 */
	private void initView() {
		imageLoader.displayImage(toAvatar, image, options);
		tv_name.setText(toNickName);
		tv_tag.setText("示例健康顾问专家团");
	}

	private void initCommentContent() {
		henmanyi_strs = new ArrayList<String>();
		manyi_strs = new ArrayList<String>();
		bumanyi_strs = new ArrayList<String>();

		tag_strs = getIntent().getStringArrayListExtra("tags");

		// Fixed phrase lists, one per radio button, added lazily to their flow layouts on first
		// selection.
		henmanyi_strs.add("非常满意");
		henmanyi_strs.add("非常认真专业");
		henmanyi_strs.add("回复很及时");
		henmanyi_strs.add("意见很有帮助");
		henmanyi_strs.add("态度非常好");
		henmanyi_strs.add("非常专业");

		manyi_strs.add("希望讲解的更透彻");
		manyi_strs.add("希望更细致");
		manyi_strs.add("希望更热情");
		manyi_strs.add("希望回复更快");

		bumanyi_strs.add("不细致");
		bumanyi_strs.add("等好久没回复");
		bumanyi_strs.add("感觉不专业");
		bumanyi_strs.add("没有帮助");
		bumanyi_strs.add("完全听不懂");
		bumanyi_strs.add("不友好");
	}

	/**
	 * Description:给控件添加监听
	 */
	private void setListener() {
		tv_commit.setOnClickListener(this);
		commom_back_btn.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		flowLayout_henmanyi.setTagOperationListener(this);
		flowLayout_manyi.setTagOperationListener(this);
		flowLayout_bumanyi.setTagOperationListener(this);
	}

	@Override
	public void requestService() {

	}

	/**
	 * Called only after the callback already saw a positive code; it parses the data again and
	 * checks its own "code" field, and a JSON error is only logged, with no message to the user.
	 */
	@Override
	public void doCommand(String app) {
		try {
			JSONObject json = new JSONObject(app);
			int code = json.getInt("code");
			if (code > 0) {
				showCommentSucessDialog();
			} else {
				ToastUtil.toast(CommentActivity.this, "数据请求失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showCommentSucessDialog() {
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own content when shown.
		dialog = new AlertDialog.Builder(CommentActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View inflate = this.getLayoutInflater().inflate(
				R.layout.comment_sucess_dialog, null);

		View sucess_tv = inflate.findViewById(R.id.tv_sucess);
		sucess_tv.setAlpha(65);
		window.setContentView(inflate);
		dialog.setCanceledOnTouchOutside(false);

		// After 2000 ms the dialog is closed and the screen finished, and the chat screen, if one
		// exists, is switched to its commented state.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Acts only if the dialog still exists and is showing.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					CommentActivity.this.finish();
					if (ChunYuImActivity.instance != null) {
						ChunYuImActivity.instance.showHasComemntUi();
					}
					ConversionStateManager.getInstance().conversionStateChanged();
					CommentActivity.this.finish();
				}
			}
		}, 2000);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case shows the flow layout and edit text of the chosen level, hides the other two,
		// and colours the chosen button's text.
		switch (checkedId) {
		case R.id.radio_button1:
			flowLayout_henmanyi.setVisibility(View.VISIBLE);
			flowLayout_manyi.setVisibility(View.GONE);
			flowLayout_bumanyi.setVisibility(View.GONE);

			// Adds tags only on the first selection; selecting buttons 1, 2, 1 moves henManyi from
			// 0 to 1 to 2, and tags are added only at 0.
			if (henManyi == 0) {
				flowLayout_henmanyi.addTags(henmanyi_strs);
			}
			henManyi++;

			henmanyi_radButton.setTextColor(Color.parseColor("#ffad58"));
			manyi_radButton.setTextColor(Color.parseColor("#c6c6c6"));
			bumanyi_radButton.setTextColor(Color.parseColor("#c6c6c6"));

			editText_henmanyi.setVisibility(View.VISIBLE);
			editText_manyi.setVisibility(View.GONE);
			editText_bumanyi.setVisibility(View.GONE);
			break;
		case R.id.radio_button2:
			flowLayout_henmanyi.setVisibility(View.GONE);
			flowLayout_manyi.setVisibility(View.VISIBLE);
			flowLayout_bumanyi.setVisibility(View.GONE);

			if (manyi == 0) {
				flowLayout_manyi.addTags(manyi_strs);
			}
			manyi++;

			henmanyi_radButton.setTextColor(Color.parseColor("#c6c6c6"));
			manyi_radButton.setTextColor(Color.parseColor("#ffad58"));
			bumanyi_radButton.setTextColor(Color.parseColor("#c6c6c6"));

			editText_henmanyi.setVisibility(View.GONE);
			editText_manyi.setVisibility(View.VISIBLE);
			editText_bumanyi.setVisibility(View.GONE);
			break;
		case R.id.radio_button3:
			flowLayout_henmanyi.setVisibility(View.GONE);
			flowLayout_manyi.setVisibility(View.GONE);
			flowLayout_bumanyi.setVisibility(View.VISIBLE);

			if (bumanyi == 0) {
				flowLayout_bumanyi.addTags(bumanyi_strs);
			}
			bumanyi++;

			henmanyi_radButton.setTextColor(Color.parseColor("#c6c6c6"));
			manyi_radButton.setTextColor(Color.parseColor("#c6c6c6"));
			bumanyi_radButton.setTextColor(Color.parseColor("#ffad58"));

			editText_henmanyi.setVisibility(View.GONE);
			editText_manyi.setVisibility(View.GONE);
			editText_bumanyi.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * The checked radio button decides which edit text changes. A true isCheck restyles the tag
	 * and removes its text; false gives it the selected style and appends its text plus a space.
	 */
	@Override
	public void Operation(View view, String str, boolean isCheck) {
		if (isCheck) {
			view.setBackgroundResource(R.drawable.ask_edittext_bg);
			((TextView) view).setTextColor(Color.parseColor("#222222"));
			if (henmanyi_radButton.isChecked()) {
				subStr(editText_henmanyi, str);
			} else if (manyi_radButton.isChecked()) {
				subStr(editText_manyi, str);
			} else if (bumanyi_radButton.isChecked()) {
				subStr(editText_bumanyi, str);
			}

		} else {
			view.setBackgroundResource(R.drawable.comment_selected_shape);
			((TextView) view).setTextColor(Color.parseColor("#ffffff"));
			if (henmanyi_radButton.isChecked()) {
				// With box text "A " and tag "B", the box becomes "A B ".
				editText_henmanyi.setText(editText_henmanyi.getText() + str
						+ " ");
			} else if (manyi_radButton.isChecked()) {
				editText_manyi
						.setText(editText_manyi.getText() + str + " ");
			} else if (bumanyi_radButton.isChecked()) {
				editText_bumanyi.setText(editText_bumanyi.getText() + str
						+ " ");
			}
		}
	}

	/**
	 * Removes every occurrence of str, including inside text the user typed, and leaves its
	 * trailing space: removing "A" from "A B " gives " B ".
	 */
	private void subStr(EditText editText, String str) {
		if (!TextUtils.isEmpty(editText.getText().toString())) {
			editText.setText(editText.getText().toString().replace(str, ""));
		}
	}

	@Override
	public void widgetClick(View v) {
		// The framework handler runs first, then the commit button posts the rating and the back
		// button finishes the screen.
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.comment_tv_commit:
			commit();
			break;
		case R.id.commom_back_btn:
			CommentActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * If no button is checked, level keeps its previous value (0 at first) and content stays
	 * empty.
	 */
	private void commit() {
		String content = "";

		if (henmanyi_radButton.isChecked()) {
			level = 4;
			content = editText_henmanyi.getText().toString();
		} else if (manyi_radButton.isChecked()) {
			level = 3;
			content = editText_manyi.getText().toString();
		} else if (bumanyi_radButton.isChecked()) {
			level = 1;
			content = editText_bumanyi.getText().toString();
		}
		KJStringParams params = new KJStringParams();

		params.put("userid", userid);
		params.put("consultid", consultid);
		params.put("level", level + "");
		params.put("user_nick_name", user_nick_name);
		params.put("expert_id", expert_id);
		
		// Empty text is not sent, so a rating without words posts no content key.
		if(!TextUtils.isEmpty(content)){
			params.put("content", content);
		}
		// A positive code passes the data to doCommand, a non-positive one shows the server
		// message, and empty data is ignored silently. A transport failure shows a network toast.
		KJHttpDes kjHttp = new KJHttpDes(this);
		try {

			kjHttp.post("http://open.api.example/app/health/doctor/comment?", params,
					new HandshakeStringCallBack(this,false) {

						@Override
						public void onHandshakeSuccess(String data, int code,
								String msg) {
							if (data == null || data.equals("")) {
								return;
							}
							if (code > 0) {
								CommentActivity.this.doCommand(data);
							} else {
								Toast.makeText(CommentActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							Toast.makeText(CommentActivity.this, "您的网络不给力啊", Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the screen after the framework's back handling.
	 */
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		CommentActivity.this.finish();
	}
}
