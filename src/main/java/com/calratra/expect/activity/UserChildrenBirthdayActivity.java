/*
 * Lets the user record a newborn's gender and birth date, then stores the choice and opens the
 * main screen. Tapping a gender row fills the babySex JSON, and the date dialog fills the birthday
 * text and enables the finish button. The finish button validates both, writes preference flags,
 * and calls requestService. For registered accounts that posts to the server and doCommand handles
 * the reply; otherwise the data is saved locally right away. Both the local path and a successful
 * server reply then save the entity, call addTask to submit push tags, and go to Main.
 */
package com.calratra.expect.activity;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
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
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

/**
 * 宝宝出生后选择性别和宝宝出生日期
 */
public class UserChildrenBirthdayActivity extends MyActivity implements View.OnClickListener{

	@BindView(id = R.id.common_head_rl_help_in_head)
	private RelativeLayout rlHelp;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout backBtn;
	@BindView(id = R.id.iv_wangzi)
	private ImageView ivWangZi;
	@BindView(id = R.id.iv_wzgouxuan)
	private ImageView ivWZGouXuan;
	@BindView(id = R.id.iv_gongzhu)
	private ImageView ivGongZhu;
	@BindView(id = R.id.iv_gxgongzhu)
	private ImageView ivGZGougXuan;
	@BindView(id = R.id.iv_birthday_select)
	private ImageView ivBirthdaySelect;
	@BindView(id = R.id.baby_birthday, click = true)
	private TextView tvBabyBirthday;
	@BindView(id = R.id.btn_finish)
	private Button ivBtnFinish;
	@BindView(id = R.id.tv_exemption)
	private TextView ivExemption;
	@BindView(id = R.id.al_wangzi)
	private RelativeLayout rlWangZi;
	@BindView(id = R.id.al_gongzhu)
	private RelativeLayout rlGongZhu;
	
	/**
	 * Set only inside addTask, as "city_" plus the logged-in user's city, when that city is
	 * non-empty.
	 */
	private String location = null;
	private String birthDate = null;
	/**
	 * Stays empty until a gender row is tapped, then holds "sex" as 1 or 0; the finish button
	 * refuses to proceed while "sex" is null.
	 */
	private JSONObject babySex = new JSONObject();
	private boolean isRequesting;
	private SharedPreferences sharePreferences;
	private SharedPreferences.Editor editor;
	private AccountStatus status;
	private int app_period;
	private String min;
	/**
	 * Birth date sent as childBirthDate and saved as the entity's selected date; it is assigned
	 * only in the finish-button branch, so requestService must not run before that.
	 */
	private String value;
	private String max;
	/**
	 * Shares the "yyyy年MM月dd日 HH:mm" pattern with min so the picker can read both; init seeds it
	 * and each dialog opening may replace it with the current time.
	 */
	private String initDateTime;
	private String stage = null;

