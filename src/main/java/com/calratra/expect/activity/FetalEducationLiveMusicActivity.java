/*
 * Shows a list of fetal-education music tracks fetched from a remote endpoint and drives playback
 * by sending start-service intents to MusicService. init binds the views, registers circleReceiver
 * and calls requestService. A successful response goes to doCommand, which parses it into entitys
 * and only then attaches the adapter. List clicks and the before/pause/next buttons send actions
 * to the service, while circleReceiver updates the title, progress bar, times and play icon from
 * incoming broadcasts. The shared musicTitle decides which row the adapter highlights, and entitys
 * must be loaded before any row click or start-from-first action can work.
 */
package com.calratra.expect.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.activity.FetalEducationLiveMusicActivityEntity;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.service.MusicService;
import com.calratra.expect.R;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;
import com.calratra.expect.util.view.StateView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.kymjs.aframe.ui.BindView;

public class FetalEducationLiveMusicActivity extends MyActivity implements
		View.OnClickListener {
	MyActivity activity;
	/**
	 * Parsed server response, null until doCommand runs. The adapter, row clicks, receiver lookups
	 * and the pause button all read track titles and URLs from it.
	 */
	FetalEducationLiveMusicActivityEntity entitys;
	private ListView lvMusic;
	/**
	 * Action names registered on the receiver in init; the receiver's branches compare incoming
	 * actions against these same constants.
	 */
	public final static String INTENT_FILTER_GET_POSITION = "intent_filter_get_position";
	public final static String INTENT_FILTER_TIMESUM = "intent_filter_timesum";
	public final static String INTENT_FILTER_PROGRESS = "intent_filter_progress";
	public final static String INTENT_FILTER_CHANGE_PAUSE_PHOTO = "intent_filter_change_pause_photo";
	public final static String INTENT_FILTER_CHANGE_START_PHOTO = "intent_filter_change_start_photo";
	public final static String INTENT_FILTER_GET_STATE_SET = "intent_filter_get_state_set";
	private String musicTitle;// 当前播放的音频名字
	private TextView musicName;
	private ImageView mBefore;
	private ImageView mNext;
	private ImageView mPause;
	private TextView mNowTime;
	private TextView mSumTime;
	private FetalEducationLiveMusicAdapter musicAdapter;
	private ProgressBar progressbar_updown;

	@BindView(id = R.id.common_head_rl_back_in_head, click = true)
	private RelativeLayout rlBack;
	@BindView(id = R.id.common_head_tv_title_in_head)
	private TextView tvTitle;

	private StateView stateView;
	@BindView(id = R.id.lstate)
	private LinearLayout lState;
	
	List<String> list;// 设置集合保存音频url

	@Override
	public void setRootView() {
		setContentView(R.layout.fetal_education_live_music_activity);
	}

	@Override
	public void getBundle(Bundle bundle) {
	}

	@Override
	public void init() {
		// Keeps the base-class activity reference typed as MyActivity so the pause branch of
		// onClick can call its showWindow.
		activity = (MyActivity) aty;
		stateView = new StateView(this);
		lState.addView(stateView.getView());
		tvTitle.setText("胎教音乐");
		lvMusic = (ListView) findViewById(R.id.music_list);
		mBefore = (ImageView) findViewById(R.id.before);
		mNext = (ImageView) findViewById(R.id.next);
		mPause = (ImageView) findViewById(R.id.pause);
		mNowTime = (TextView) findViewById(R.id.now_time);
		mSumTime = (TextView) findViewById(R.id.sum_time);
		musicName = (TextView) findViewById(R.id.music_name);
		progressbar_updown = (ProgressBar) findViewById(R.id.progressbar_updown);
		rlBack.setOnClickListener(this);
		mBefore.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mPause.setOnClickListener(this);

		// Starts loading before the adapter exists; this is harmless because the adapter is only
		// attached inside doCommand once data has arrived.
		requestService();// 获取音频列表接口

		musicAdapter = new FetalEducationLiveMusicAdapter();

		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_FILTER_GET_POSITION);// 获取适配器点击位置和音频地址
		filter.addAction(INTENT_FILTER_TIMESUM);
		filter.addAction(INTENT_FILTER_PROGRESS);
		filter.addAction(INTENT_FILTER_CHANGE_PAUSE_PHOTO);
		filter.addAction(INTENT_FILTER_CHANGE_START_PHOTO);
		filter.addAction(INTENT_FILTER_GET_STATE_SET);
		filter.addAction("intent_filter_close_music");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(circleReceiver, filter);
		lvMusic.setSelector(R.color.transparence);

		list = new ArrayList<String>();
		list.add("http://media.contentprovider.example/storages/b4751d928da24993930609e14a16fdd3/video/mp3/20150721/17/0912.ce03040d9907aec1da055785e600efc0.mp3");
		list.add("http://media.contentprovider.example/storages/b4751d928da24993930609e14a16fdd3/video/mp3/20150722/15/4019.1532478b7246ad4613445bdecc745a84.mp3");
		list.add("http://media.contentprovider.example/storages/b4751d928da24993930609e14a16fdd3/video/amr/20150716/15/2111.0d2969b03de18592faaba42253aecd10.amr");
		list.add("http://media.contentprovider.example/storages/b4751d928da24993930609e14a16fdd3/video/mp3/20150716/15/2036.6baf6aaae7b59743696d7e8b9b10d8a9.mp3");
		list.add("http://media.contentprovider.example/storages/b4751d928da24993930609e14a16fdd3/video/mp3/20150716/10/3422.f4c2e8875eaf366380dc25127faa909f.mp3");
		list.add("http://bj.bcebos.com/gc-stor//c3ac2b483ecd4eda90a663ac2a0c468e/video/mp3/20150709/14/5918.f4c2e8875eaf366380dc25127faa909f.mp3");
		list.add("http://bj.bcebos.com/contenthd/b4751d928da24993930609e14a16fdd3/video/mp3/20150708/103246.5b27bd6e410e02416c3f9ac081c0ce9a.mp3");
		list.add("http://bj.bcebos.com/contenthd/mp3/20150618/101924.234.mp3");

		lvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Skipping the service call when offline means a tap without a connection changes
				// neither the highlighted row nor playback.
				if (isNetworkAvailable(aty) == true) {

					musicTitle = entitys.getData().get(position).getTitle();
					musicName.setText(musicTitle);
					// Setting musicTitle before notifying lets getView restyle the tapped row at
					// once, without waiting for a broadcast from the service.
					musicAdapter.notifyDataSetChanged();
					// 点击item进行适配器变化

					Intent intent = new Intent(aty, MusicService.class);
					// Sends the stop action together with the tapped track's URL, the track count,
					// its index and the whole entity. The service thus receives the full list it
					// needs for the before and next actions.
					intent.setAction("intent_filter_stop");
					intent.putExtra("musicUrl", entitys.getData()
							.get(position).getMusic());
					intent.putExtra("musicNum", entitys.getData().size());
					intent.putExtra("musicPosition", position);
					intent.putExtra("mFetalEducationLiveMusicActivityEntity",
							entitys);
					startService(intent);
					showWindow();
				} else {
					Toast.makeText(activity, "当前没有可用网络，请稍后再试", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// 判断播放暂停状态
		if (MusicService.isPlaying()) {
			mPause.setImageResource(R.drawable.index_pause720);
		} else {
			mPause.setImageResource(R.drawable.index_play720);
		}
		
		// The retry callback reruns the same request that init made.
		stateView.setOnLoseClickListener(new StateView.OnClickListenerState() {
			@Override
			public void OnClickListenerLose() {
				requestService();
			}
		});
		
	}

	@Override
	public void requestService() {
		// The state view moves to 1 before the request, to 4 after a successful response with a
		// positive code, and to 2 on failure. A positive code whose data fails the checks in
		// doCommand still ends in state 4 with no adapter attached.
		stateView.setState(1);
		KJHttpDes http = new KJHttpDes(this);
		http.urlGet("http://open.api.appvendor.example/app/app/home/music?&flag=simple",
				new HandshakeStringCallBack(this,false) {

					@Override
					public void onHandshakeSuccess(String data, int code,
							String msg) {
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
			entitys = gson.fromJson(data,
					FetalEducationLiveMusicActivityEntity.class);
			// The adapter is attached, and the service asked for its state, only when the parsed
			// code is positive and the list is non-empty. An empty list leaves lvMusic without an
			// adapter.
			if (entitys.getCode() > 0) {
				if (null != entitys.getData() && entitys.getData().size() != 0) {
					lvMusic.setAdapter(musicAdapter);
					Intent intent = new Intent(aty, MusicService.class);
					intent.setAction("intent_filter_get_state");
					startService(intent);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(circleReceiver);
	}

	private BroadcastReceiver circleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {// 接受广播的回调方法
			if (intent.getAction().equals(INTENT_FILTER_GET_POSITION)) {// 获取点击条目位置,并更新音频名字
				int numPosition = intent.getIntExtra("numPosition", 0);
				// Indexes entitys by the broadcast position, so this branch assumes the list has
				// already loaded. A missing extra falls back to track 0.
				musicTitle = entitys.getData().get(numPosition).getTitle();
				musicName.setText(musicTitle);
				musicAdapter.notifyDataSetChanged();
			}
			if (intent.getAction().equals(INTENT_FILTER_TIMESUM)) {// 获取音频的总时间
				mSumTime.setText(TimeChange(intent.getIntExtra("timesum", 0)));
				// The total arrives in milliseconds and is shown through TimeChange, but the bar's
				// maximum is in seconds. For example, 245000 gives "04:05" and a maximum of 245,
				// so progress values must also be in seconds.
				progressbar_updown.setMax(intent.getIntExtra("timesum", 0)/1000);
			}
			if (intent.getAction().equals(INTENT_FILTER_PROGRESS)) {// 进度条变化
				if (isNetworkAvailable(aty) == true) {
					progressbar_updown.setProgress(intent.getIntExtra("progress",0));
					// Progress arrives in seconds and is multiplied by 1000 because TimeChange
					// expects milliseconds. For example, 61 becomes 61000 and displays "01:01".
					mNowTime.setText(TimeChange(intent.getIntExtra("progress",0)*1000));
				}
			}
			if (intent.getAction().equals(INTENT_FILTER_CHANGE_PAUSE_PHOTO)) {
				// 图片换为播放状态
				mPause.setImageResource(R.drawable.index_pause720);
			}
			if (intent.getAction().equals(INTENT_FILTER_CHANGE_START_PHOTO)) {
				// 图片换为暂停状态
				mPause.setImageResource(R.drawable.index_play720);
			}
			if (intent.getAction().equals(INTENT_FILTER_GET_STATE_SET)) {
				// 得到返回的状态
				String ss = intent.getStringExtra("state");
				// Position and time are refreshed only for the "pause" state. The title and
				// highlight below are updated for any state, including a null title when the extra
				// is absent.
				if (ss != null && ss.equals("pause")) {
					// 如果是暂停状态就显示出进度条和时间
					if (isNetworkAvailable(aty) == true) {
						progressbar_updown.setProgress(intent.getIntExtra(
								"progressPosition", 0));
						mNowTime.setText(TimeChange(intent.getIntExtra(
								"progressPosition", 0)*1000));
					}
				}
				musicTitle = intent.getStringExtra("nowMusicName");
				musicName.setText(musicTitle);
				musicAdapter.notifyDataSetChanged();
			}
			// Resets the bar, both times and the icon to their idle values and replaces
			// musicTitle, so the rows are restyled against the new title.
			if(intent.getAction().equals("intent_filter_close_music")){
				musicName.setText("歌曲");
				progressbar_updown.setProgress(0);
				mSumTime.setText("00:00");
				mNowTime.setText("00:00");
				musicTitle = "eeee";
				mPause.setImageResource(R.drawable.index_play720);
				musicAdapter.notifyDataSetChanged();
			}
		}
	};

	class FetalEducationLiveMusicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports zero rows until a response has been parsed.
			return entitys != null ? entitys.getData().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(aty,
						R.layout.fetal_education_live_music_item, null);
				holder = new ViewHolder();
				holder.musicName = (TextView) convertView
						.findViewById(R.id.music_name);
				holder.musicPosition = (TextView) convertView
						.findViewById(R.id.music_position);
				holder.mPlayingIcon = (ImageView) convertView
						.findViewById(R.id.playing_icon);
				holder.big = (RelativeLayout) convertView.findViewById(R.id.big);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.musicName.setText(entitys.getData().get(position).getTitle());
			holder.musicPosition.setText((position + 1) + "");
			// 改变点击条目样式
			if (musicTitle != null) {
				if (musicTitle.equals(entitys.getData().get(position)
						.getTitle())) {
					holder.musicName.setTextColor(0xff3786fa);
					holder.mPlayingIcon.setVisibility(View.VISIBLE);
					holder.musicPosition.setVisibility(View.INVISIBLE);
					holder.big.setBackgroundColor(0xfff1f1f1);
				} else {
					holder.musicName.setTextColor(0xff222222);
					holder.mPlayingIcon.setVisibility(View.GONE);
					holder.musicPosition.setVisibility(View.VISIBLE);
					holder.big.setBackgroundColor(0xffffffff);
				}
			}
			return convertView;
		}
	}

	public static class ViewHolder {
		TextView musicName;
		TextView musicPosition;
		ImageView mPlayingIcon;
		RelativeLayout big;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.common_head_rl_back_in_head:
			aty.finish();
			break;
		case R.id.before:
			if (isNetworkAvailable(aty) == true) {
				// Previous and next are only forwarded while the service's isPlay flag is set;
				// otherwise the user is asked to pick a track first.
				if (MusicService.isPlay) {
					Intent intentB = new Intent(aty, MusicService.class);
					intentB.setAction("intent_filter_before");
					startService(intentB);
				} else {// 没有播放音乐时提示先选择
					Toast.makeText(activity, "您还没有选择音乐哦", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, "当前没有可用网络，请稍后再试", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.pause:
			if (isNetworkAvailable(aty) == true) {
				// If the service has not started any track, this plays track 0 with the same
				// extras as a row click. When the list is empty or unloaded the click does
				// nothing. Otherwise the pause action is sent.
				if (!MusicService.isPlayOrPause) {// 尚未播放时从第一首开始播放
					if (entitys == null || entitys.getData() == null
							|| entitys.getData().isEmpty()) {
						break;
					}
					
					Intent intentP = new Intent(aty, MusicService.class);
					intentP.setAction("intent_filter_stop");
					intentP.putExtra("musicUrl", entitys.getData()
							.get(0).getMusic());
					intentP.putExtra("musicNum", entitys.getData().size());
					intentP.putExtra("musicPosition", 0);
					intentP.putExtra("mFetalEducationLiveMusicActivityEntity",
							entitys);
					aty.startService(intentP);
					
					activity.showWindow();// 调用父窗体方法
				} else {
					Intent intentP = new Intent(aty, MusicService.class);
					intentP.setAction("intent_filter_pause");
					startService(intentP);

				}
			} else {
				Toast.makeText(activity, "当前没有可用网络，请稍后再试", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.next:
			if (isNetworkAvailable(aty) == true) {
				if (MusicService.isPlay) {
					Intent intentN = new Intent(aty, MusicService.class);
					intentN.setAction("intent_filter_next");
					startService(intentN);
				} else {
					Toast.makeText(activity, "您还没有选择音乐哦", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, "当前没有可用网络，请稍后再试", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first back press only, ignoring auto-repeat, and still passes the event
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			aty.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 时间变化的方法 **/
	public String TimeChange(int time) {
		// Interprets the int as milliseconds since the epoch in GMT, so no local offset shifts the
		// result. Hours are dropped: 3725000 ms is 1 h 2 min 5 s and displays "02:05".
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		String hms = formatter.format(time);
		return hms;
	}

	public boolean isNetworkAvailable(Activity activity) {
		boolean result = false;
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			// Returns true as soon as any reported network is CONNECTED, whatever its type. Each
			// network checked up to that point is printed to standard output; no manager or no
			// networks gives false.
			android.net.NetworkInfo[] net_info = connectivityManager
					.getAllNetworkInfo();
			if (net_info != null && net_info.length > 0) {
				for (int i = 0; i < net_info.length; i++) {
					System.out.println(i + "===状态===" + net_info[i].getState());
					System.out
							.println(i + "===类型===" + net_info[i].getTypeName());
					if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

}
