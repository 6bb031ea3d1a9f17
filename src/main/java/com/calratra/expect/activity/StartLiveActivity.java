/*
 * Shows a pre-stream screen with the title and cover image passed in the intent and a start
 * button. Starting requires a logged-in account: the stream data and room ids go to the vertical
 * or horizontal camera-streaming activity and this screen closes, otherwise A_Enter is opened. The
 * close button and the back key finish the screen.
 */
package com.calratra.expect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorix.framework.app.MyActivity;
import com.loopj.android.image.SmartImageView;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.activity.qiniu.CopyOfSWCameraStreamingActivity;
import com.calratra.expect.activity.qiniu.SWCameraStreamingActivity;

public class StartLiveActivity extends MyActivity {
	private ImageView mClose;//关闭按钮
	private SmartImageView mFengMian;
	private Button mStartLive;
	private TextView mTitle;
	AccountStatus account;
	String stream_json_str;
	String chatroom_id;
	String RoomId;
	String screen_direction;
	String title;
	String frontcover;
	@Override
	public void setRootView() {
		setContentView(R.layout.start_live_activity);
	}

	@Override
	public void getBundle(Bundle bundle) {
		
	}

	@Override
	public void init() {
		// Both buttons route clicks through this activity's onClick.
		mClose = (ImageView) findViewById(R.id.img_close);
		mFengMian = (SmartImageView) findViewById(R.id.fengmian);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mStartLive = (Button) findViewById(R.id.bt_start_live);
		mClose.setOnClickListener(this);
		mStartLive.setOnClickListener(this);
		account = AccountStatus.getAccountStatusInstance();
		mTitle.setText(getIntent().getStringExtra("title"));
		mFengMian.setImageUrl(getIntent().getStringExtra("frontcover"));
		// The value under "pushUrl" is stored and forwarded under the key "stream_json_str".
		stream_json_str = getIntent().getStringExtra("pushUrl");
		chatroom_id = getIntent().getStringExtra("chatroom_id");
		RoomId = getIntent().getStringExtra("RoomId");
		screen_direction = getIntent().getStringExtra("screen_direction");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_close:
			StartLiveActivity.this.aty.finish();
			break;
		case R.id.bt_start_live:
			if (account.isSucceed()) {
				
				// Any direction other than "vertical" or "horizontal" leaves the screen open and
				// starts nothing.
				if (screen_direction.equals("vertical")) {
					// 竖屏推流
					startActivity(new Intent(this.aty, SWCameraStreamingActivity.class)
									.putExtra("stream_json_str", stream_json_str)
									.putExtra("RoomId", RoomId)
									.putExtra("chatroom_id", chatroom_id));
					// Finishing here keeps back from the streaming screen from returning to this
					// one.
					this.finish();
				}else if (screen_direction.equals("horizontal")) {
					// 横屏推流
					startActivity(new Intent(this.aty, CopyOfSWCameraStreamingActivity.class)
									.putExtra("stream_json_str", stream_json_str)
									.putExtra("RoomId", RoomId)
									.putExtra("chatroom_id", chatroom_id));
					this.finish();
				}
			}else {
				this.intentDoActivity(this.aty, A_Enter.class);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void requestService() {

	}


	@Override
	public void doCommand(String data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means a held back key finishes the screen once; the event
		// still goes on to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			StartLiveActivity.this.aty.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
