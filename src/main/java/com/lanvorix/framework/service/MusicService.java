/*
 * Plays audio in a started service driven by intent actions that arrive at onStartCommand, and
 * reports state back through broadcasts sent on one reused Intent. A single static MediaPlayer is
 * prepared asynchronously. onPrepared starts it and announces the duration, and on the first
 * preparation it launches a once-per-second counter thread. That thread posts progress ticks to
 * the main thread and moves through the track list when a track's seconds run out. STOP supplies
 * the list and index that BEFORE, NEXT and the auto-advance wrap around, while PLAYORCLOSE plays
 * one URL with no list. isLoading and isPause gate the counter, and onDestroy stops the counter
 * and releases the player.
 */
package com.lanvorix.framework.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanvorix.framework.activity.FetalEducationLiveMusicActivityEntity;

import java.io.IOException;

public class MusicService extends Service {


    /**
     * Static so the static isPlaying() can read it without a service reference; it is null before
     * onCreate and after onDestroy.
     */
    static MediaPlayer mediaPlayer;
    /**
     * Index of the current track in the list received with STOP; BEFORE, NEXT and the auto-advance
     * move it with wrap-around, and getPosition exposes it.
     */
    static int musicPosition = 0;
    public static final String TAG = "MusicService";
    public static final String INTENT_FILTER_PLAYORCLOSE = "intent_filter_playorclose";
    public static final String INTENT_FILTER_STOP = "intent_filter_stop";
    public static final String INTENT_FILTER_PAUSE = "intent_filter_pause";
    public static final String INTENT_FILTER_BEFORE = "intent_filter_before";
    public static final String INTENT_FILTER_NEXT = "intent_filter_next";
    public static final String INTENT_FILTER_CHANGE_PAUSE_PHOTO="intent_filter_change_pause_photo";
    public static final String INTENT_FILTER_CHANGE_START_PHOTO="intent_filter_change_start_photo";
    public static final String INTENT_FILTER_TIMESUM="intent_filter_timesum";
    public static final String INTENT_FILTER_PROGRESS="intent_filter_progress";
    public static final String INTENT_FILTER_CHANGE_JINDU="intent_filter_changejindu";
    public static final String INTENT_FILTER_CLOSE_MUSIC="intent_filter_close_music";
    public static final String INTENT_FILTER_GET_STATE="intent_filter_get_state";
    public static final String INTENT_FILTER_GET_STATE_SET="intent_filter_get_state_set";
    public static final String INTENT_FILTER_GET_POSITION="intent_filter_get_position";
    /**
     * Elapsed seconds of the current track as counted by the tick thread, not read from the
     * player; CHANGE_JINDU sets it from the seek target and onPrepared resets it to 0.
     */
    int progress = 1;
    /**
     * True once STOP has supplied a track list; BEFORE, NEXT and the paused branch of GET_STATE
     * act only when it is set.
     */
    public static boolean isPlay=false;
    public static boolean isPlayOrPause=false;
    int musicNum=0;

    FetalEducationLiveMusicActivityEntity mFetalEducationLiveMusicActivityEntity;
    /**
     * One Intent is reused for every broadcast. Only its action changes each time and extras
     * accumulate, so a receiver can see extras left by earlier broadcasts; GET_STATE removes only
     * state and progressPosition.
     */
    Intent intent1=new Intent();

    String programId;
    /**
     * Once PLAYORCLOSE has loaded a URL this stays true, so later PLAYORCLOSE commands in this
     * service instance do not load again.
     */
    boolean isJindu=false;
    /**
     * Keeps the tick thread alive; it is volatile because that thread reads it while the main
     * thread sets it.
     */
    volatile boolean isJiTime=false;
    /**
     * While true the tick does not count. It is set while a track loads, a seek is in flight or
     * playback is paused, and cleared by onPrepared, onSeekComplete or resuming.
     */
    boolean isLoading=false;
    boolean isPause=false;

