/*
 * Lets the user pick an expected due date, saves it and then opens the main screen. init reads the
 * last mode from preferences, fills in the shown date, sets the picker range and keeps the start
 * button off until a date is picked. Pressing start writes preference flags and calls
 * requestService. For a logged-in user the date goes to the server, and doCommand stores it
 * locally when the success code comes back. For a logged-out user the date is stored locally at
 * once. Both paths then call addTask for push tags, delete the UpdateMotherDB row for userName,
 * drop home page listeners and finish, with isRequesting blocking repeat taps.
 */
package com.calratra.expect.activity;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.DateTimePickDialog;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.calratra.expect.bean.UpdateMotherEntity;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.UpdateMotherDB;
import com.calratra.expect.dp.UserDB;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.http.TaskTags;
import com.calratra.expect.manager.HomePagerContentManager;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

public class MaternitySet extends MyActivity implements View.OnClickListener {
	private RelativeLayout btn_back;
	private TextView input_text;// 设置预产期
	private TextView calculate_text;// 预产期计算器
	private RelativeLayout input_relative;// 选择日期
	private Button start;// 开始使用
	private TextView tv_statement;// 服务免责声明
	private SharedPreferences sharePreferences;
	private SharedPreferences.Editor editor;
	private UpdateMotherDB updateMotherDB;
	private String userName;
	AccountStatus status;
	View view = null;
	private int app_period;
	private String max, min, initDateTime;// 最大，最小和当前的日期。
	private String value, birthDate; // value:传服务器的值 birthDate:同步传过来的值
	private AccountStatus accountStatus;
	/**
	 * Set at the start of requestService and cleared on every failure path, so a second tap while
	 * a request is pending does nothing. It stays set on success because the screen finishes.
	 */
	private boolean isRequesting;// 是否正在请求
	/**
	 * Kept across addTask calls. When the account has no city, the city tag built by an earlier
	 * call on this instance is reused, and no task is sent while it is still null.
	 */
	private String location = null;
	String stage = null;
	/**
	 * When it equals "sync", saving finishes this screen without opening Main.
	 */
	private String fromWhere;// 判断从哪里跳过来的

	@Override
	public void getBundle(Bundle bundle) {
		if (null != bundle) {
			birthDate = bundle.getString("birthDate");
			fromWhere = bundle.getString("fromWhere");
		}
	}

	@Override
	public void setRootView() {
	}

