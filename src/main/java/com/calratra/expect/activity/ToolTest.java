/*
 * Builds a horizontal row of tappable tool tiles inside a white panel and sends each tap to a
 * screen chosen by the tool's code. The constructors cast the context to MyActivity and call init.
 * init inflates the panel, finds the gallery container, reads the stored app_period once and
 * fetches the account status singleton. setData then inflates one tile per Tool and attaches a
 * click listener to each. On a tap, the listener branches on is_native and then on code, checks
 * the tool's login flag against the signed-in state, logs analytics events keyed on app_period,
 * and starts the target activity, mostly through the host's intentDoActivity.
 */
package com.calratra.expect.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.step.RememberStepActivity;
import com.calratra.expect.bean.TodayMainEntity.Tool;
import com.calratra.expect.bean.UserMsgEntity;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.util.PregnanceFormatUtil;
import com.calratra.expect.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.aframe.utils.DensityUtils;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 通用页面控件
 * 显示工具
 */
public class ToolTest extends LinearLayout{
	
	/**
	 * Container that receives every tile from setData. setData only appends, so a second call adds
	 * a second set of tiles after the first.
	 */
	private LinearLayout   mGalleryLinearLayout;
	/**
	 * textView and smartImageView are reassigned for each tile in setData, so after the loop they
	 * refer to the last tile only; the click handling does not read them.
	 */
	TextView  textView;
	SmartImageView smartImageView;
	private AccountStatus accountStatus = null;
	ArrayList<Tool> list;
	/**
	 * Read once in init from shared preferences, with an empty default, so later changes to the
	 * stored value are not seen by this view. The click handler parses it with Integer.parseInt,
	 * so a non-empty value must be an integer such as -2, -1 or 0, or the tap throws
	 * NumberFormatException.
	 */
	String app_period;
	/**
	 * Host used for inflating, analytics and navigation. Both constructors cast the context, so
	 * placing this view in anything other than a MyActivity fails with ClassCastException.
	 */
	MyActivity activity;

	public ToolTest(Context context) {
		super(context);
		// activity must be assigned before init runs, because init reads preferences through it.
		activity=(MyActivity) context;
		init();
	}

