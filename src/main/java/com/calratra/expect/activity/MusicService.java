/*
 * Plays audio from URIs through one MediaPlayer, steered by the action of each start intent and
 * reporting back through broadcasts. PLAYORCLOSE loads a single URI on its first call only; STOP
 * loads a URI together with a playlist entity and start index, after which BEFORE and NEXT step
 * through that playlist with wrap-around. Every load ends in prepareAsync, and onPrepared starts
 * playback, broadcasts the duration, zeroes progress and, on its first run, starts a one-second
 * ticker thread. The ticker counts seconds while neither isLoading nor isPause is set and moves to
 * the next playlist track at the end, sharing these flags and musicPosition with the command
 * handlers and listeners.
 */
package com.calratra.expect.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calratra.expect.bean.FetalEducationLiveMusicActivityEntity;

import java.io.IOException;

public class MusicService extends Service {

	// 自定义广播接受者的intent标志符
	// 播放或者关闭歌曲的动作指令
	public final static String INTENT_FILTER_PLAYORCLOSE = "intent_filter_playorclose";

	// 暂停或者播放
	public final static String INTENT_FILTER_PAUSE = "intent_filter_pause";

	// 停止类型
	public final static String INTENT_FILTER_STOP = "intent_filter_stop";

	// 上一首
	public final static String INTENT_FILTER_BEFORE = "intent_filter_before";

	// 下一首
	public final static String INTENT_FILTER_NEXT = "intent_filter_next";
	
	//调整进度
	public final static String INTENT_FILTER_CHANGE_JINDU = "intent_filter_changejindu";

	/**
	 * Answered with action intent_filter_get_state_set, followed by a separate duration broadcast.
	 */
	public final static String INTENT_FILTER_GET_STATE = "intent_filter_get_state";
	public final static String TAG = "MusicService";

	MediaPlayer mediaPlayer;
	String programId;
	/**
	 * Progress is kept in whole seconds. The ticker advances it, and onPrepared resets it
	 * to 0.
	 */
	int progress = 1;// 播放的歌曲进度
	int musicNum = 0;// 当前播放专辑的列表号
	/**
	 * Index into the playlist's getData() list; BEFORE, NEXT and the ticker keep it within 0 to
	 * size-1 by wrapping, and it goes out as the numPosition extra.
	 */
	int musicPosition = 0;// 当前标题的位置
	/**
	 * One Intent is reused for every broadcast, so extras put earlier stay on later broadcasts
	 * until they are overwritten or removed.
	 */
	Intent intent1 = new Intent();
	/**
	 * Set only by the first PLAYORCLOSE, so later PLAYORCLOSE intents skip loading; STOP also
	 * reads it to know a source was set.
	 */
	boolean isJindu = false;
	/**
	 * Ensures only one ticker thread is started for the service's life, from the first onPrepared.
	 */
	boolean isJiTime = false;
	/**
	 * While true the ticker neither counts nor broadcasts progress; set during preparation,
	 * seeking and pause, cleared by onPrepared, onSeekComplete and resume.
	 */
	boolean isLoading = false;// 是否加载中
	/**
	 * Set once STOP has loaded a playlist track; BEFORE, NEXT and the paused GET_STATE reply act
	 * only after that.
	 */
	boolean isPlay = false;// 是否播放
	boolean isPause = false;// 暂停没有播放真正播放没有暂停
	/**
	 * Volatile because the ticker thread reads it off the main thread; once onDestroy sets it, the
	 * loop ends after its current sleep and pending posts do nothing.
	 */
	volatile boolean isDestroyed = false;// 服务是否已销毁
	/**
	 * Playlist from STOP; each getData() entry supplies the URI through getMusic() and the name
	 * through getTitle().
	 */
	FetalEducationLiveMusicActivityEntity mFetalEducationLiveMusicActivityEntity;

	// 创建服务
	public void onCreate() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// 准备监听，如果准备完毕就开始播放
				mp.start();

				// 发送广播告知播放时间，用于设置seekbar
				getTime();
				// intent1 still carries the timesum extra just put by getTime when this action
				// goes out.
				intent1.setAction("intent_filter_change_pause_photo");
				sendBroadcast(intent1);
				// Zeroing after start makes the ticker count the new track from its beginning,
				// whatever a seek or earlier track left behind.
				progress = 0;
				isLoading = false;

