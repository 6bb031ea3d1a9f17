/*
 * Lets the user pick a state from three rows. The pregnant and baby rows open their setup screens
 * and pass on the birthDate from the launching bundle. The not-pregnant row goes through
 * requestService. For a logged-in account, requestService first posts the change to the server,
 * and doCommand applies it locally once the reply succeeds. For a guest, the same local writes
 * happen at once: preferences, the user message row, the default forum and push tags via addTask.
 * Either way, the other activities are then closed, Main is opened and this screen finishes.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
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
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;
import com.calratra.frame.MyActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.KJActivityManager;
import org.kymjs.aframe.utils.StringUtils;
import org.kymjs.aframe.utils.SystemTool;

public class UserEnterSelectStateActivity extends MyActivity {
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	@BindView(id = R.id.common_head_rl_back_in_head)
	private RelativeLayout backBtn;
	@BindView(id = R.id.common_head_rl_help_in_head)
	private RelativeLayout rlHelp;
	
	private RelativeLayout rlPregnant;
	private RelativeLayout rlBaby;
	private RelativeLayout rlNotPregnant;
	private TextView tv_statement;

	/**
	 * Blocks a second not-pregnant request while one is running. It is cleared on network
	 * failure or any reply other than success; on success the activity finishes.
	 */
	private boolean isRequesting;

	/**
	 * Read from the launching bundle by getBundle and forwarded unchanged to MaternitySet and
	 * UserChildrenBirthdayActivity; it stays null when no bundle was given.
	 */
	private String birthDate;
	private String value;

	/**
	 * Kept across addTask calls: when the account has no city, the value left by an earlier call
	 * on this instance is reused, and while it is still null no tags are sent.
	 */
	private String location = null;

	/**
	 * Written by addTask from the stored user message and passed to TaskTags; when no message row
	 * exists, these keep whatever value they held before, null at first.
	 */
	String stage = null;
	String formatdate = null;
	AccountStatus status;

	public void getBundle(Bundle bundle) {
		if (bundle != null) {
			birthDate = bundle.getString("birthDate");
		}
	}

	@Override
	public void init() {
		tvTitle.setText("我的状态");
		rlHelp.setVisibility(View.GONE);
		rlPregnant = (RelativeLayout) findViewById(R.id.user_enter_pregnant);
		rlBaby = (RelativeLayout) findViewById(R.id.user_enter_baby);
		rlNotPregnant = (RelativeLayout) findViewById(R.id.user_not_pregnant);

		rlPregnant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(aty, "zt_whuaiyunle");
				Bundle bundle = new Bundle();
				bundle.putString("birthDate", birthDate);
				intentDoActivity(UserEnterSelectStateActivity.this,
						MaternitySet.class, false, bundle);

			}
		});
		rlBaby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(aty, "zt_bbchusheng");
				Bundle bundle = new Bundle();
				bundle.putString("birthDate", birthDate);
				intentDoActivity(UserEnterSelectStateActivity.this,
						UserChildrenBirthdayActivity.class, false, bundle);
			}
		});

		rlNotPregnant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(aty,"zt_wzbeiyun"); 
				
				// Both the logged-in and guest paths start in requestService; further taps are
				// ignored while isRequesting is set.
				requestService();
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void requestService() {
		if (!isRequesting) {
			isRequesting = true;
			// A logged-in account has to sync the change with the server before anything is stored
			// locally; a guest gets the local writes straight away in the else branch.
			status = AccountStatus.getAccountStatusInstance();
			if (status.isSucceed()) {
				UserDB userDB = UserDB.getInstance(this);
				EnterEntity enterEntity = userDB.select();
				UserMsgEntityDAO entityDAO = new UserMsgEntityDAO(this);
				UserMsgEntity msgEntity = entityDAO.select();
				value = msgEntity != null ? msgEntity.getSelectUseDate() : null;
				if (enterEntity != null) {
					String uid = enterEntity.getUserId();
					// Nothing is posted when there is no stored login or its user id is null or
					// empty.
					if (uid != null && !uid.equals("")) {
						KJHttpDes httpDes = new KJHttpDes(UserEnterSelectStateActivity.this);
						KJStringParams params = new KJStringParams();
						params.put("uid", uid);
						// These posted values match what doCommand and the guest branch store
						// locally: the same fixed selected date and period "-2".
						params.put("childBirthDate", "2999-12-31");
						params.put("period", "-2");
						httpDes.post("http://open.api.vendor.example/app/user/update?", params,
								new HandshakeStringCallBack(this, true) {

									@Override
									public void onHandshakeSuccess(String t,
											int apiCode, String apiMsg) {
										// doCommand parses the reply and decides whether to leave
										// the screen or allow another tap.
										doCommand(t);
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										Toast.makeText(UserEnterSelectStateActivity.this.aty, 
								    			"网络请求失败", Toast.LENGTH_SHORT).show();
										// Clearing the flag lets the user tap the not-pregnant row
										// again after a failed request.
										isRequesting = false;

									}
								});
					}
				}
			} else {// Inactive
					// 游客
				SharePrefUtil.saveString(aty, "states", "period_preconception");
				// These are the same local writes as the success branch of doCommand, so a change
				// to one should be matched in the other.
				SharePrefUtil.saveBoolean(aty, "notPregnant", true);
				SharePrefUtil.saveString(aty, "app_period", "-2");
				UserMsgEntityDAO entityDAO = new UserMsgEntityDAO(aty);
				UserMsgEntity msgEntity = entityDAO.select();
				UserMsgEntityDAO.saveDefaultForum();
				// Creates the user message row when none exists, otherwise updates it, so the row
				// ends up with the fixed selected date and today's date.
				if (msgEntity == null) {
					msgEntity = new UserMsgEntity();
					msgEntity.setSelectUseDate("2999-12-31");
					msgEntity.setUseDate(DateUtil.getYyMmDd());
					entityDAO.save(msgEntity);
				} else {
					msgEntity.setSelectUseDate("2999-12-31");
					msgEntity.setUseDate(DateUtil.getYyMmDd());
					entityDAO.updateById(msgEntity);
				}
				TagAndAliasDAO aliasDAO = new TagAndAliasDAO(this);
				TagAndAlias aTagAndAlias = aliasDAO.select();
				// A stored tag of "1" re-sends tags with alias flag "1". A missing record or a
				// null tag uses "0". Any other tag value sends no tags at all.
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
				// Every other activity known to KJActivityManager is finished first; then Main is
				// opened and this screen finishes itself.
				KJActivityManager.create().finishOthersActivity(UserEnterSelectStateActivity.class);
				intentDoActivity(UserEnterSelectStateActivity.this, Main.class,
						false);
				UserEnterSelectStateActivity.this.finish();
			}
		}

	}

	/**
	 * Handles the server reply. Code 8200 applies the not-pregnant state locally, exactly as the
	 * guest branch does. Code 8800 shows the reply's msg text. Any other code shows a sync-failure
	 * toast, and so does a JSONException, such as a missing code or msg field. Every outcome
	 * except 8200 clears isRequesting.
	 */
	public void doCommand(String t) {
		try {
			JSONObject jsonObject = new JSONObject(t);
			int code = jsonObject.getInt("code");
			if (code == 8200) {
				SharePrefUtil.saveString(aty, "states", "period_preconception");
				SharePrefUtil.saveBoolean(aty, "notPregnant", true);
				SharePrefUtil.saveString(aty, "app_period", "-2");
				UserMsgEntityDAO entityDAO = new UserMsgEntityDAO(aty);
				UserMsgEntity msgEntity = entityDAO.select();
				UserMsgEntityDAO.saveDefaultForum();
				if (msgEntity == null) {
					msgEntity = new UserMsgEntity();
					msgEntity.setSelectUseDate("2999-12-31");
					msgEntity.setUseDate(DateUtil.getYyMmDd());
					entityDAO.save(msgEntity);
				} else {
					msgEntity.setSelectUseDate("2999-12-31");
					msgEntity.setUseDate(DateUtil.getYyMmDd());
					entityDAO.updateById(msgEntity);
				}
				TagAndAliasDAO aliasDAO = new TagAndAliasDAO(this);
				TagAndAlias aTagAndAlias = aliasDAO.select();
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
				KJActivityManager.create().finishOthersActivity(UserEnterSelectStateActivity.class);
				intentDoActivity(UserEnterSelectStateActivity.this, Main.class,
						false);
				UserEnterSelectStateActivity.this.finish();
			} else if (code == 8800) { 
				// 提示Msg
				String toptip = jsonObject.getString("msg");
				Toast.makeText(aty, toptip, Toast.LENGTH_SHORT).show();
				isRequesting = false;
			} else {
				Toast.makeText(aty, "同步预产期失败", Toast.LENGTH_SHORT).show();
				isRequesting = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(aty, "同步预产期失败", Toast.LENGTH_SHORT).show();
			isRequesting = false;
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.user_enter_select_state_activity);
	}

	/**
	 * 添加标签
	 **/
	@SuppressWarnings("deprecation")
	private void addTask(String isNystromAlias) {
		// Builds push tags from the stored user message and the logged-in account's city, then
		// starts TaskTags with the given alias flag.
		UserMsgEntityDAO dao = new UserMsgEntityDAO(this);
		UserMsgEntity msgEntity = dao.select();
		if (msgEntity != null) {
			String value = msgEntity.getSelectUseDate();
			formatdate = DateUtil.getformat(value);

			// A timeline value of zero or more for the selected date gives stage_born; a negative
			// one gives stage_pregnant.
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
		// Tags go out only for a logged-in account with a non-empty city, or with a location kept
		// from an earlier call, and only when checkNet reports a connection. Guests get just a
		// checkNet call.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press finishes the screen before the event is passed on to the superclass.
		finish();
		return super.onKeyDown(keyCode, event);
	}
}
