/*
 * Shows a centered popup card for another user, filled from the CommonUserInfo in the Bundle, with
 * two actions: open that user's detail page, or start a chat. The chat path is gated. onClick
 * checks app login, IM login and that the target is not the current user. requestService then asks
 * the server whether chatting is allowed, and doCommand parses the reply and either opens the chat
 * screen or shows the server's message. The context is cast to Activity and MyActivity, so it must
 * be one.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.common.ViewPage;
import com.lanvorix.framework.util.MyImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.A_Enter;
import com.calratra.expect.activity.ChatIMActivity;
import com.calratra.expect.activity.F_UserInfo;
import com.calratra.expect.bean.CommonUserInfo;
import com.calratra.expect.bean.ImAuditEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.PregnanceFormatUtil;

import java.text.ParseException;

import org.kymjs.aframe.ui.widget.RoundImageView;

public class CommonPersonDialog extends Dialog implements ViewPage,View.OnClickListener {

	private Context context;
	private LinearLayout lldetails;
	private LinearLayout llsendmsg;
	private TextView tvnickName;
	private TextView tvLV;
	private TextView tvAddress;
	private TextView tvPregnancy;
	private RoundImageView ivImg;
	private CommonUserInfo commonUserInfo;
	private String authorId;
	private String author;
	private ImAuditEntity entity;

	/**
	 * The Bundle must carry the keys commonUserInfo, authorId and author. The fields are set
	 * before init runs, because setData reads them.
	 */
	public CommonPersonDialog(Context context, int theme,Bundle bundle) {
		super(context, theme);
		this.context = context;
		this.commonUserInfo =   (CommonUserInfo) bundle.get("commonUserInfo");
		this.authorId = bundle.getString("authorId");
		this.author = bundle.getString("author");
		init();
	}

	public void init() {
		
		View view = View.inflate(this.context, R.layout.commonperson_dialog,null);
		// setContentView must come before the findViewById calls below, or they find no views.
		setContentView(view);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.persondialogAnim);
		
		
		this.lldetails = (LinearLayout) findViewById(R.id.common_person_dialog_ll_details);
		this.llsendmsg = (LinearLayout)findViewById(R.id.common_person_dialog_ll_sendmsg);
		this.tvnickName = (TextView) findViewById(R.id.common_person_dialog_tv_nickName);
		this.tvLV = (TextView) findViewById(R.id.common_person_dialog_tv_stars);
		this.tvAddress = (TextView) findViewById(R.id.common_person_dialog_tv_address);
		this.tvPregnancy = (TextView) findViewById(R.id.common_person_dialog_tv_pregnancy);
		this.ivImg = (RoundImageView) findViewById(R.id.common_person_dialog_img);
		this.lldetails.setOnClickListener(this);
		this.llsendmsg.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		setData();
	}
	public void setData(){
		// With no user info, every view is left untouched.
		if(null != commonUserInfo){
			tvnickName.setText(commonUserInfo.getNickName());
			tvLV.setText("LV."+commonUserInfo.getStars());
			// A null or empty city falls back to the fixed placeholder text.
			if(null == commonUserInfo.getCity()||commonUserInfo.getCity().equals("")){
				tvAddress.setText("未知");
			}else{
				tvAddress.setText(commonUserInfo.getCity());
			}
			
			MyImageLoader.getInstance((Activity)context).displayImage(commonUserInfo.getImg_url(), ivImg);
			// A birth date that fails to parse only prints the stack trace and leaves the
			// pregnancy label as it was.
			try {
				tvPregnancy.setText(PregnanceFormatUtil.segmentPeriod(commonUserInfo.getBabyBirthDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
	}	

	@Override
	public void setMessage(Object data) {

	}

	@Override
	public void requestService() {
		KJHttpDes http = new KJHttpDes(this.context);
        // Asks the server whether the current user may message authorId, which is appended as the
        // to_chat_id query value.
        http.urlGet("http://open.api.example/app/app/user_im_audit?to_chat_id="+authorId,
        		new HandshakeStringCallBack(context, false) {

					@Override
					public void onHandshakeSuccess(String data, int code, String msg) {
						// A non-positive handshake code shows the server's msg instead of parsing
						// the body.
						if (code > 0) {
							doCommand(data);
						} else {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}


					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	@Override
	public void doCommand(String data) {
		Gson gson = new Gson();
		entity = gson.fromJson(data, ImAuditEntity.class);
		// The parsed code must be positive, and then data.isTalk decides between opening the chat
		// and showing data's message. A non-positive code shows a generic network toast, and a
		// null data shows nothing.
		if(entity.getCode()>0){
			if(entity.getData()!=null&&entity.getData().isTalk()){
				((MyActivity) context).startActivity(new Intent((MyActivity) context,ChatIMActivity.class)
				.putExtra("userId", authorId).putExtra("toNickName", commonUserInfo == null ? null : commonUserInfo.getNickName()).putExtra("toAvatar", commonUserInfo == null ? null : commonUserInfo.getImg_url()));
				// The dialog closes only when the chat screen opens, so a refusal toast leaves it
				// up for another try.
				dismiss();
			}else if(entity.getData()!=null){
				Toast.makeText(getContext(), entity.getData().getMessage(), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
		}
	
	}

	@Override
	public View getView() {
		// No embeddable view is provided.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_person_dialog_ll_details:
//			统计--用户头像查看详情
			MobclickAgent.onEvent(context, "yhtx_ckxq");
			Bundle bundle = new Bundle();
			bundle.putString("authorId", authorId);
			bundle.putString("author", author);
			bundle.putSerializable("commonUserInfo", commonUserInfo);
			((MyActivity)context).intentDoActivity((Activity) context, F_UserInfo.class, false, bundle);
			dismiss();
			break;
		case R.id.common_person_dialog_ll_sendmsg:
//			统计--用户头像发消息
			MobclickAgent.onEvent(context, "yhtx_faxiaoxi");
			// The checks run in order. Without app login the user is sent to A_Enter. With app
			// login but no IM connection, an error toast is shown. Messaging one's own id is
			// refused. Only then is the permission request sent.
			boolean appLogin = AccountStatus.getAccountStatusInstance().isSucceed();
			if(appLogin){
				boolean imLogin = AccountStatus.getAccountStatusInstance().isImLogin();
				if(imLogin){
					if(authorId.equals(AccountStatus.getAccountStatusInstance().getEnterEntity().getUserId())){
						Toast.makeText(getContext(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
					}else{
						requestService();
					}
				}else{
				Toast.makeText(getContext(), "聊天服务器异常,请重新登录 ", Toast.LENGTH_SHORT).show();
				}
			}else{
				((MyActivity)(context)).intentDoActivity((MyActivity) context, A_Enter.class);
			}
			break;
		default:
			break;
		}
	}

}