				if (!isJiTime) {
					// 播放的同时开启进度计算
					// seekbar要根据进度来发送广播改变当前时间值
					startDownLoad();
					isJiTime = true;
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		// Clears isLoading so the ticker resumes counting after a changejindu seek.
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				isLoading = false;
			}
		});
    	super.onCreate();
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients control playback only through startService intents.
		return null;
	}

	// 每次服务启动的时候被调用，开始播放音乐
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("MusicService", "service()");
		// A null intent, which the system passes when it restarts the service, is ignored along
		// with intents that carry no action.
		if (intent != null && intent.getAction() != null) {
			// 接收Activity发送过来的动作指令，根据不同指令来控制音乐播放
			String act = intent.getAction();
			if (act.equals(INTENT_FILTER_PLAYORCLOSE)) {// 打开
				
				String musicUrl = intent.getStringExtra("musicUrl");
				programId = intent.getStringExtra("programId");
				String isNeedTime = intent.getStringExtra("isNeedTime");// 判断是否要获取总时间
				if (!isJindu) {
					loadIntentSong(musicUrl);
					prepareSong();
					mediaPlayer.setLooping(false);
					isJindu = true;
				}
				// The duration is broadcast on request even when loading was skipped.
				if (null != isNeedTime && isNeedTime.equals("yes")) {
					getTime();
				}

			}
			if (act.equals(INTENT_FILTER_PAUSE)) {// 暂停

				// PAUSE toggles: a playing player pauses, otherwise start() resumes. isLoading is
				// set together with isPause so the ticker holds, and both are cleared on resume.
				if (mediaPlayer.isPlaying()) {

					mediaPlayer.pause();
					isLoading = true;
					isPause = true;
					intent1.setAction("intent_filter_change_start_photo");
					sendBroadcast(intent1);
				} else {

					mediaPlayer.start();
					isLoading = false;
					isPause = false;
					intent1.setAction("intent_filter_change_pause_photo");
					sendBroadcast(intent1);
				}
			}
			if (act.equals(INTENT_FILTER_STOP)) {// 停止
				// Reset runs once a source has been set by an earlier STOP or PLAYORCLOSE.
				if (isPlay || isJindu) {
					mediaPlayer.reset();
				}
				String musicUrl = intent.getStringExtra("musicUrl");
				programId = intent.getStringExtra("programId");
				intent.getStringExtra("isNeedTime");
				musicNum = intent.getIntExtra("musicNum", 0);
				musicPosition = intent.getIntExtra("musicPosition", 0);
				mFetalEducationLiveMusicActivityEntity = (FetalEducationLiveMusicActivityEntity) intent.getSerializableExtra("mFetalEducationLiveMusicActivityEntity");

				loadIntentSong(musicUrl);
				prepareSong();
				mediaPlayer.setLooping(false);
				// Only the later setAction takes effect, so this broadcast goes out as
				// intent_filter_get_position carrying numPosition.
				intent1.setAction("intent_filter_change_pause_photo");
				intent1.putExtra("numPosition", musicPosition);
				intent1.setAction("intent_filter_get_position");
				sendBroadcast(intent1);
				isLoading = true;// onPrepared clears it
				isPause = false;
				isPlay = true;

			}
			if (act.equals(INTENT_FILTER_BEFORE)) {// 上一曲
				if (isPlay) {
					musicPosition--;
					// Example with five tracks: position 0 becomes -1 and wraps to 4.
					if (musicPosition < 0) {
						musicPosition = mFetalEducationLiveMusicActivityEntity.getData().size() - 1;
						musicPosition = mFetalEducationLiveMusicActivityEntity.getData().size() - 1;
					}
					// reset returns the player to idle, which setDataSource needs before a new URI
					// can be set.
					mediaPlayer.reset();
					intent.getStringExtra("isNeedTime");
					loadIntentSong(mFetalEducationLiveMusicActivityEntity.getData().get(musicPosition).getMusic());
					prepareSong();
					mediaPlayer.setLooping(false);
					isLoading = true;
					intent1.setAction("intent_filter_get_position");
					intent1.putExtra("numPosition", musicPosition);
					sendBroadcast(intent1);
				}
			}
			if (act.equals(INTENT_FILTER_NEXT)) {// 下一曲
				if (isPlay) {
					musicPosition++;
					// With five tracks, position 4 becomes 5, which is above 4, so it wraps to 0.
					if (musicPosition > mFetalEducationLiveMusicActivityEntity.getData().size() - 1) {
						musicPosition = 0;
						musicPosition = 0;
					}

					mediaPlayer.reset();
					intent.getStringExtra("isNeedTime");
					loadIntentSong(mFetalEducationLiveMusicActivityEntity.getData().get(musicPosition).getMusic());
					prepareSong();
					mediaPlayer.setLooping(false);
					isLoading = true;
					intent1.setAction("intent_filter_get_position");
					intent1.putExtra("numPosition", musicPosition);
					sendBroadcast(intent1);
				}
			}
			if (act.equals("intent_filter_changejindu")) {
				// The jindu extra is in milliseconds and progress in seconds: 95500 becomes 95,
				// while the seek uses the full 95500.
				progress = intent.getIntExtra("jindu", 0) / 1000;
				seekToSpecifiedPosition(intent.getIntExtra("jindu", 0));// 跳到指定的播放进度
				// Stays true until the seek completes, the next onPrepared or a PAUSE that resumes
				// playback, so the ticker holds until then.
				isLoading = true;// 标识处于下载状态
			}
			if (act.equals(INTENT_FILTER_GET_STATE)) {
				if (mediaPlayer.isPlaying()) {
					if (mFetalEducationLiveMusicActivityEntity != null) {
						intent1.putExtra("nowMusicName",
								mFetalEducationLiveMusicActivityEntity.getData().get(musicPosition).getTitle());
					}
					// Removing these extras from the shared intent lets a receiver tell a playing
					// reply from a paused one by their absence.
					intent1.removeExtra("state");
					intent1.removeExtra("progressPosition");
					intent1.setAction("intent_filter_get_state_set");
					sendBroadcast(intent1);
					// 发送广播告知播放时间，用于设置seekbar
					getTime();
				} else {
					// When not playing and no STOP has loaded a track, no reply is sent.
					if (isPlay) {
						intent1.putExtra("nowMusicName",
								mFetalEducationLiveMusicActivityEntity.getData().get(musicPosition).getTitle());
						intent1.putExtra("state", "pause");
						intent1.putExtra("progressPosition", progress);
						intent1.setAction("intent_filter_get_state_set");
						sendBroadcast(intent1);
						// 发送广播告知播放时间，用于设置seekbar
						getTime();
					}
				}
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	// 停止服务的时候被调用
			public void onDestroy() {
				// Set first so the ticker stops counting and skips runnables posted before
				// release.
				isDestroyed = true;
				if (mediaPlayer != null) {
					// stop() throws IllegalStateException in states where stopping is invalid,
					// such as idle after a reset; catching it still lets release run.
					try {
						mediaPlayer.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					mediaPlayer.release();
					progress = 0;
					isLoading = true;// 标识处于下载状态
				}
				super.onDestroy();
			}
			// 发送广播告知播放时间，用于设置seekbar
			public void getTime() {
			 // getDuration gives milliseconds; the value rides on the shared intent with whatever
			 // extras it already holds.
			 intent1.putExtra("timesum", mediaPlayer.getDuration());
			 intent1.setAction("intent_filter_timesum");
			 sendBroadcast(intent1);
			}
			// 补充播放进度信息，发送广播给Activity
			public void startDownLoad() {
				// Each second this adds 1 to progress unless loading or paused. At the duration in
				// seconds it moves to the next track of a loaded playlist, wrapping to 0, so 180000 ms
				// gives 180 ticks.
				// isLoading is held while the next track prepares, so counting resumes once
				// onPrepared resets progress. Each tick runs on the main thread through handler.
				new Thread(new Runnable() {
					public void run() {
						while (!isDestroyed) {
							handler.post(new Runnable() {
								public void run() {
									if (!isDestroyed && !isLoading && !isPause) {
										progress += 1;
										if (progress >= mediaPlayer.getDuration() / 1000) {
											progress = 0;
											if (mFetalEducationLiveMusicActivityEntity == null) {
												// Without a playlist the ticker holds after this track.
												isLoading = true;
											} else {
												musicPosition++;
												if (musicPosition > mFetalEducationLiveMusicActivityEntity.getData().size() - 1) {
													musicPosition = 0;
													musicPosition = 0;
												}

												mediaPlayer.reset();
												loadIntentSong(mFetalEducationLiveMusicActivityEntity.getData().get(musicPosition).getMusic());
												prepareSong();
												mediaPlayer.setLooping(false);
												isLoading = true;
												intent1.setAction("intent_filter_get_position");
												intent1.putExtra("numPosition", musicPosition);
												sendBroadcast(intent1);
											}
										}
										// Progress goes out on every counted tick, including the
										// tick that switched tracks with progress back at 0.
										intent1.putExtra("progress", progress);
										intent1.setAction("intent_filter_progress");
										sendBroadcast(intent1);
									}
								}
							});
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}

			// 装载音乐
			public void loadIntentSong(String musicUrl) {
				// Each exception is printed and dropped, so callers go on to prepareSong whether
				// or not a source was set.
				try {
					mediaPlayer.setDataSource(this, Uri.parse(musicUrl));// mp3文件的地址
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			/**
			 * Milliseconds; the seek runs asynchronously and onSeekComplete reports its end.
			 */
			public void seekToSpecifiedPosition(int milliSeconds) { // 拖动播放
				mediaPlayer.seekTo(milliSeconds);
			}

			// 准备装载好的音乐
			private void prepareSong() {
				try {
					// Returns at once; playback begins later from onPrepared.
					mediaPlayer.prepareAsync();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}

			/**
			 * Built with the no-argument constructor while the service is constructed on the main
			 * thread, so it runs the ticker's posted runnables on that thread; it is used only for
			 * post, never for messages.
			 */
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				}
			};

		}
