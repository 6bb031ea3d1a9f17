/*
 * Serves as a first-run state picker where all work happens in onClick; requestService and
 * doCommand are empty. The not-pregnant choice stores the preconception preferences and the fixed
 * selected date locally, with no server call. It also clears the isFirst flag, saves the default
 * forum and sends push tags, then closes other activities and opens Main. Skip stores period "-1"
 * and a computed due date; the other choices open the pregnancy setup, baby birthday or login
 * screens.
 */
package com.calratra.expect.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.TagAndAlias;
import com.calratra.expect.bean.TagAndAliasDAO;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.http.TaskTags;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

// 选择状态 
public class UserSelectStateActivity extends MyActivity implements View.OnClickListener {
	@BindView(id = R.id.rl_state)
	private RelativeLayout rlState;
	@BindView(id = R.id.iv_huaiyun)
	private ImageView rlHuaiYun;
	@BindView(id = R.id.iv_yichusheng)
	private ImageView rlYiChuSheng;
	@BindView(id = R.id.tv_atonce_login)
	private TextView tvAtonceLogin;
	@BindView(id = R.id.tv_casually)
	private TextView tvcasually;
	
	/**
	 * Reused by addTask when the account has no city; it stays null until one call has seen a
	 * non-empty city.
	 */
	private String location = null;

	String stage = null;
	String formatdate = null;
	AccountStatus status;
	/**
	 * Forwarded only to MaternitySet; the baby screen is opened without it.
	 */
	private String birthDate;

	/**
	 * Points at the "isFirst" preference file; both the not-pregnant branch and the skip branch
	 * set isfirst to false there.
	 */
	private SharedPreferences sharePreferences;

	private SharedPreferences.Editor editor;
	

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
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_state: // 没孕
		
			// These are the same preference values the not-pregnant path of
			// UserEnterSelectStateActivity writes, but here no server request comes first.
			SharePrefUtil.saveString(aty, "states", "period_preconception");
			SharePrefUtil.saveBoolean(aty, "notPregnant", true);
			SharePrefUtil.saveString(aty, "app_period", "-2");
			sharePreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
			editor = sharePreferences.edit();
			editor.putBoolean("isfirst", false);
			// commit writes the preferences synchronously, so the flag is stored before the screen
			// switches to Main.
			editor.commit();
			UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
			UserMsgEntity msgEntity = dao.select();
			
			if (msgEntity == null) {
				msgEntity = new UserMsgEntity();
				msgEntity.setSelectUseDate("2999-12-31");
				msgEntity.setUseDate(DateUtil.getYyMmDd());
				dao.save(msgEntity);
			} else {
				msgEntity.setSelectUseDate("2999-12-31");
				msgEntity.setUseDate(DateUtil.getYyMmDd());
				dao.updateById(msgEntity);
			}
			
			UserMsgEntityDAO.saveDefaultForum();
			TagAndAliasDAO aliasDAO = new TagAndAliasDAO(this);
			TagAndAlias aTagAndAlias = aliasDAO.select();
			// A stored tag of "1" sends alias flag "1", a missing record or null tag sends "0",
			// and any other tag sends nothing.
			if (aTagAndAlias != null) {
				String temp = aTagAndAlias.getTag();
				if (temp != null) {
					if (temp.equals("1")) {// 只有为后台云推送添加的标签才被添加
						addTask("1");
					}
				} else {
					addTask("0");
				}
			} else {
				addTask("0");
			}
			KJActivityManager.create().finishOthersActivity(UserSelectStateActivity.class);
			intentDoActivity(this, Main.class, false);
			finish();
			break;
		case R.id.iv_huaiyun: // 没孕转正孕
			