	public ToolTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity=(MyActivity) context;
		init();
	}

	private void init() {
		// Inflated with a null parent, so the XML root's layout params are ignored and addView
		// below attaches the panel with default LinearLayout params.
		View view=LayoutInflater.from(getContext()).inflate(R.layout.tool_test,null);
		view.setBackgroundColor(Color.WHITE);
		mGalleryLinearLayout=(LinearLayout) view.findViewById(R.id.galleryLinearLayout);
		app_period=SharePrefUtil.getString(activity, "app_period", "");
		accountStatus=AccountStatus.getAccountStatusInstance();
		addView(view);

	}
	
	public void setData(final ArrayList<Tool> list) {
		// Every tile gets the same width of screen width / 4.5, truncated to an int. For example,
		// a 1080 px wide screen gives 240 px per tile, so four and a half tiles fit across.
		LayoutParams params =new LayoutParams(
				(int)(DensityUtils.getScreenW(activity) / 4.5),LayoutParams.WRAP_CONTENT
			);
		// A null list throws NullPointerException here; an empty list adds no tiles.
		for (int i = 0; i < list.size(); i++) {
			// Declared final so each tile's click listener captures the tool from its own
			// iteration.
			final Tool tool=list.get(i);
			View view=LayoutInflater.from(activity).inflate(R.layout.today_tools_item, null);
			textView=(TextView) view.findViewById(R.id.tools_item_tv);
			smartImageView=(SmartImageView) view.findViewById(R.id.tools_item_iv);
			textView.setText(tool.getTitle());
			// SmartImageView loads the picture from the given URL, so the tile can show before its
			// image arrives.
			smartImageView.setImageUrl(tool.getImage());
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  // is_native 1 opens screens inside the app, and any other value takes the
					  // web branch below. In both branches, an empty or null code makes the tap do
					  // nothing, and a native code not matched here is also ignored.
					  if(tool.getIs_native()==1){
							if(!TextUtils.isEmpty(tool.getCode())){
								if(tool.getCode().equals("baike")){
									// The analytics event is logged only for period -1 or 0. Other
									// values are parsed but log nothing, and the navigation below
									// runs whatever the period is.
									if(!StringUtils.isEmpty(app_period)){
										if(Integer.parseInt(app_period)==-1){
											HashMap<String, String> map=new HashMap<String, String>();
											map.put("type", "yunqi");
											MobclickAgent.onEvent(activity, "yunyubaike",map);
										}
										if(Integer.parseInt(app_period)==0){
											HashMap<String, String> map=new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(activity, "yunyubaike",map);
										}
									}
									// login == 0 or a signed-in account opens the encyclopedia;
									// otherwise go to A_Enter.
									if(tool.getLogin()==0||accountStatus.isSucceed()){
										Bundle bundle=new Bundle();
										activity.intentDoActivity(activity, EncyclopediaActivity.class,false,bundle);
									}else{
										activity.intentDoActivity(activity, A_Enter.class);
									}
								}else if(tool.getCode().equals("more")){
									// Unlike baike, the navigation here depends on the period: -1
									// or -2 opens U_Main, 0 opens U_MainForYuer, and any other
									// value, or an empty one, leaves the tap with no effect. Both
									// targets are started with startActivity directly, not through
									// intentDoActivity.
									if(!StringUtils.isEmpty(app_period+"")){
										if(Integer.parseInt(app_period)==-1||Integer.parseInt(app_period)==-2){
											HashMap<String, String> map=new HashMap<String, String>();
											map.put("type", "yunqi");
											MobclickAgent.onEvent(activity, "gongjuxiang",map);
											activity.startActivity(new Intent(activity, U_Main.class));
										}
										if(Integer.parseInt(app_period)==0){
											HashMap<String, String> map=new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(activity, "gongjuxiang",map);
											activity.startActivity(new Intent(activity, U_MainForYuer.class));
										}
									}
								}else if(tool.getCode().equals("live")){
									// Switches the host to its "ask" screen through Main's static
									// helper, with no login check.
									Main.switchActivity(activity, "ask");
								}else if(tool.getCode().equals("walk")){
									// Same gate as baike, written as two branches: login 0 opens
									// the screen directly, and any other value requires a
									// signed-in account. music and yunqishouce repeat this
									// pattern.
									if(tool.getLogin()==0){
										activity.intentDoActivity(activity, RememberStepActivity.class);
									}else if(accountStatus.isSucceed()){
										activity.intentDoActivity(activity, RememberStepActivity.class);
									}else{
										activity.intentDoActivity(activity, A_Enter.class);
									}
								}else if(tool.getCode().equals("music")){
									if(tool.getLogin()==0){
										activity.startActivity(new Intent(activity, FetalEducationLiveMusicActivity.class));
									}else if(accountStatus.isSucceed()){
										activity.startActivity(new Intent(activity, FetalEducationLiveMusicActivity.class));
									}else{
										activity.intentDoActivity(activity, A_Enter.class);
									}
								}else if(tool.getCode().equals("bchao")){
									// Any login value other than 0 requires a signed-in account
									// before the page opens.
									if(tool.getLogin()==0||accountStatus.isSucceed()){
										Bundle bundle=new Bundle();
										bundle.putString("url", "file:///android_asset/bultrasound/bultrasound.html");
										bundle.putString("title", "B超解读单");
										bundle.putString("eventId", "B-ultrasonic");
										bundle.putBoolean("isNeedHelp", true);
										bundle.putBoolean("isNeedHead", true);
										// The week sent to the page comes from the stored user
										// record's selected date. computeProgestationalWeeks
										// returns an array whose first element is parsed as an
										// int. A null record or a non-numeric element throws
										// before the page opens.
										UserMsgEntityDAO userMsgEntityDAO=new UserMsgEntityDAO(activity);
										UserMsgEntity msgEntity=userMsgEntityDAO.select();
										String dueDay=msgEntity.getSelectUseDate();
										bundle.putInt("week", Integer.parseInt(PregnanceFormatUtil.computeProgestationalWeeks(dueDay)[0]));
										activity.intentDoActivity(activity, C_WebView.class,false,bundle);
									}else{
										activity.intentDoActivity(activity, A_Enter.class);
									}
								}else if(tool.getCode().equals("yunqishouce")){
									if(tool.getLogin()==0){
										activity.intentDoActivity(activity, N_Main.class);
									}else if(accountStatus.isSucceed()){
										activity.intentDoActivity(activity, N_Main.class);
									}else{
										activity.intentDoActivity(activity, A_Enter.class);
									}
								}
							}
						}else{
							// Web tools open a page in C_WebView, usually the tool's own link and
							// title.
							if(!TextUtils.isEmpty(tool.getCode())){
								//咨询
								if(tool.getCode().equals("consult")){
									Bundle bundle;
									// consult ignores the tool's login flag and always requires a
									// signed-in account.
									if(accountStatus.isSucceed()){
										bundle=new Bundle();
										bundle.putString("url", "http://3g.portal.example/ask/apps/quickquestion");
										bundle.putBoolean("isHtmlTitle", true);
										bundle.putBoolean("isNeedHelp", false);
										bundle.putBoolean("isNeedHead", true);
										activity.intentDoActivity(activity, C_WebView.class,false,bundle);
									}else{
										activity.intentDoActivity(activity, A_Enter.class);
									}									
								}else if(tool.getCode().equals("kaijiang")){
									Bundle bundle;
									// kaijiang never checks login: it only logs the period event
									// and then always opens its fixed page.
									if(!StringUtils.isEmpty(app_period+"")){
										if(Integer.parseInt(app_period)==-1){
											HashMap<String, String> map=new HashMap<String, String>();
											map.put("type", "yunqi");
											MobclickAgent.onEvent(activity, "zhuanjiakaijiang",map);
										}
										if(Integer.parseInt(app_period)==0){
											HashMap<String, String> map=new HashMap<String, String>();
											map.put("type", "yuer");
											MobclickAgent.onEvent(activity, "zhuanjiakaijiang",map);
										}
									}
									bundle = new Bundle();
									bundle.putString("url", "http://apps.portal.example/expert/expert/consult.html");
									bundle.putString("title", "专家开讲");
									bundle.putBoolean("isHtmlTitle", false);
									bundle.putBoolean("isNeedHelp", false);
									bundle.putBoolean("isNeedHead", true);
									activity.intentDoActivity(activity,C_WebView.class,false,bundle);
								}else if(tool.getCode().equals("antenatal")){
									Bundle bundle;
									// The web branch gates on login == 1, while the native branch
									// gates on login != 0. For example, a tool with login 2 needs
									// sign-in when native but opens directly here.
									if(tool.getLogin()==1){
										if(accountStatus.isSucceed()){
											bundle =new Bundle();
											bundle.putString("url", tool.getLink());
											bundle.putString("title", tool.getTitle());
											bundle.putBoolean("isHtmlTitle", false);
											bundle.putBoolean("isNeedHelp", false);
											bundle.putBoolean("isNeedHead", true);
											// codeContent is set only for antenatal and vaccine.
											// shipu, baby_stature and the default case send the
											// same bundle without it.
											bundle.putString("codeContent","antenatal");
											activity.intentDoActivity(activity, C_WebView.class,false,bundle);
										}else{
											activity.intentDoActivity(activity, A_Enter.class);
										}
									}else{
										bundle =new Bundle();
										bundle.putString("url", tool.getLink());
										bundle.putString("title", tool.getTitle());
										bundle.putBoolean("isHtmlTitle", false);
										bundle.putBoolean("isNeedHelp", false);
										bundle.putBoolean("isNeedHead", true);
										bundle.putString("codeContent","antenatal");
										activity.intentDoActivity(activity, C_WebView.class,false,bundle);
									}
									
								}else if(tool.getCode().equals("shipu")){
									Bundle bundle;
									if(tool.getLogin()==1){
										if(accountStatus.isSucceed()){
											bundle =new Bundle();
											bundle.putString("url", tool.getLink());
											bundle.putString("title", tool.getTitle());
											bundle.putBoolean("isHtmlTitle", false);
											bundle.putBoolean("isNeedHelp", false);
											bundle.putBoolean("isNeedHead", true);
											activity.intentDoActivity(activity, C_WebView.class,false,bundle);
										}else{
											activity.intentDoActivity(activity, A_Enter.class);
										}
									}else{
										bundle =new Bundle();
										bundle.putString("url", tool.getLink());
										bundle.putString("title", tool.getTitle());
										bundle.putBoolean("isHtmlTitle", false);
										bundle.putBoolean("isNeedHelp", false);
										bundle.putBoolean("isNeedHead", true);
										activity.intentDoActivity(activity, C_WebView.class,false,bundle);
									}
									
								}else if(tool.getCode().equals("baby_stature")){
									Bundle bundle;
									if(tool.getLogin()==1){
										if(accountStatus.isSucceed()){
											bundle =new Bundle();
											bundle.putString("url", tool.getLink());
											bundle.putString("title", tool.getTitle());
											bundle.putBoolean("isHtmlTitle", false);
											bundle.putBoolean("isNeedHelp", false);
											bundle.putBoolean("isNeedHead", true);
											activity.intentDoActivity(activity, C_WebView.class,false,bundle);
										}else{
											activity.intentDoActivity(activity, A_Enter.class);
										}
									}else{
										bundle =new Bundle();
										bundle.putString("url", tool.getLink());
										bundle.putString("title", tool.getTitle());
										bundle.putBoolean("isHtmlTitle", false);
										bundle.putBoolean("isNeedHelp", false);
										bundle.putBoolean("isNeedHead", true);
										activity.intentDoActivity(activity, C_WebView.class,false,bundle);
									}
									
								}else if(tool.getCode().equals("vaccine")){
									Bundle bundle;
									if(tool.getLogin()==1){
										if(accountStatus.isSucceed()){
											bundle =new Bundle();
											bundle.putString("url", tool.getLink());
											bundle.putString("title", tool.getTitle());
											bundle.putBoolean("isHtmlTitle", false);
											bundle.putBoolean("isNeedHelp", false);
											bundle.putBoolean("isNeedHead", true);
											bundle.putString("codeContent","vaccine");
											activity.intentDoActivity(activity, C_WebView.class,false,bundle);
										}else{
											activity.intentDoActivity(activity, A_Enter.class);
										}
									}else{
										bundle =new Bundle();
										bundle.putString("url", tool.getLink());
										bundle.putString("title", tool.getTitle());
										bundle.putBoolean("isHtmlTitle", false);
										bundle.putBoolean("isNeedHelp", false);
										bundle.putBoolean("isNeedHead", true);
										bundle.putString("codeContent","vaccine");
										activity.intentDoActivity(activity, C_WebView.class,false,bundle);
									}
									
								}else{
									//如果登录了就进入。否则调登陆
									Bundle bundle;
									// Any web code not matched above opens the tool's link with
									// its title, using the same login == 1 gate.
									if(tool.getLogin()==1){
										if(accountStatus.isSucceed()){
											bundle =new Bundle();
											bundle.putString("url", tool.getLink());
											bundle.putString("title", tool.getTitle());
											bundle.putBoolean("isHtmlTitle", false);
											bundle.putBoolean("isNeedHelp", false);
											bundle.putBoolean("isNeedHead", true);
											activity.intentDoActivity(activity, C_WebView.class,false,bundle);
										}else{
											activity.intentDoActivity(activity, A_Enter.class);
										}
									}else{
										bundle =new Bundle();
										bundle.putString("url", tool.getLink());
										bundle.putString("title", tool.getTitle());
										bundle.putBoolean("isHtmlTitle", false);
										bundle.putBoolean("isNeedHelp", false);
										bundle.putBoolean("isNeedHead", true);
										activity.intentDoActivity(activity, C_WebView.class,false,bundle);
									}
								}
							}
						}
						
				}
			});
			// Every tile shares the one params object, so all tiles get the same width and a
			// wrap-content height.
			mGalleryLinearLayout.addView(view, params);
		}
	}
	
	

}
