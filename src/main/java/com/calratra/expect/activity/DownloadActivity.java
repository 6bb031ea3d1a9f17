/*
 * Fetches a list of download entries, shows those whose status is "1", and updates individual rows
 * when broadcasts arrive. init binds the header views, starts the request and registers MyReceiver
 * for two actions; onDestroy unregisters it. doCommand appends the kept entries to the shared list
 * and builds the adapter. For the "tongzhi" action, the receiver sets code 3 on every entry whose
 * id matches and redraws the list.
 */
package com.calratra.expect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends MyActivity{

	PullToRefreshListView listView;
	private TextView tvTitle;
	private RelativeLayout rlBack;
	downloadAdapter adapter;
	/**
	 * Shared by doCommand, which appends to it, and MyReceiver, which changes its items. It is
	 * never cleared, so entries accumulate across responses.
	 */
	List<DownModel.Data> list = new ArrayList<DownModel.Data>();
	MyReceiver myReceiver;
	@Override
	public void getBundle(Bundle data) {
		
	}
	
	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.common_head_tv_title_in_head);
		rlBack = (RelativeLayout) findViewById(R.id.common_head_rl_back_in_head);
		tvTitle.setText("做妈妈更专业");
		
		listView = (PullToRefreshListView) findViewById(R.id.ask_search_list_lv_search11);		
				
		requestService();
		rlBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//注册广播
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter("com.calratra.update");
		intentFilter.addAction("tongzhi");
		registerReceiver(myReceiver, intentFilter);
	}
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes the screen; the key is still passed on to super
		// afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){			
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void requestService() {
		
		KJHttpDes kjHttp = new KJHttpDes(this);
		try {
			kjHttp.urlGet("http://open.api.example/app/health/v1/expand?", new HandshakeStringCallBack(this, false) {
				@Override
				public void onHandshakeSuccess(String data, int code, String msg) {
					// Every handshake success is parsed, whatever the code value.
					doCommand(data);
				}

				@Override
				public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				};
			});
		} catch (Exception e) {
		}
	}

	@Override
	public void doCommand(String data) {
		Gson gson = new Gson();
		DownModel fromJson = gson.fromJson(data, DownModel.class);
		for (int i = 0; i < fromJson.getData().size(); i++) {
			// Entries are filtered on the status string; for example, statuses "1", "0", "1"
			// produce two rows.
			if (fromJson.getData().get(i).getStatus().equals("1")) {
				list.add(fromJson.getData().get(i));
			}
		}
		adapter = new downloadAdapter(aty, list, listView);
		listView.setAdapter(adapter);
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.dowmload_activity);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
 /**
  * 广播更新数据
  *
  */
	class MyReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "tongzhi" is acted on here; the other registered action reaches the receiver
			// but changes nothing.
			if(intent.getAction().equals("tongzhi")){
				//收到通知时更改对应条目的状态，并刷新adapter
				String id = intent.getStringExtra("id");
				for(int i =0;i<list.size();i++){
					if(list.get(i).getId().equals(id)){
						// The loop does not stop at the first match, so duplicate ids are all
						// marked.
						list.get(i).setCode(3);
					}
				}
				
					// The adapter stays null until the first response arrives, so a broadcast
					// received before then only updates the list.
					if (adapter != null) adapter.notifyDataSetChanged();//刷新列表
				
			}
		}
	}
}