			Bundle bundle = new Bundle();
			bundle.putString("birthDate", birthDate);
			intentDoActivity(this, MaternitySet.class, false, bundle);
			break;
		case R.id.iv_yichusheng: // 没孕转宝宝
			intentDoActivity(this, UserChildrenBirthdayActivity.class);
			break;
		case R.id.tv_casually:	// 跳过转正孕
			SharePrefUtil.saveString(aty, "app_period", "-1");
			SharePrefUtil.saveBoolean(aty, "notPregnant", false);
			// The due date is computed by getDeatailOffset with an offset of 279 from the current
			// time that PregnanceDateFormatUtil supplies.
			String tempBirthDay = DateUtil.getDeatailOffset(
					DateUtil.stringToDate01(PregnanceDateFormatUtil
							.getNewTime()), 279);
			int toDayTimeLine = PregnanceFormatUtil
					.getTodayTimeLine(tempBirthDay);
			// Above 4000, the date is replaced by getTimeFromTimeLine for -4000. Its three array
			// parts are joined with hyphens and no zero padding, so parts 1, 2, 3 would give
			// "1-2-3".
			if (toDayTimeLine > 4000) {
				int[] timeFromTimeLine = PregnanceDateFormatUtil
						.getTimeFromTimeLine(-4000,
								PregnanceFormatUtil.getNewTime());
				tempBirthDay = timeFromTimeLine[0] + "-" + timeFromTimeLine[1]
						+ "-" + timeFromTimeLine[2];
			}
			sharePreferences = getSharedPreferences("isFirst", MODE_PRIVATE);
			editor = sharePreferences.edit();
			editor.putBoolean("isfirst", false);
			editor.commit();
			// Unlike the not-pregnant branch, this one saves no default forum, sends no tags and
			// leaves other activities open.
			UserMsgEntityDAO dao1 = new UserMsgEntityDAO(this);
			UserMsgEntity msgEntity1 = dao1.select();
			if (msgEntity1 == null) {
				msgEntity1 = new UserMsgEntity();
				msgEntity1.setSelectUseDate(tempBirthDay);
				msgEntity1.setUseDate(DateUtil.getYyMmDd());
				dao1.save(msgEntity1);
			} else {
				msgEntity1.setSelectUseDate(tempBirthDay);
				msgEntity1.setUseDate(DateUtil.getYyMmDd());
				dao1.updateById(msgEntity1);
			}
			intentDoActivity(this, Main.class, false);
			finish();
			break;
		case R.id.tv_atonce_login: // 立即登陆
			Bundle bl = new Bundle();
			bl.putString("logo", "logo");
			intentDoActivity(this, A_Enter.class, false, bl);
			break;
		}
	}

	@Override
	public void init() {
		rlState.setOnClickListener(this);
		rlHuaiYun.setOnClickListener(this);
		rlYiChuSheng.setOnClickListener(this);
		tvAtonceLogin.setOnClickListener(this);
		tvcasually.setOnClickListener(this);
	}

	/**
	 * Left empty because this screen makes no server request of its own.
	 */
	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String t) {

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.user_select_satate_activity);
	}

	/** 添加标签 **/
	@SuppressWarnings("deprecation")
	private void addTask(String isNystromAlias) {
		// Same tag logic as in UserEnterSelectStateActivity: the stage comes from the selected
		// date's timeline, and tags go out only for a logged-in account with a city or a kept
		// location, and only when online.
		UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
		UserMsgEntity msgEntity = dao.select();
		if (msgEntity != null) {
			String value = msgEntity.getSelectUseDate();
			formatdate = DateUtil.getformat(value);

			int time = PregnanceFormatUtil.getTodayTimeLine(value);
			String sex1 = "sex_";
			String reservedStr = msgEntity.getUserMsgReserved();
			if (!StringUtils.isEmpty(reservedStr)) {
				JSONObject jsonSex;
				try {
					jsonSex = new JSONObject(reservedStr);
					int sex = jsonSex.getInt("sex");
					sex1 += sex;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				sex1 += 2;
			}

			if (time >= 0) {
				stage = "stage_born";
			} else {
				stage = "stage_pregnant";
			}
		}
		status = AccountStatus.getAccountStatusInstance();
		if (status.isSucceed()) {
			EnterEntity enterEntity = status.getEnterEntity();
			if (enterEntity != null) {
				String city = enterEntity.getCity();
				if (city != null && !city.equals("")) {
					location = "city_" + city;
					if (SystemTool.checkNet(this)) {
						new TaskTags(this).execute(isNystromAlias,
								"relation_mother", stage, formatdate, location);
					}

				} else {
					if (location != null && !location.equals("")) {
						if (SystemTool.checkNet(this)) {
							new TaskTags(this).execute(isNystromAlias,
									"relation_mother", stage, formatdate,
									location);
						}
					}
				}
			}
		} else {
			SystemTool.checkNet(this);
		}

	}

}
