/*
 * A home-screen card that shows a music player, loads a music list over HTTP when it is built, and
 * drives MusicService by starting it with intents that carry action strings. The previous,
 * play/pause and next buttons first check the network and MusicService's static flags, then send
 * the matching action. Tapping the rest of the card opens the full music list activity, and
 * setEntity binds an icon image and an optional web link. Because the list arrives asynchronously
 * into entitys, the play button does nothing until it has loaded, and setName reads track titles
 * from it by index.
 */
package com.calratra.expect.util.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanvorix.framework.activity.FetalEducationLiveMusicActivityEntity;
import com.lanvorix.framework.app.MyActivity;
import com.lanvorix.framework.service.MusicService;
import com.loopj.android.image.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.calratra.expect.R;
import com.calratra.expect.activity.C_WebView;
import com.calratra.expect.activity.FetalEducationLiveMusicActivity;
import com.calratra.expect.bean.DAO;
import com.calratra.expect.bean.TodayMainEntity;
import com.calratra.expect.common.HandshakeStringCallBack;
import com.calratra.expect.http.KJHttpDes;

import java.util.HashMap;

public class TodayListenMusic extends LinearLayout {
	private TextView musicName;
	private TextView musicTitle;
	/**
	 * Null until a successful response is parsed by doCommand; each later parse replaces it whole.
	 */
	FetalEducationLiveMusicActivityEntity entitys;
	private SmartImageView icon;
	/**
	 * Set true when playback is started from the play button and cleared only by setIsStart;
	 * nothing in this class reads it.
	 */
	boolean isStart = false;
	MyActivity activity;
	private TodayListenMusicCallBack callback;
	private ImageView mBefore, mPause, mNext;
	DAO dao;