    /**
     * Created with the service on the main thread and used only to post tick work there, so
     * progress and track changes run on the same thread as onStartCommand.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Builds the single player and its listeners; nothing plays until a command sets a data source
     * and prepares it.
     */
    @Override
    public void onCreate() {


        //初始化播放器
        mediaPlayer = new MediaPlayer();

        //设置播放预备监听器,当音乐开始前要做的事情
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//当音乐准备好，开始播放

            //mp代表当前的播放器
            @Override
            public void onPrepared(MediaPlayer mp) {
                //开始播放音乐
                mp.start();
                // Broadcasts the duration, restarts the count from 0 and unblocks the tick.
                getTime();
                intent1.setAction(MusicService.INTENT_FILTER_CHANGE_PAUSE_PHOTO);
                sendBroadcast(intent1);
                progress=0;
                isLoading=false;
                // Only the first preparation starts the tick thread; later tracks reuse it.
                if(isJiTime==false){
                    isJiTime=true;
                    startDownLoad();
                }


            }
        });

        //错误监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                return false;
            }
        });
        //设置拖动完成监听
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {//当拖动完成的时候调用的方法。

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Lets counting resume after CHANGE_JINDU; progress already holds the target
                // second.
                isLoading=false;
            }
        });

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started through intents, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "service()");
        if (intent != null && intent.getAction() != null) {
            String act = intent.getAction();
            // Plays one URL without a track list, so the tick stops at the track's end instead of
            // advancing; isNeedTime "yes" rebroadcasts the duration.
            if(act.equals(INTENT_FILTER_PLAYORCLOSE)){
                String  musicUrl=  intent.getStringExtra("musicUrl");
                programId = intent.getStringExtra("programId");
                String isNeedTime=intent.getStringExtra("isNeedTime");
                if(isJindu==false) {
                    loadIntentSong(musicUrl);
                    prepareSong();
                    mediaPlayer.setLooping(false);
                    isJindu=true;
                }
              if(isNeedTime!=null){
                  if(isNeedTime.equals("yes")){
                      getTime();
                  }
              }
            }
            // Toggles playback. If playing, it pauses, freezes the count and broadcasts
            // CHANGE_START_PHOTO; otherwise it starts and unfreezes the count.
            if (act.equals(INTENT_FILTER_PAUSE)) {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    isLoading=true;
                    isPause=true;
                    intent1.setAction(MusicService.INTENT_FILTER_CHANGE_START_PHOTO);
                    sendBroadcast(intent1);
                }else{
                    mediaPlayer.start();
                    isLoading=false;
                    isPause=false;
                    intent1.setAction(MusicService.INTENT_FILTER_CHANGE_PAUSE_PHOTO);
                    sendBroadcast(intent1);
                }

            }
            // Starts a track from a list. It takes the URL, the index and the list entity from the
            // extras, resets the player first if a list track was already set, then prepares
            // asynchronously with counting frozen until onPrepared.
            if(act.equals(INTENT_FILTER_STOP)){
                if(isPlay){
                    mediaPlayer.reset();
                }
                isPlayOrPause=true;
                String  musicUrl=  intent.getStringExtra("musicUrl");
                programId = intent.getStringExtra("programId");
                intent.getStringExtra("isNeedTime");
                musicNum=intent.getIntExtra("musicNum", 0);
                musicPosition=intent.getIntExtra("musicPosition", 0);
                mFetalEducationLiveMusicActivityEntity = (FetalEducationLiveMusicActivityEntity)intent.getSerializableExtra("mFetalEducationLiveMusicActivityEntity");
                loadIntentSong(musicUrl);
                prepareSong();
                mediaPlayer.setLooping(false);
                intent1.setAction(MusicService.INTENT_FILTER_CHANGE_PAUSE_PHOTO);
                intent1.putExtra("numPosition", musicPosition);
                // Sent as GET_POSITION, reporting the new index as numPosition.
                intent1.setAction(MusicService.INTENT_FILTER_GET_POSITION);
                sendBroadcast(intent1);
                isLoading=true;
                isPause=false;
                isPlay=true;

            }
            if(act.equals(INTENT_FILTER_BEFORE)){
                if(isPlay){

                    // Steps back with wrap-around: in a 5-track list, index 0 becomes -1 and then
                    // 4.
                    musicPosition=musicPosition-1;
                    int toatalMusicPosition=musicPosition;
                    if(musicPosition<0){
                        toatalMusicPosition=mFetalEducationLiveMusicActivityEntity.getData().size();
                        toatalMusicPosition=toatalMusicPosition-1;
                        musicPosition=mFetalEducationLiveMusicActivityEntity.getData().size();
                        musicPosition=musicPosition-1;
                    }
                    // reset returns the player to idle, so a new data source can be set.
                    mediaPlayer.reset();
                    intent.getStringExtra("isNeedTime");
                    loadIntentSong(mFetalEducationLiveMusicActivityEntity.getData().get(toatalMusicPosition).getMusic());
                    try{
                        mediaPlayer.prepareAsync();
                    }catch(Exception e){

                    }

                    mediaPlayer.setLooping(false);
                    isLoading=true;
                    intent1.setAction(MusicService.INTENT_FILTER_GET_POSITION);
                    intent1.putExtra("numPosition", toatalMusicPosition);
                    sendBroadcast(intent1);
                }
            }
            if(act.equals(INTENT_FILTER_NEXT)){
                if(isPlay){
                    // Steps forward with wrap-around: in a 5-track list, index 4 becomes 5, which
                    // exceeds 4, so it becomes 0.
                    musicPosition++;
                    int toatalMusicPosition=musicPosition;
                    if(musicPosition>mFetalEducationLiveMusicActivityEntity.getData().size()-1){
                        toatalMusicPosition=0;
                        musicPosition=0;
                    }
                    mediaPlayer.reset();
                    intent.getStringExtra("isNeedTime");
                    loadIntentSong(mFetalEducationLiveMusicActivityEntity.getData().get(toatalMusicPosition).getMusic());
                    try{
                        mediaPlayer.prepareAsync();
                    }catch(Exception e){

                    }
                    mediaPlayer.setLooping(false);
                    isLoading=true;
                    intent1.setAction(MusicService.INTENT_FILTER_GET_POSITION);
                    intent1.putExtra("numPosition", toatalMusicPosition);
                    sendBroadcast(intent1);
                }
            }

            if(act.equals(INTENT_FILTER_CHANGE_JINDU)){
                // jindu is in milliseconds and progress is in seconds: 65400 becomes 65.
                progress=intent.getIntExtra("jindu", 0)/1000;
                seekToSpecifiedPosition(intent.getIntExtra("jindu", 0));
                // Ticking halts until the seek completes, onPrepared runs or PAUSE resumes.
                isLoading=true;

            }
            // Replies on GET_STATE_SET. While playing, state and progressPosition are removed, so
            // their absence means playing. When paused with a list, state is "pause" and
            // progressPosition holds the counted seconds. With no list and no playback nothing is
            // sent; in both sent cases the duration follows.
            if(act.equals(INTENT_FILTER_GET_STATE)){
                boolean isPlayingFlag = mediaPlayer.isPlaying();
                if(isPlayingFlag){
                    intent1.removeExtra("state");
                    intent1.removeExtra("progressPosition");
                    if(mFetalEducationLiveMusicActivityEntity!=null){
                        intent1.putExtra("nowMusicName", mFetalEducationLiveMusicActivityEntity.getData().get(musicPosition).getTitle());
                    }
                    intent1.setAction(MusicService.INTENT_FILTER_GET_STATE_SET);
                    sendBroadcast(intent1);
                    getTime();
                }else{
                    if(isPlay){
                        intent1.putExtra("nowMusicName", mFetalEducationLiveMusicActivityEntity.getData().get(musicPosition).getTitle());
                        intent1.putExtra("state", "pause");
                        intent1.putExtra("progressPosition", progress);
                        intent1.setAction(MusicService.INTENT_FILTER_GET_STATE_SET);
                        sendBroadcast(intent1);
                        getTime();
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    // 销毁服务
    @Override
    public void onDestroy() {
        // 停止音乐播放
        if (mediaPlayer != null) {
            // Clearing isJiTime first ends the tick loop and makes any tick already posted skip
            // its body, so that tick does not touch the released player.
            isJiTime=false;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
            // Static flags outlive the instance, so they are reset here for the next service
            // start.
            progress=0;
            isLoading=true;
            isPlayOrPause=false;
            isPlay=false;
            intent1.setAction(MusicService.INTENT_FILTER_CLOSE_MUSIC);
            sendBroadcast(intent1);
        }
        super.onDestroy();
    }

    /**
     * Broadcasts the player's duration in milliseconds as timesum on TIMESUM.
     */
    public void getTime(){
        intent1.putExtra("timesum", mediaPlayer.getDuration());
        intent1.setAction(MusicService.INTENT_FILTER_TIMESUM);
        sendBroadcast(intent1);
    }
    /**
     * Static so callers can ask without binding; returns false when no player exists.
     */
    public static boolean isPlaying(){
        if(mediaPlayer!=null){
        return mediaPlayer.isPlaying();
    }else{
        return false;
    }
}


    /**
     * 每秒推进一次播放进度，播放结束时切换到下一首
     */
    public void startDownLoad() {
        // The loop runs once per second. It counts only while both isLoading and isPause are
        // false: a 215000 ms track takes 215 counts before the next track loads. Each count runs
        // on the main thread through handler, like the commands that change the player.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs for the service's lifetime; onDestroy clears isJiTime to end it.
                while(isJiTime){
                    // The work is posted rather than run on this thread, so the player and the
                    // shared fields are touched only on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isJiTime is checked again because onDestroy may have run between
                            // posting and running.
                            if(isJiTime && isLoading==false){
                            if(isPause==false){
                                progress++;
                                // When progress reaches the duration in whole seconds the track
                                // ends, and progress restarts at 0 for the next track.
                                if(progress>=(mediaPlayer.getDuration()/1000)){
                                    progress=0;
                                    if(mFetalEducationLiveMusicActivityEntity==null){
                                        // Without a track list (PLAYORCLOSE) the count holds after this track.
                                        isLoading=true;
                                        return;
                                    }
                                    // Same wrap-around as NEXT: the last index is followed by 0.
                                    musicPosition++;
                                    int toatalMusicPosition=musicPosition;
                                    if(musicPosition>mFetalEducationLiveMusicActivityEntity.getData().size()-1){
                                        toatalMusicPosition=0;
                                        musicPosition=0;
                                    }
                                    mediaPlayer.reset();
                                    loadIntentSong(mFetalEducationLiveMusicActivityEntity.getData().get(toatalMusicPosition).getMusic());
                                    prepareSong();
                                    mediaPlayer.setLooping(false);
                                    isLoading = true;
                                    intent1.setAction(MusicService.INTENT_FILTER_GET_POSITION);
                                    intent1.putExtra("numPosition", toatalMusicPosition);
                                    sendBroadcast(intent1);
                                }

                                // Sent on every count; after a track change it carries 0.
                                intent1.putExtra("progress", progress);
                                intent1.setAction(MusicService.INTENT_FILTER_PROGRESS);
                                sendBroadcast(intent1);
                             }

                            }
                        }
                    });

                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /** A source that failed to load leaves the player idle, where prepareAsync throws. */
    private void prepareSong(){
        try{
            mediaPlayer.prepareAsync();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }



    /**
     * 音乐加载
     */
    public  void loadIntentSong(String songuri){
        Uri songuri1 = Uri.parse(songuri);
        try {
            // Failures are only logged; prepareSong() then leaves the idle player as it is.
            mediaPlayer.setDataSource(this, songuri1);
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
     * @param milliSeconds 精确到毫秒
     */
    public  void seekToSpecifiedPosition(int milliSeconds) {
        // The seek is asynchronous; onSeekComplete clears isLoading when it lands.
        mediaPlayer.seekTo(milliSeconds);
    }
    /**
     * 获取当前播放位置
     * @return
     */
    public static int getPosition(){
        // Returns the track's index in the list, not a time position.
        return musicPosition;
    }


    /**
     * Returns true at the first network entry in state CONNECTED, printing each entry's state and
     * type up to that point. Returns false when there is no connectivity manager, no entries or no
     * connected entry.
     */
    public boolean isNetworkAvailable(Activity activity)
    {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
        {
            return false;
        }
        else
        {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

            if (info != null)
            {
                for (int i = 0; i < info.length; i++){
                    System.out.println(i + "===状态===" + info[i].getState());
                    System.out.println(i + "===类型===" + info[i].getTypeName());
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
