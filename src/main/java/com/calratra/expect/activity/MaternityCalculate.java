/*
 * Lets the user pick the first day of the last period and a cycle length, shows a due date derived
 * from them, and saves that date when the start button is pressed. Clicking the two rows opens a
 * date dialog bounded by min and max, or a wheel dialog whose last position is kept in index. Each
 * confirmed choice reruns getMaternity, which writes the result into maternity_text. The start
 * button copies that text into value, stores several preferences and calls requestService. With a
 * succeeded account status the date is posted and doCommand handles the reply; otherwise it is
 * stored locally at once, and both paths then call addTask and open Main.
 */
package com.calratra.expect.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.appwidget.DateTimePickDialog;
import com.calratra.expect.appwidget.DaysWheelView;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.dp.UserDB;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.http.TaskTags;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.SystemTool;

/**
 *  根据末次月经日期和月经周期计算预产期
 *
 */
public class MaternityCalculate extends MyActivity implements View.OnClickListener {

	private RelativeLayout btn_back;
	private TextView lastday_text;
	private TextView cycle_text;
	private TextView maternity_text;
	private TextView what_text;
	private TextView text_show;
	private RelativeLayout lastday_relative;
	private RelativeLayout cycle_relative;
	private RelativeLayout relative_show;
	private Button start;
	private LinearLayout maternity_linear;
	private LinearLayout start_linear;
	private LinearLayout main_matrnity;
	private LinearLayout linear_WheelView;
	/** 日期选择器的初始时间 **/
	private String initDateTime;
	/** 最大时间 **/
	private String max;
	private AccountStatus status;
	private SharedPreferences sharePreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Wheel position of the last confirmed cycle length, handed back to DaysWheelView so the wheel
	 * reopens where the user left it.
	 */
	private int index = 8;

