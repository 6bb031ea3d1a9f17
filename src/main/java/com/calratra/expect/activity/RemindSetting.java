/*
 * Lists push-notification reminder settings and lets the user turn each one on or off. init binds
 * the state view and list, then calls requestService. Its handshake success passes the JSON to
 * doCommand, which parses a SettingEntity and attaches SettingAdapter only when the code is
 * positive and the data is non-empty. The adapter reads rows directly from mSettingEntity. When a
 * row's toggle changes, SetSetting sends push=1 or push=0 with that row's pushid, and the reply is
 * not used.
 */
package com.calratra.expect.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.view.StateView;
import com.calratra.expect.util.view.ToggleButton;

import org.kymjs.aframe.ui.BindView;

public class RemindSetting extends MyActivity {

	MyActivity activity;
	@BindView(id = R.id.lstate)
	private LinearLayout lState;
	@BindView(click = true, id = R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;
	private ListView mSettingList; // 通知
	private SettingAdapter mSettingAdapter;
	private StateView stateView;
	private SettingEntity mSettingEntity;

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		// aty is cast to MyActivity, so the host must be one.
		activity = (MyActivity) aty;
		stateView = new StateView(this);
		lState.addView(stateView.getView());
		tvTitle.setText("提醒设置");
		mSettingList = (ListView) findViewById(R.id.setting_list);
		mSettingList.setSelector(R.color.transparence);
		// The adapter is created now but only set on the list in doCommand, after a usable reply.
		mSettingAdapter = new SettingAdapter();
		rlBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aty.finish();
			}
		});
		requestService();
	}

	@Override
	public void requestService() {
		// State 1 is set before the request is sent; the callbacks below move it to 2 or 4.
		stateView.setState(1);
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet("http://open.api.service.example/app/app/push/lists?", new HandshakeStringCallBack(this, false) {
			@Override
			public void onSuccess(String t) {
				// A reply with code <= 0 never reaches onHandshakeSuccess, which replaces this.
				stateView.setState(2);
				super.onSuccess(t);
			}

			@Override
			public void onHandshakeSuccess(String data, int code, String msg) {
				// Only a positive handshake code updates the list and sets state 4; other codes
				// leave the state as onSuccess set it.
				if (code > 0) {
					doCommand(data);
					stateView.setState(4);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				stateView.setState(2);
			}
		});
	}

	@Override
	public void doCommand(String data) {
		if (data != null) {
			Gson gson = new Gson();
			mSettingEntity = gson.fromJson(data, SettingEntity.class);

			// A zero or negative code, a null list or an empty list leaves the list without an
			// adapter.
			if (mSettingEntity.getCode() > 0
					&& mSettingEntity.getData() != null
					&& mSettingEntity.getData().size() != 0) {

				mSettingList.setAdapter(mSettingAdapter);
			}
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.remind_setting);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen; repeats from a held key do not. The event
		// still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			aty.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the new value for one reminder; push is 1 for on and 0 for off, together with that
	 * row's pushid.
	 */
	public void SetSetting(int push, final SettingEntity.Data data) {
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet(
				"http://open.api.service.example/app/app/push/setup?pushid=" + data.getPushid() + "&push=" + push,
				new HandshakeStringCallBack(this, false) {

					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	class SettingAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// Returns 0 until a reply is parsed.
			return mSettingEntity != null ? mSettingEntity.getData().size() : 0;
		}

		@Override
		public Object getItem(int position) {

			// Returns the index rather than the row; rows are read from mSettingEntity in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches the child views only for new rows; a recycled row reuses its
			// holder from the tag.
			if (convertView == null) {
				convertView = View.inflate(RemindSetting.this.aty,
						R.layout.remind_setting_adapter, null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(R.id.title);
				holder.mContent = (TextView) convertView
						.findViewById(R.id.content);
				holder.mSetting = (ToggleButton) convertView
						.findViewById(R.id.img_setting);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SettingEntity.Data data = mSettingEntity.getData().get(position);
			holder.mTitle.setText(data.getName());
			holder.mContent.setText(data.getRemark());
			// Only push == 1 shows the toggle as on; any other value shows it as off.
			if(data.getPush()==1){
				holder.mSetting.setToggleOn();
			}else{
				holder.mSetting.setToggleOff();
			}
			// A new listener is set on each bind, so a recycled toggle reports changes for the row
			// it now shows, not the one it showed before.
			holder.mSetting.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

				@Override
				public void onToggle(boolean on) {
					if (on) {
						SetSetting(1, data);
					}
					if (!on) {
						SetSetting(0, data);
					}
				}
			});
			return convertView;
		}

	}

	public static class ViewHolder {
		TextView mTitle;
		TextView mContent;
		ToggleButton mSetting;

	}
}