	public TodayListenMusic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		// The context must be a MyActivity or this cast throws. It runs after init, but the click
		// listeners read activity only when tapped, so it is set by then.
		activity =(MyActivity) context;
	}
	public TodayListenMusic(Context context) {
		super(context);
		init();
		activity =(MyActivity) context;
	}
	private void init() {
		// Inflating with a null parent and then calling addView means the layout params on the
		// inflated root are not applied.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.today_listen_music, null);
		this.addView(view);
		icon = (SmartImageView) view.findViewById(R.id.music_icon);
		musicName = (TextView) view.findViewById(R.id.music_name);
		musicTitle = (TextView) view.findViewById(R.id.music_title);
		mBefore = (ImageView) view.findViewById(R.id.before);
		mPause = (ImageView)view.findViewById(R.id.pause);
		mNext = (ImageView) view.findViewById(R.id.next);
		// Each instance issues its own fetch during construction.
		requestService();
		dao = new DAO(getContext());
		mBefore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type","yunqi");
				MobclickAgent.onEvent(getContext(),"taijiaoyinyue_shangyishou",map);
				// Previous and next are sent only while MusicService.isPlay is true; otherwise a
				// toast is shown instead.
				if(isNetworkAvailable(activity)){
					if(MusicService.isPlay){
						Intent intent = new Intent(getContext(), MusicService.class);
						intent.setAction("intent_filter_before");
						getContext().startService(intent);
					}else{
						Toast.makeText(activity, "您还没有选择音乐哦", Toast.LENGTH_LONG).show();
					}
				}else{
						
					Toast.makeText(activity, "当前没有可用网络，请稍后再试", Toast.LENGTH_LONG).show();
				}
			}
		});
		mPause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type","yunqi");
				MobclickAgent.onEvent(getContext(),"taijiaoyinyue_bofang",map);
				if(isNetworkAvailable(activity)){
					// When isPlayOrPause is false, playback starts from the first track of the
					// loaded list; until requestService has filled entitys with at least one
					// entry, the tap does nothing.
					if(MusicService.isPlayOrPause == false){
						if(entitys == null || entitys.getData() == null || entitys.getData().isEmpty()){
							return;
						}
						Intent intent = new Intent(getContext(), MusicService.class);
						// This action, with these extras, starts the first track. For a five-entry
						// list it sends entry 0's URL, musicNum 5 and position 0, plus the whole
						// list so the service can step through it.
						intent.setAction("intent_filter_stop");
						intent.putExtra("musicUrl",entitys.getData().get(0).getMusic());
						intent.putExtra("musicNum",entitys.getData().size());
						intent.putExtra("musicPosition", 0);
						intent.putExtra("mFetalEducationLiveMusicActivityEntity",entitys);
						getContext().startService(intent);
						isStart = true;
						// Asks the host activity to show its window once playback starts.
						activity.showWindow();
					}else{
						// While the service is already playing or paused, the same button only
						// toggles pause.
						Intent intent = new Intent(getContext(), MusicService.class);
						intent.setAction("intent_filter_pause");
						getContext().startService(intent);
					}
					
				}else{
					Toast.makeText(activity, "当前没有可用网络，请稍后再试", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		mNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type","yunqi");
				MobclickAgent.onEvent(getContext(),"taijiaoyinyue_xiayishou",map);
				if(isNetworkAvailable(activity)){
					if(MusicService.isPlay){
						Intent intent = new Intent(getContext(), MusicService.class);
						intent.setAction("intent_filter_next");
						getContext().startService(intent);
					}else{
						Toast.makeText(activity, "您还没有选择音乐哦", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(activity, "当前没有可用网络，请稍后再试", Toast.LENGTH_LONG).show();
				}
				
			}
		});

		// Taps on the card outside the buttons open the list screen; buttons with their own
		// listeners handle their own taps.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type","yunqi");
				MobclickAgent.onEvent(getContext(),"taijiaoyinyue_lianjiezhiliebiao",map);
				getContext().startActivity(new Intent(getContext(), FetalEducationLiveMusicActivity.class));
			}
		});
		
		// The initial icon reflects the service state at construction; later changes are pushed in
		// by the caller through setImage.
		if (MusicService.isPlaying()) {
			mPause.setImageResource(R.drawable.index_pause720);
		} else {
			mPause.setImageResource(R.drawable.index_play720);
		}

	}

	/**
	 * A null entity is ignored. An empty icon URL keeps the current image. An empty ad URL removes
	 * the old listener and makes the icon non-clickable, so an earlier link does not stay active.
	 */
	public void setEntity(final TodayMainEntity.TodayTaskEntitiy entity) {
		if(entity!=null){
			if(!TextUtils.isEmpty(entity.getAd_ico_url())){
				icon.setImageUrl(entity.getAd_ico_url());
			}
			if(!TextUtils.isEmpty(entity.getAd_url())){
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens the ad URL in C_WebView with a header, the page's HTML title and
						// sharing enabled, and help disabled.
						Bundle bl=new Bundle();
						bl.putString("url", entity.getAd_url());
						bl.putBoolean("isNeedHelp", false);
						bl.putBoolean("isNeedHead", true);
						bl.putBoolean("isHtmlTitle", true);
						bl.putBoolean("isShare", true);
						activity.intentDoActivity(activity, C_WebView.class, false, bl);
					}
				});
			} else {
				icon.setOnClickListener(null);
				icon.setClickable(false);
			}
			
		}
	}
	public void setCallback(TodayListenMusicCallBack callback){
		this.callback = callback;
	}
	public static interface TodayListenMusicCallBack{
		
	}
	/**
	 * Takes an index into the loaded list; while the list has not loaded yet, the call is ignored.
	 */
	public void setName(int name) {
		if(entitys!=null){
			musicName.setText(entitys.getData().get(name).getTitle());
		}	
	}
	public void setImage(int image){
		mPause.setImageResource(image);
	}
	public void setTitle(String title){
		musicTitle.setText(title);
	}

	public void setIsStart() {
		isStart = false;
	}

	public void requestService(){
		KJHttpDes http=new KJHttpDes(getContext());
		http.urlGet("http://open.api.example/app/app/home/music?&flag=simple",  new HandshakeStringCallBack(getContext(),false) {

			@Override
			public void onHandshakeSuccess(String data,int state, String msg) {
				// Only a positive state is parsed; any other state leaves entitys as it was.
				if(state > 0){
					doCommand(data);
				}	
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request falls back to the base handling and leaves entitys unchanged.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	public void doCommand(String data){
		// Null data keeps the previously loaded list.
		if(data!=null){
			Gson gson = new Gson();
			entitys = gson.fromJson(data, FetalEducationLiveMusicActivityEntity.class);
		}	
	}
	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when there is no
	 * connectivity manager, no network info, or nothing connected. It uses the application
	 * context, not the activity.
	 */
	public boolean isNetworkAvailable(Activity activity) {  
        Context context = activity.getApplicationContext();  
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivityManager == null) {  
            return false;  
        } else {  
            // 获取NetworkInfo对象  
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();  
  
            if (networkInfo != null && networkInfo.length > 0) {  
                for (int i = 0; i < networkInfo.length; i++) {  
                    // Logs the state and type name of each network it checks.
                    System.out.println(i + "===状态===" + networkInfo[i].getState());  
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());  
                    // 判断当前网络状态是否为连接状态  
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {  
                        return true;  
                    }  
                }  
            }  
        }  
        return false;  
    }  
}