	@Override
	public void init() {
		// app_period stays 0 when the preference is empty. Only -1, written when start is pressed,
		// makes the stored due date show instead of the date from getDateFromOffset2.
		if (!StringUtils.isEmpty(SharePrefUtil.getString(
				getApplicationContext(), "app_period", ""))) {
			app_period = Integer
					.parseInt(SharePrefUtil.getString(
							getApplicationContext(), "app_period", ""));
		}
		updateMotherDB = UpdateMotherDB.getInstance(aty);
		accountStatus = AccountStatus.getAccountStatusInstance();
		if (accountStatus.isSucceed()) {
			userName = accountStatus  .getEnterEntity().getUserName();
		} else {
			userName = "";
		}
		setContentView(R.layout.maternityset);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		input_text = (TextView) findViewById(R.id.input_text);
		String manternity = null;
		UserMsgEntityDAO dao = new UserMsgEntityDAO(aty);
		UserMsgEntity usermsgEntity = dao.select();
		if (usermsgEntity != null) {
			manternity = usermsgEntity.getSelectUseDate();
		}
		if (app_period == -1) {
			input_text.setText(DateUtil.getDate01(manternity));// 输入时间
		} else {
			input_text.setText(DateUtil.getDateFromOffset2(3, 0));
		}
		calculate_text = (TextView) findViewById(R.id.calculate_text);
		input_relative = (RelativeLayout) findViewById(R.id.input_relative);
		start = (Button) findViewById(R.id.start);
		// Start stays off even when a date is already shown. Only the picker callback turns it on,
		// so a date must be chosen on every visit.
		start.setEnabled(false);
		start.setBackgroundResource(R.drawable.btn_unable_bg);
		tv_statement = (TextView) findViewById(R.id.tv_statement);
		tv_statement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		btn_back.setOnClickListener(this);
		start.setOnClickListener(this);
		input_relative.setOnClickListener(this);
		calculate_text.setOnClickListener(this);
		tv_statement.setOnClickListener(this);

		// 当前时间
		String str_min = DateUtil.getDateFromOffset(3, 0);
		// 当前时间
		String str_today = DateUtil.getDateFromOffset(3, 0);
		// 未来279天的时间
		String str_max = DateUtil.getDateFromOffset(3, 279);
		// 将当前时间、最小时间和最大时间转化
		Date date_today = DateUtil.stringToDate(str_today);
		Date date_min = DateUtil.stringToDate(str_min);
		Date date_max = DateUtil.stringToDate(str_max);
		// The picker gets its bounds as formatted strings. min and the initial value are both
		// today, and max is 279 days after today.
		min = DateUtil.timestampToString(date_min, "yyyy年MM月dd日 HH:mm");
		initDateTime = DateUtil.timestampToString(date_today,
				"yyyy年MM月dd日 HH:mm");
		max = DateUtil.timestampToString(date_max, "yyyy年MM月dd日 HH:mm");
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_statement:
			Bundle bundle = new Bundle();
			bundle.putString("url", "file:///android_asset/bultrasound/calratra" +
					".html");
			bundle.putString("title", "免责声明");
			bundle.putBoolean("isNeedHead", true);
			intentDoActivity(this, C_WebView.class, false, bundle);
			break;
		case R.id.input_relative:
			try {
				// The shown text is parsed only as a check: a ParseException jumps to the catch,
				// and the dialog is not opened.
				if (input_text != null
						&& !input_text.getText().toString().trim().equals("")) {
					String date001 = DateUtil.getDate(input_text.getText()
							.toString().trim());
					DateUtil.stringToDate01(date001);
				}
				DateTimePickDialog dia = new DateTimePickDialog(this,
						initDateTime, min, max);
				dia.setCallBack(new DateTimePickDialog.CallBack() {

					@Override
					public void doSomething(String date) {
						// Keeps the text before the first space, which drops the time part of the
						// picker's format, and only then enables start.
						input_text.setText(date.split(" ")[0]);
						start.setEnabled(true);
						start.setBackgroundResource(R.drawable.tools_rectangle_bt_corner_state);
					}
				});
				dia.dateTimePicKDialog();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.calculate_text:// 预产期计算器
			intentDoActivity(this, MaternityCalculate.class);
			break;
		case R.id.start:// 开始使用
			if (input_text == null
					|| input_text.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请先输入你的预产期", Toast.LENGTH_LONG).show();
			} else {
				// -1 makes the next init show the saved due date.
				SharePrefUtil.saveString(aty, "app_period", "-1");
				value = DateUtil.getDate(input_text.getText().toString().trim());
				// When the timeline value for the chosen date is above 4000, the date is replaced
				// by the one at timeline -4000 from getNewTime. That date is rebuilt as year,
				// month and day joined by dashes.
				if (PregnanceFormatUtil.getTodayTimeLine(value) > 4000) {
					int[] temp = PregnanceDateFormatUtil
							.getTimeFromTimeLine(-4000,
									PregnanceFormatUtil.getNewTime());
					value = temp[0] + "-" + temp[1] + "-" + temp[2];
				}
				SharePrefUtil.saveBoolean(aty, "notPregnant", false);
				SharePrefUtil.saveString(aty, "states", "period_pregnant");
				// Clearing isfirst in the "isFirst" preferences happens before the request, so it
				// stays cleared even if the request fails.
				sharePreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
				editor = sharePreferences.edit();
				editor.putBoolean("isfirst", false);
				editor.commit();
				requestService();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds push tags from the stored record. The sex tag is sex_ plus the reserved JSON's sex,
	 * sex_2 when that field is empty, or a bare sex_ if parsing fails. The stage tag comes from
	 * the date's timeline. TaskTags runs only for a logged-in account that has a city tag and a
	 * network; when logged out, the method only checks the network.
	 */
	private void addTask(String type) {
		UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
		UserMsgEntity entity = dao.select();
		String date = entity.getSelectUseDate();
		String formatdate = DateUtil.getformat(date);
		int timeLine = PregnanceFormatUtil.getTodayTimeLine(date);
		String sex = "sex_";
		String userMsgReservedStr = entity.getUserMsgReserved();
		if (!StringUtils.isEmpty(userMsgReservedStr)) {
			JSONObject mainObj = null;
			try {
				mainObj = new JSONObject(userMsgReservedStr);
				int sexInt = mainObj.getInt("sex");
				sex = sex + sexInt;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			sex = sex + 2;
		}
		// A timeline of 0 or more counts as born; for example, -10 gives stage_pregnant.
		if (timeLine >= 0) {
			stage = "stage_born";// 已经产出
		} else {
			stage = "stage_pregnant";// 还未产出
		}
		status = AccountStatus.getAccountStatusInstance();
		if (status.isSucceed()) {
			EnterEntity enterentity = status.getEnterEntity();
			if (enterentity != null) {
				String city = enterentity.getCity();
				if (city != null && !city.equals("")) {
					location = "city_" + city;
					if (SystemTool.checkNet(this)) {
						TaskTags task = new TaskTags(this);
						task.execute(type, "relation_mother", stage,
								formatdate, location);
					}
				} else {
					if (location != null && !location.equals("")) {
						if (SystemTool.checkNet(this)) {
							TaskTags task = new TaskTags(this);
							task.execute(type, "relation_mother", stage,
									formatdate, location);
						}
					}
				}
			}
		} else {
			SystemTool.checkNet(this);
		}

	}

	@Override
	public void requestService() {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		status = AccountStatus.getAccountStatusInstance();
		if (status.isSucceed()) {// 用户已登录
			UserDB userDB = UserDB.getInstance(MaternitySet.this);
			EnterEntity currentUser = userDB.select();
			if (null != currentUser) {
				String userId = currentUser.getUserId();
				// A missing user id ends the request here and clears the flag, so start can be
				// pressed again.
				if (null == userId || userId.equals("")) {
					isRequesting = false;
					return;
				}
				KJHttpDes http = new KJHttpDes(this);
				KJStringParams params = new KJStringParams();
				params.put("uid", userId);
				// value is set in onClick just before this call, so the posted date is always the
				// one from the latest start press.
				params.put("childBirthDate", value);
				params.put("period", "-1");
				http.post("http://open.api.example/app/user/update?", params,
						new HandshakeStringCallBack(this, true) {

							@Override
							public void onHandshakeSuccess(String t, int errorNo,
									String strMsg) {
								// The reply is handled in doCommand, which clears isRequesting on
								// every result except success.
								MaternitySet.this.doCommand(t);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Toast.makeText(MaternitySet.this, "网络请求失败", Toast.LENGTH_SHORT)
										.show();
								isRequesting = false;
							}
						});
			} else {
				isRequesting = false;
			}
		} else {// 没有登录
			UserMsgEntityDAO daos = new UserMsgEntityDAO(this);
			UserMsgEntity entitys = daos.select();
			// With no stored record, a new one gets the due date, today's date and sex 2 in its
			// reserved JSON. Otherwise only the two dates change.
			if (entitys == null) {
				entitys = new UserMsgEntity();
				entitys.setSelectUseDate(value);
				entitys.setUseDate(DateUtil.getYyMmDd());
				JSONObject userMsgReservedJson = new JSONObject();
				try {
					userMsgReservedJson.put("sex", 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				entitys.setUserMsgReserved(userMsgReservedJson.toString());
				daos.save(entitys);
			} else {
				entitys.setSelectUseDate(value);
				entitys.setUseDate(DateUtil.getYyMmDd());
				daos.updateById(entitys);
			}
			UserMsgEntityDAO.saveDefaultForum();
			TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(this);
			TagAndAlias aTagAndAlias = tagandAliasDAO.select();
			// Tag "1" sends type 1. A missing record or a null tag sends 0, and any other tag
			// sends nothing.
			if (aTagAndAlias != null) {
				String Tag = aTagAndAlias.getTag();
				if (Tag != null) {
					if (Tag.equals("1")) {
						addTask("1");
					}
				} else {
					addTask("0");
				}
			} else {
				addTask("0");
			}
			updateMotherDB.delete(new UpdateMotherEntity(userName));
			HomePagerContentManager.getInstance().removeAllListener();
			// Here other activities are finished whether or not the screen came from sync.
			// doCommand does this only when the screen did not come from sync.
			KJActivityManager.create().finishOthersActivity(MaternitySet.class);
			if (fromWhere == null || !fromWhere.equals("sync")) {
				intentDoActivity(this, Main.class, false);
			}
			finish();
		}
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		// A back press closes only this screen, and nothing is saved.
		finish();
	}

	/**
	 * Code 8200 stores the date the same way as the logged-out path and then leaves. Code 8800
	 * shows the server's msg text. Any other code, or JSON that cannot be parsed, shows a generic
	 * failure. Each path except success clears isRequesting so the user can retry.
	 */
	@Override
	public void doCommand(String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
			int code = object.getInt("code");
			if (code == 8200) {
				UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
				UserMsgEntity entity = dao.select();
				if (entity == null) {
					UserMsgEntity entity1 = new UserMsgEntity();
					entity1.setSelectUseDate(value);// 保存预产期
					entity1.setUseDate(DateUtil.getYyMmDd());// 保存当前的时间
					JSONObject json2 = new JSONObject();
					json2.put("sex", 2);
					entity1.setUserMsgReserved(json2.toString());
					dao.save(entity1);
				} else {
					entity.setSelectUseDate(value);
					entity.setUseDate(DateUtil.getYyMmDd());
					dao.updateById(entity);
				}
				// saveDefaultForum and the tag update run only after the local record holds the
				// new date, since addTask reads the date back from the DAO.
				UserMsgEntityDAO.saveDefaultForum();
				Toast.makeText(this, "同步预产期成功", Toast.LENGTH_SHORT).show();
				TagAndAliasDAO tagandAliasDAO2 = new TagAndAliasDAO(this);
				TagAndAlias aTagAndAlias2 = tagandAliasDAO2.select();
				if (aTagAndAlias2 != null) {
					String Tag = aTagAndAlias2.getTag();
					if (Tag != null) {
						if (Tag.equals("1")) {
							addTask("1");
						}
					} else {
						addTask("0");
					}
				} else {
					addTask("0");
				}
				// The UpdateMotherDB row is keyed by the userName read in init, which is empty
				// when no account was logged in then.
				updateMotherDB.delete(new UpdateMotherEntity(userName));
				HomePagerContentManager.getInstance().removeAllListener();
				if (fromWhere == null || !fromWhere.equals("sync")) {
					KJActivityManager.create().finishOthersActivity(
							MaternitySet.class);
					intentDoActivity(this, Main.class, false);
				}
				finish();
			} else if (code == 8800) {
				Toast.makeText(this, object.getString("msg"), Toast.LENGTH_SHORT)
						.show();
				isRequesting = false;
			} else {
				Toast.makeText(this, "同步预产期失败", Toast.LENGTH_SHORT).show();
				isRequesting = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "同步预产期失败", Toast.LENGTH_SHORT).show();
			isRequesting = false;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