	@Override
	public void init() {
		setContentView(R.layout.maternitycalculate);

		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		lastday_text = (TextView) findViewById(R.id.lastday_text);
		cycle_text = (TextView) findViewById(R.id.cycle_text);
		maternity_text = (TextView) findViewById(R.id.maternity_text);
		what_text = (TextView) findViewById(R.id.what_text);
		text_show = (TextView) findViewById(R.id.text_show);
		lastday_relative = (RelativeLayout) findViewById(R.id.lastday_relative);
		cycle_relative = (RelativeLayout) findViewById(R.id.cycle_relative);
		relative_show = (RelativeLayout) findViewById(R.id.relative_show);
		start = (Button) findViewById(R.id.start);

		maternity_linear = (LinearLayout) findViewById(R.id.maternity_linear);
		start_linear = (LinearLayout) findViewById(R.id.start_linear);
		main_matrnity = (LinearLayout) findViewById(R.id.main_matrnity);
		btn_back.setOnClickListener(this);
		lastday_relative.setOnClickListener(this);
		cycle_relative.setOnClickListener(this);
		what_text.setOnClickListener(this);
		start.setOnClickListener(this);
		linear_WheelView = (LinearLayout) findViewById(R.id.linear_WheelView);

		maternity_linear.setOnClickListener(this);
		// The picker starts at the date from a -25 day offset and allows nothing earlier than the
		// one from a -280 day offset; both are formatted below in the pattern the dialog receives.
		String before01 = DateUtil.getOffset(-25);
		String before02 = DateUtil.getOffset(-280);
		Date date01 = DateUtil.stringToDate(before01);
		Date date02 = DateUtil.stringToDate(before02);
		Calendar calendar = Calendar.getInstance();
		// The latest selectable date is yesterday; its formatted time is dropped and replaced by
		// 23:59 so the whole of that day can still be picked.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		max = DateUtil.timestampToString(calendar.getTime(),
				"yyyy" + "年" + "MM" + "月" + "dd" + "日" + " " + "HH" + ":"
						+ "mm");
		String[] arr = max.split(" ");
		max = arr[0] + " 23:59";
		initDateTime = DateUtil.timestampToString(date01,
				"yyyy" + "年" + "MM" + "月" + "dd" + "日" + " " + "HH" + ":"
						+ "mm");
		min = DateUtil.timestampToString(date02,
				"yyyy" + "年" + "MM" + "月" + "dd" + "日" + " " + "HH" + ":"
						+ "mm");
	}

	/**
	 * Lower bound for the date dialog, set in init in the same year-month-day hour:minute pattern
	 * as initDateTime and max.
	 */
	private String min;

	@Override
	public void setRootView() {

	}

	@Override
	public void getBundle(Bundle bundle) {

	}

	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_back:

			finish();

			break;
		case R.id.lastday_relative:

			// When a date was chosen before, the dialog reopens at it; empty text or the
			// placeholder prompt keeps the start date set in init.
			if (lastday_text != null
					&& !lastday_text.getText().toString().trim().equals("")) {
				if (!lastday_text.getText().toString().trim().equals("请选择日期")) {
					String date001 = DateUtil.getDate(lastday_text.getText()
							.toString().trim());
					Date date002 = DateUtil.stringToDate01(date001);
					initDateTime = DateUtil.timestampToString(date002,
							"yyyy" + "年" + "MM" + "月" + "dd" + "日" + " "
									+ "HH" + ":" + "mm");
				}

			}

			try {
				DateTimePickDialog dialog = new DateTimePickDialog(this,
						initDateTime, min, max);

				dialog.setCallBack(new DateTimePickDialog.CallBack() {
					@Override
					public void doSomething(String dateTime) {
						// Only the part before the space is shown, so the hour and minute from the
						// dialog are discarded.
						lastday_text.setText(dateTime.split(" ")[0]);

						// The first confirmed date reveals the start section and the hint views;
						// later picks leave them as they are.
						if (!start_linear.isShown()) {
							start_linear.setVisibility(View.VISIBLE);
							text_show.setVisibility(View.VISIBLE);
							relative_show.setVisibility(View.VISIBLE);
						}

						getMaternity();

					}

				});

				dialog.dateTimePicKDialog();
			} catch (ParseException e) {

				e.printStackTrace();
			}

			break;
		case R.id.cycle_relative:
			// The wheel gets 26 and the last confirmed position, and sits in a bottom dialog whose
			// width is set to the display width after show().
			final DaysWheelView wheelview = new DaysWheelView(this, 26, index);
			View view = wheelview.getView();
			final Dialog dialog = new Dialog(this, R.style.myDialogStyleBottom);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(view, params);
			dialog.show();
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();
			lp.width = display.getWidth();
			dialog.getWindow().setAttributes(lp);
			wheelview.setPageWheelViewListener(new DaysWheelView.PageWheelViewListener() {

				@Override
				public void onSureClick(int pageIndex, String value) {
					cycle_text.setText(value);
					index = pageIndex;
					dialog.dismiss();
					// Changing the cycle recomputes the due date only once a last-period date
					// exists, so getMaternity is never handed the placeholder text from here.
					String text = lastday_text.getText().toString().trim();
					if (text != null && !text.equals("")
							&& !text.equals("请选择日期")) {
						getMaternity();
					}
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
			break;
		case R.id.start:

			// Without a computed due date nothing is saved and the user is asked to calculate
			// first.
			if (maternity_text != null
					&& !maternity_text.getText().toString().trim().equals("")) {
				SharePrefUtil.saveString(aty, "app_period", "-1");

				// value holds the due date in the form DateUtil.getDate returns; requestService
				// and doCommand send and store this field, so it must be set before requestService
				// runs.
				value = DateUtil.getDate(maternity_text.getText().toString()
						.trim());

				// When the timeline value of the chosen date exceeds 4000, value is replaced by
				// the date getTimeFromTimeLine gives for -4000 from getNewTime(), its three parts
				// joined with hyphens and not zero-padded.
				int timeLine = PregnanceFormatUtil.getTodayTimeLine(value);
				if (timeLine > 4000) {
					int[] birthday = PregnanceDateFormatUtil.getTimeFromTimeLine(
							-4000, PregnanceFormatUtil.getNewTime());
					value = birthday[0] + "-" + birthday[1] + "-" + birthday[2];
				}

				SharePrefUtil.saveBoolean(aty, "notPregnant", false);
				SharePrefUtil.saveString(aty, "states", "period_pregnant");

				// Marks the isFirst preferences as past the first run; commit writes synchronously
				// before the request starts.
				sharePreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
				editor = sharePreferences.edit();
				editor.putBoolean("isfirst", false);
				editor.commit();

				requestService();
			} else {
				Toast.makeText(this, "请先计算您的预产期", Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.what_text:
			Bundle bundle = new Bundle();
			bundle.putString("className", MaternityCalculate.class.getCanonicalName());
			intentDoActivity(this, U_Help.class, false,bundle);
			break;

		default:
			break;
		}

	}

	String value;
	private String location = null;

	/**
	 * Reads selectUseDate back from the stored user record, so callers save that record first. A
	 * timeline of zero or more gives stage_born, a negative one stage_pregnant. The location tag
	 * comes from the account's city; with no city it reuses the location kept from an earlier call
	 * in this activity. Nothing is sent without an EnterEntity, without any location, or without
	 * network.
	 */
	private void addTask(String type) {
		UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
		UserMsgEntity entity = dao.select();
		String date = entity.getSelectUseDate();
		String formatdate = DateUtil.getformat(date);
		status = AccountStatus.getAccountStatusInstance();
		int timeLine = PregnanceFormatUtil.getTodayTimeLine(date);
		String stage = "";
		if (timeLine >= 0) {
			stage = "stage_born";
		} else {
			stage = "stage_pregnant";
		}
		EnterEntity enterentity = status.getEnterEntity();
		if (enterentity != null) {
			String city = enterentity.getCity();

			if (city != null && !city.equals("")) {
				location = "city_" + city;
				if (SystemTool.checkNet(this)) {
					new TaskTags(this).execute(type, "relation_mother", stage,
							formatdate, location);
				}

			} else {
				if (location != null && !location.equals("")) {
					if (SystemTool.checkNet(this)) {
						new TaskTags(this).execute(type, "relation_mother",
								stage, formatdate, location);
					}

				}
			}
		}
	}

	/**
	 * Due date is the last-period date plus 280 days plus the cycle's difference from 28, then
	 * capped at today plus 279 days.
	 */
	private void getMaternity() {

		String date03 = DateUtil.getDate(lastday_text.getText().toString()
				.trim());

		String date04 = DateUtil.getNum(cycle_text.getText().toString().trim());
		// A 30-day cycle gives days = 2, so the date moves to 282 days after the last period; a
		// 26-day cycle gives -2, so it lands after 278.
		int days = Integer.parseInt(date04) - 28;

		String date06 = DateUtil.getDeatailOffset(
				DateUtil.stringToDate01(date03), 280);

		Date date07 = DateUtil.stringToDate01(date06);

		String[] arr = DateUtil.getDeatailOffset(date07, days).split("-");

		String materntiy;
		if (arr != null && arr.length > 0) {
			Calendar calendar = Calendar.getInstance();
			String data = arr[0] + "-" + arr[1] + "-" + arr[2];
			Date date = DateUtil.stringToDate01(data);
			// Cap example: a last period yesterday with a 28-day cycle lands exactly on today plus
			// 279 and is shown as is; with a 30-day cycle it lands two days later and the cap is
			// shown instead.
			calendar.add(Calendar.DAY_OF_YEAR, 279);
			if (date.getTime() > calendar.getTimeInMillis()) {

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy" + "年" + "MM" + "月" + "dd" + "日");
				maternity_text.setText(dateFormat.format(new Date(calendar
						.getTimeInMillis())));

			} else {
				materntiy = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
				maternity_text.setText(materntiy);
			}

		}
	}

	/**
	 * With a succeeded account status the date is only posted here, and local saving waits for
	 * doCommand; a missing user record or empty userId sends nothing and stays on this screen.
	 * Otherwise the local record is written at once and the same follow-up steps as doCommand run
	 * here.
	 */
	@Override
	public void requestService() {
		status = AccountStatus.getAccountStatusInstance();

		if (status.isSucceed()) {
			UserDB userDB = UserDB.getInstance(this);
			EnterEntity entity = userDB.select();
			if (entity != null) {
				String userId = entity.getUserId();
				if (userId != null && !userId.equals("")) {
					KJHttpDes httpDes = new KJHttpDes(this);
					KJStringParams params = new KJStringParams();
					params.put("uid", userId);
					params.put("childBirthDate", value);
					// The same "-1" stored as app_period above, as MaternitySet sends it.
					params.put("period", "-1");

					httpDes.post(
							"http://open.api.example/app/user/update?",
							params, new HandshakeStringCallBack(this, false) {
								@Override
								public void onHandshakeSuccess(String data,
										int code, String msg) {
									MaternityCalculate.this.doCommand(data);
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									Toast.makeText(MaternityCalculate.this,
											"网络请求失败", Toast.LENGTH_SHORT).show();
								}

							});
				}
			}
		} else {
			UserMsgEntityDAO daos = new UserMsgEntityDAO(this);
			UserMsgEntity entitys = daos.select();
			// The first save creates the record with reserved JSON holding sex 2; later saves
			// replace only the two date fields and keep the rest of the record.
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

			TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(this);
			TagAndAlias aTagAndAlias = tagandAliasDAO.select();
			// A tag of "1" runs addTask with type 1, a missing tag or missing record with type 0,
			// and any other tag skips addTask; this runs after the save because addTask reads the
			// record back.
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

			// Other activities are closed through KJActivityManager, Main is started and this
			// screen finishes.
			KJActivityManager.create().finishOthersActivity(MaternityCalculate.class);
			intentDoActivity(this, Main.class, false);
			finish();
		}
	}

	/**
	 * Handles the server reply: code 8200 means the date was accepted, so the local record is
	 * saved, the same tag rule as requestService applies, and Main is opened. Any other code shows
	 * the reply's msg. Malformed JSON or a missing field only prints the stack trace and leaves
	 * the user here.
	 */
	@Override
	public void doCommand(String testPost) {
		try {
			JSONObject object = new JSONObject(testPost);
			if (object.getInt("code") == 8200) {
				Toast.makeText(this, "同步预产期成功", Toast.LENGTH_SHORT).show();
				UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
				UserMsgEntity entity = dao.select();
				if (entity == null) {
					UserMsgEntity entity1 = new UserMsgEntity();
					entity1.setSelectUseDate(value);
					entity1.setUseDate(DateUtil.getYyMmDd());
					JSONObject userMsgReservedJson = new JSONObject();

					userMsgReservedJson.put("sex", 2);

					entity1.setUserMsgReserved(userMsgReservedJson.toString());
					dao.save(entity1);
				} else {

					entity.setSelectUseDate(value);
					entity.setUseDate(DateUtil.getYyMmDd());
					dao.updateById(entity);
				}

				TagAndAliasDAO tagandAliasDAO = new TagAndAliasDAO(this);
				TagAndAlias aTagAndAlias = tagandAliasDAO.select();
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

				KJActivityManager.create().finishOthersActivity(
						MaternityCalculate.class);
				intentDoActivity(this, Main.class);
				finish();
			} else {
				Toast.makeText(this, object.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