	/**
	 * 获取状态信息
	 */
	@Override
	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			birthDate = bundle.getString("birthDate");
		}
	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	/**
	 * 所有控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		/*--------宝宝出生界面的控件点击---------*/
		// 宝宝出生时间的弹出框
		case R.id.iv_birthday_select:
		case R.id.baby_birthday:
			try {
				// When the field already shows a date, the dialog is seeded with the current time
				// rather than the value computed in init.
				if (tvBabyBirthday != null
						&& !tvBabyBirthday.getText().toString().trim()
								.equals("")) {
					Date date = new Date();
					initDateTime = DateUtil.timestampToString(date,
							"yyyy年MM月dd日 HH:mm");
				}
				// The same current-time string goes in the first and last positions, with min in
				// the middle.
				DateTimePickDialog dialog = new DateTimePickDialog(this,
						initDateTime, min, initDateTime);
				dialog.setCallBack(new DateTimePickDialog.CallBack() {

					@Override
					public void doSomething(String str) {
						// Keeps only the text before the first space, so a "date time" string from
						// the dialog loses its HH:mm part.
						tvBabyBirthday.setText(str.split(" ")[0]);
						ivBtnFinish
								.setBackgroundResource(R.drawable.tools_rectangle_bt_corner_state);
						// The only place the finish button is enabled, so the user must pick a
						// date through the dialog at least once even though init pre-fills the
						// field.
						ivBtnFinish.setEnabled(true);
					}
				});
				dialog.dateTimePicKDialog();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;

		// 返回按钮点击事件
		case R.id.common_head_rl_back_in_head:
			finish();
			break;

		// 男命点击事件
		case R.id.al_wangzi:
			ivWZGouXuan.setVisibility(View.VISIBLE);
			ivGZGougXuan.setVisibility(View.GONE);
			try {
				// Overwrites any earlier choice, so toggling between the two rows leaves only the
				// last one tapped.
				babySex.put("sex", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		// 女命点击事件
		case R.id.al_gongzhu:
			ivWZGouXuan.setVisibility(View.GONE);
			ivGZGougXuan.setVisibility(View.VISIBLE);
			try {
				babySex.put("sex", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		// 完成并进入
		case R.id.btn_finish:
			// Gender is checked before birthday, so a user missing both sees only the gender
			// toast.
			if (babySex.isNull("sex")) {
				Toast.makeText(UserChildrenBirthdayActivity.this, "请选择宝宝性别",
						Toast.LENGTH_SHORT).show();
			} else if (tvBabyBirthday == null
					|| tvBabyBirthday.getText().toString().trim().equals("")) {
				Toast.makeText(UserChildrenBirthdayActivity.this, "请先输入宝宝的生日",
						Toast.LENGTH_LONG).show();
			} else {
				SharePrefUtil.saveString(aty, "app_period", "0");
				// Converts the displayed date into the string form sent to the server and stored
				// in the entity.
				value = DateUtil.getDate(tvBabyBirthday.getText().toString()
						.trim());
				// If the timeline value for the chosen date exceeds 4000, value is replaced by the
				// date four thousand timeline units before getNewTime(), joined year-month-day
				// with hyphens.
				if (PregnanceFormatUtil.getTodayTimeLine(value) > 4000) {
					int[] timeFromTimeLine = PregnanceDateFormatUtil
							.getTimeFromTimeLine(-4000,
									PregnanceFormatUtil.getNewTime());
					value = timeFromTimeLine[0] + "-" + timeFromTimeLine[1]
							+ "-" + timeFromTimeLine[2];
				}
				SharePrefUtil.saveBoolean(aty, "notPregnant", false);
				SharePrefUtil.saveString(aty, "states", "period_born");
				// commit() writes synchronously before the request starts.
				sharePreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
				editor = sharePreferences.edit();
				editor.putBoolean("isfirst", false);
				editor.commit();
				requestService();
			}
			break;

		// 免责声明
		case R.id.tv_exemption:
			Bundle bundle = new Bundle();
			bundle.putString("url",
					"file:///android_asset/bultrasound/calratra.html");
			bundle.putString("title", "免责声明");
			bundle.putBoolean("isNeedHead", true);
			intentDoActivity(UserChildrenBirthdayActivity.this,
					C_WebView.class, false, bundle);
			break;
		}
	}

	/**
	 * 对控件进行实例化
	 */
	@Override
	public void init() {

		// The stored preference is parsed only when non-empty; an absent or empty value leaves
		// app_period at 0, which makes the birthday field show the saved due date.
		if(!StringUtils.isEmpty(SharePrefUtil.getString(getApplicationContext(), "app_period", ""))){
			app_period = Integer.parseInt(SharePrefUtil.getString(getApplicationContext(), "app_period", ""));
		} 
		// Start disabled; see the dialog callback in onClick for the only re-enable.
		ivBtnFinish.setBackgroundResource(R.drawable.btn_unable_bg);
		ivBtnFinish.setEnabled(false);
		
		String	manternity=null;
		UserMsgEntityDAO dao = new UserMsgEntityDAO(aty);
		UserMsgEntity usermsgEntity = dao.select();
		if (usermsgEntity != null)
			//选择预产期
			manternity = usermsgEntity.getSelectUseDate();
        
		// 免责声明字体加下划线
		ivExemption.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ivExemption.getPaint().setAntiAlias(true);

		tvTitle.setText("宝宝出生了"); // 设置控件名称
		rlHelp.setVisibility(View.GONE); // 不显示帮助控件

		// Period 0 shows the entity's selected date; any other period shows a date from
		// getDateFromOffset2(3, 0). If no entity exists, manternity stays null and is passed to
		// getDate01 as-is.
		if(app_period == 0){
			tvBabyBirthday.setText(DateUtil.getDate01(manternity)); 
		}else{
			tvBabyBirthday.setText(DateUtil.getDateFromOffset2(3, 0));
		}
		
		// 对控件赋监听
		rlGongZhu.setOnClickListener(this);
		rlWangZi.setOnClickListener(this);
		ivBirthdaySelect.setOnClickListener(this);
		ivBtnFinish.setOnClickListener(this);
		ivExemption.setOnClickListener(this);

		String str_toady= DateUtil.getDateFromOffset(3, 0);
		String str_min = DateUtil.getBabyBrithday();
		Date date_toady = DateUtil.stringToDate(str_toady);
		Date date_min = DateUtil.stringToDate(str_min);
		
		// Both bounds use the dialog's date-time pattern; min comes from getBabyBrithday and is
		// not recomputed later.
		initDateTime = DateUtil.timestampToString(date_toady,
				"yyyy年MM月dd日 HH:mm");
		min = DateUtil.timestampToString(date_min, "yyyy年MM月dd日 HH:mm");

	}

	/**
	 * 提交宝宝性别和出生时间到服务器
	 */
	@Override
	public void requestService() {
		// 上次请求是否有结果
		if (isRequesting) {
			return;
		}
		// Cleared on network failure or any reply other than 8200. The success paths finish the
		// activity instead, so repeat taps do nothing while a request is pending.
		isRequesting = true;
		// 获取当前账户是否注册
		status = AccountStatus.getAccountStatusInstance();
		// Registered users wait for the server reply in doCommand; unregistered users save locally
		// and leave this screen in the same call.
		if (status.isSucceed()) { // 已注册用户
			EnterEntity enter = UserDB.getInstance(
					UserChildrenBirthdayActivity.this).select();
			if (enter != null) {
				String userId = enter.getUserId();
				if (userId != null && !userId.equals("")) {
					KJHttpDes www = new KJHttpDes(UserChildrenBirthdayActivity.this);
					KJStringParams params = new KJStringParams();
					params.put("uid", userId);
					params.put("childBirthDate", value);
					// Sends the sex as text, so 1 becomes "1".
					params.put("childGender", babySex.optString("sex"));
					params.put("period", "0");
					www.post("http://api.example/app/user/update?",
							params, new HandshakeStringCallBack(
									UserChildrenBirthdayActivity.this, true) {
								@Override
								public void onHandshakeSuccess(String data,
										int errorNo, String msg) {
									doCommand(data);
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									Toast.makeText(
											UserChildrenBirthdayActivity.this,
											"网络请求失败", Toast.LENGTH_SHORT).show();
									isRequesting = false;
								}
							});
				}
			}
		} else { // 未注册用户
			UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
			UserMsgEntity usermsgEntity = dao.select();
			// The JSON is stored as babySex.toString(), keeping sex as a number, e.g. {"sex":1}.
			if (usermsgEntity == null) {
				usermsgEntity = new UserMsgEntity();
				//选择预产期
				usermsgEntity.setSelectUseDate(value);
				//当前使用时间
				usermsgEntity.setUseDate(DateUtil.getYyMmDd());
				//宝宝性别
				usermsgEntity.setUserMsgReserved(babySex.toString());
				dao.save(usermsgEntity);
			} else {

				usermsgEntity.setSelectUseDate(value);
				//宝宝性别
				usermsgEntity.setUserMsgReserved(babySex.toString());
				//当前使用时间
				usermsgEntity.setUseDate(DateUtil.getYyMmDd());
				dao.updateById(usermsgEntity);
			}
			// 保存社区默认帖子
			UserMsgEntityDAO.saveDefaultForum();
			// 根据本地标签设置提交推送标签
			TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(this);
			TagAndAlias select2 = tagandAliasDAO.select();
			// No row or a null tag submits tag "0", a tag equal to "1" submits "1", and any other
			// tag skips addTask entirely.
			if (select2 != null) {
				String Tag = select2.getTag();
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

			HomePagerContentManager.getInstance().removeAllListener();
			KJActivityManager.create().finishOthersActivity(MaternitySet.class);
			intentDoActivity(UserChildrenBirthdayActivity.this, Main.class,
					false);
			finish();
		}
	}

	/**
	 * Builds push tags from the saved entity and runs TaskTags in the background; the parameter
	 * value shadows the birth-date field, so inside this method it means the "0" or "1" tag.
	 */
	private void addTask(String value) {
		UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
		UserMsgEntity usermsgEntity = dao.select();
		
		// Both callers save or update the entity just before calling here, so select reads the
		// date and sex written moments earlier.
		String date = usermsgEntity.getSelectUseDate(); // 预产期
				
		String formatdate=DateUtil.getformat(date);
		int timelineBorn = PregnanceFormatUtil.getTodayTimeLine(date);
		String sex = "sex_";
		int sexInt = 2;
		String userMsgReserved = usermsgEntity.getUserMsgReserved(); //宝宝性别
		// JSONObject.getInt also accepts numeric strings, so both {"sex":1} from the local path
		// and {"sex":"1"} from doCommand yield sexInt 1 and "sex_1"; empty data gives "sex_2".
		if (!StringUtils.isEmpty(userMsgReserved)) {
			try {
				JSONObject jsonObject = new JSONObject(userMsgReserved);
				sexInt = jsonObject.getInt("sex");
				sex +=sexInt;						
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else { // 未填写
			sex += 2;
		}
		// A timeline value of 0 or more counts as born, so a birth date of today gives stage_born.
		if (timelineBorn >= 0) {
			stage = "stage_born";
		} else {
			stage = "stage_pregnant";
		}
		
		// 获取当前用户，已登录时按城市提交标签
		status = AccountStatus.getAccountStatusInstance();
		// Tags are submitted only for a logged-in user whose city or an earlier location is known
		// and only while the network check passes; otherwise nothing is sent.
		if (status.isSucceed()) {
			EnterEntity enterEntity = status.getEnterEntity();
			if (enterEntity != null) {
				String city = enterEntity.getCity();
				if (city != null && !city.equals("")) {
					location = "city_" + city;
					if (SystemTool.checkNet(this)) {
						// Argument order is tag, relation, stage, formatted date, location.
						new TaskTags(this).execute(new String[] { value,
								"relation_mother", stage, formatdate, location });
					}
				}else{
					if (location != null && !location.equals("")) {
						if(SystemTool.checkNet(this)){
							new TaskTags(this).execute(new String[] { value,"relation_mother",stage,formatdate,location});
						}
					}
				}
			}
		}else{
			SystemTool.checkNet(this);
		}
	}

	/**
	 * 对返回数据进行解析
	 */
	@Override
	public void doCommand(String data) {
		try {
			JSONObject json = new JSONObject(data);
			int code = json.getInt("code");
			// Only 8200 saves locally and moves on to Main. 8800 shows the server's msg and allows
			// another tap. Any other code shows a toast and also allows another tap.
			if (code == 8200) { // 数据交互成功

				// 将宝宝的生日信息保存到本地
				UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
				UserMsgEntity usermsgEntity = dao.select();
				if (usermsgEntity == null) {
					usermsgEntity = new UserMsgEntity();
					usermsgEntity.setSelectUseDate(value);
					usermsgEntity.setUseDate(DateUtil.getYyMmDd());
					JSONObject json1 = new JSONObject();
					// Stores the sex as a string, unlike the local-only path, which keeps the
					// number.
					json1.put("sex", babySex.optString("sex"));
					usermsgEntity.setUserMsgReserved(json1.toString());
					dao.save(usermsgEntity);
				} else {
					JSONObject json1 = new JSONObject();
					json1.put("sex", babySex.optString("sex"));
					usermsgEntity.setSelectUseDate(value);
					usermsgEntity.setUserMsgReserved(json1.toString());
					usermsgEntity.setUseDate(DateUtil.getYyMmDd());
					dao.updateById(usermsgEntity);
				}
				// 保存社区默认帖子
				UserMsgEntityDAO.saveDefaultForum();

				Toast.makeText(UserChildrenBirthdayActivity.this, "同步预产期成功",
						Toast.LENGTH_SHORT).show();

				// 根据本地标签设置提交推送标签
				TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(this);
				TagAndAlias select2 = tagandAliasDAO.select();
				if (select2 != null) {
					String Tag = select2.getTag();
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
				HomePagerContentManager.getInstance().removeAllListener();
				KJActivityManager.create()
						.finishOthersActivity(MaternitySet.class);
				intentDoActivity(UserChildrenBirthdayActivity.this,
						Main.class, false);
				finish();
			} else if (code == 8800) {
				Toast.makeText(UserChildrenBirthdayActivity.this,
						json.getString("msg"), Toast.LENGTH_SHORT).show();
				isRequesting = false;
			} else {
				Toast.makeText(UserChildrenBirthdayActivity.this, "同步预产期失败",
						Toast.LENGTH_SHORT).show();
				isRequesting = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(UserChildrenBirthdayActivity.this, "同步预产期失败",
					Toast.LENGTH_SHORT).show();
			isRequesting = false;
		}
	}

	/**
	 * 获取主布局文件
	 */
	@Override
	public void setRootView() {
		// Provides the layout whose view ids the @BindView fields and the click switch refer to.
		setContentView(R.layout.user_children_birthday_activity);
	}
}
