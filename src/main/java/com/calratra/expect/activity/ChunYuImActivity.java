/*
 * Consultation chat built on the parent chat screen. It shows a comment button that opens
 * CommentActivity with the user id, the consultation id as a string, and the expert's chat name,
 * nickname and avatar. The static instance lets a finished comment reach this screen through
 * showHasComemntUi. It is set in init and cleared in onDestroy only if it still points here.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.view.View;

import com.calratra.expect.account.AccountStatus;

/**
 * 咨询的聊天页: 和分配到的专家聊天, 右上角可以评价这次咨询 (CommentActivity)。
 */
public class ChunYuImActivity extends AskChatIMActivity {

	/** 正在显示的咨询聊天页; 评价提交后 CommentActivity 通过它更新界面 */
	public static ChunYuImActivity instance;

	@Override
	public void init() {
		super.init();
		instance = this;
		tvComment.setText("评价");
		tvComment.setVisibility(View.VISIBLE);
	}

	@Override
	public void widgetClick(View v) {
		// The comment button is handled here alone. All other clicks go to the parent.
		if (v == tvComment) {
			Intent intent = new Intent(this, CommentActivity.class);
			AccountStatus accountStatus = AccountStatus.getAccountStatusInstance();
			if (accountStatus.isSucceed() && accountStatus.getEnterEntity() != null) {
				// userid is added only for a logged-in account.
				intent.putExtra("userid", accountStatus.getEnterEntity().getUserId());
			}
			intent.putExtra("consultid", String.valueOf(consultid));
			intent.putExtra("expert_id", toUserName);
			intent.putExtra("toNickName", toNickName);
			intent.putExtra("toAvatar", toAvatar);
			startActivity(intent);
		} else {
			super.widgetClick(v);
		}
	}

	/** 已经评价过: 评价按钮变成 "已评价" 且不能再点 */
	public void showHasComemntUi() {
		tvComment.setText("已评价");
		tvComment.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		// Clears only its own reference, so destroying an older screen does not drop a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
