/*
 * Times contractions. Turning the toggle on starts a new record with its start time and binds a
 * local counting service. The service's per-second callback reaches the UI through a Handler that
 * shows mm:ss. Turning the toggle off, or reaching the display limit, saves the shown duration
 * through the DAO, reloads the list, and stops and unbinds the service. A wake lock taken in
 * onStart and released in onStop keeps the screen lit while the activity is visible.
 */
package com.calratra.expect.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.bean.U_ContractionsEntity;
import com.calratra.expect.bean.U_ContractionsEntityDAO;
import com.calratra.expect.service.U_ContractionsLocalService;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.ListViewUtil;
import com.calratra.expect.util.adapter.U_ContrationsListAdapter;

import java.util.Date;
import java.util.List;

import org.kymjs.aframe.ui.BindView;

/**
 * 宫缩计数器
 */
public class U_Contractions extends MyActivity {
	
	@Override
	public void getBundle(Bundle bundle) {
		flag = bundle.getString("flag");
	}
	
	private U_ContractionsLocalService myLocalService;  
	@BindView(id=R.id.common_head_tv_title_in_head)
	private TextView tvTitle;//头部标题
	@BindView(id=R.id.common_head_rl_back_in_head)
	private RelativeLayout rlBack;//返回键
	@BindView(id=R.id.common_head_iv_help_in_head)
	private ImageView ivHelp;//帮助
	@BindView(id=R.id.u_contractions_tv_time)
	private TextView tvTime;//显示时间
	@BindView(id=R.id.u_contractions_tb_toggle_button)
	private ToggleButton tbToggle;//开始键
	@BindView(id=R.id.u_contractions_rl_no_log)
	private RelativeLayout rlNoLog;//无记录
	@BindView(id=R.id.u_contractions_ll_log)
	private LinearLayout llLog;//记录
	@BindView(id=R.id.u_contractions_lv_list)
	private ListView lvList;
	private List<U_ContractionsEntity.U_ContractionsItem> contractionsItems;//计时器信息类
	private U_ContractionsEntityDAO dao;//宫缩技术数据库操作类
	protected boolean isStart;//判断是否开始
	private String flag;
	@Override
	public void init() {
		tvTitle.setText("宫缩计数器");
		dao=new U_ContractionsEntityDAO(this);
		initList();
		setListener();
	}
	/**
	 * 初始化数据列表
	 */
	public void initList(){
		// Called from init and after every save, so the list and the empty-state panel follow the
		// database. Both panels are first made visible and then one is hidden: saved rows hide
		// rlNoLog, and no rows hide llLog.
		contractionsItems=dao.select();
		rlNoLog.setVisibility(View.VISIBLE);
		llLog.setVisibility(View.VISIBLE);
		if(contractionsItems.size()!=0){
			rlNoLog.setVisibility(View.GONE);
		}else{
			llLog.setVisibility(View.GONE);
		}
		U_ContrationsListAdapter adapter=new U_ContrationsListAdapter(this,contractionsItems,lvList);
		lvList.setAdapter(adapter);
		ListViewUtil.setListViewHeight(lvList);
	}
	private void setListener() {
		tbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isStart=isChecked;
				if(isChecked){
					// Each start creates a fresh item, so each save writes a new record. The start
					// time is taken when the toggle turns on, before the service connects and
					// starts counting.
					item=new U_ContractionsEntity.U_ContractionsItem();
					item.setStartTime(DateUtil.timestampToString(new Date(),"yy/MM/dd   HH:mm:ss"));
					Intent intent =new Intent(U_Contractions.this,U_ContractionsLocalService.class);
					// isBind records whether binding succeeded, so the save and destroy paths only
					// unbind a live connection. Counting starts in onServiceConnected, not here.
					isBind=bindService(intent, conn, Context.BIND_AUTO_CREATE);
				}else{
					saveContractionsData();
				}
			}
		});
		rlBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onTouchBack();				
			}
		});
		ivHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("className", U_Contractions.class.getCanonicalName());
				intentDoActivity(U_Contractions.this, U_Help.class,false,bundle);
				
			}
		});
	}
	protected void saveContractionsData() {
		// The saved duration is the text on screen, an mm:ss string such as "02:05", not a number
		// of seconds, so it must be read before tvTime is reset below.
		item.setDuration(tvTime.getText().toString());
		dao.save(item);
		initList();
		tvTime.setText("00:00");
		// Unbind only if bindService succeeded; unbinding an unbound connection throws
		// IllegalArgumentException.
		if(myLocalService!=null){
			myLocalService.stopThread();  
		}
		if(isBind){
			unbindService(conn);
			isBind=false;
		}
		
	}
	@Override
	public void requestService() {

	}

	@Override
	public void doCommand(String data) {

	}

	@Override
	public void setRootView() {
		 setContentView(R.layout.u_contractions);
	}
	@Override
	public void onTouchBack() {
		super.onTouchBack();
		finish();
	}
	private  Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The service passes the elapsed seconds as the message's what code. 5999 seconds is
			// 99:59, the last value that fits two minute digits. On the next tick the service is
			// stopped and setChecked(false) fires the toggle listener, which saves while tvTime
			// still shows 99:59 and only then is reset.
			int time=msg.what;
			if(time<=5999){
				tvTime.setText(formatTimeToString(time));
			}else{
				myLocalService.stopSelf();  
				tbToggle.setChecked(false);
				tvTime.setText("00:00");
			}
		}
		
	};
	/**
	 * 将秒数转换成分秒字符串
	 */
	protected String formatTimeToString(int what) {
		
		// Worked example: 125 gives 125/60 = 2 and 125%60 = 5, each padded to two digits, so
		// "02:05".
		return new StringBuilder()
		.append(what/60<10?"0"+(what/60):(what/60)).append(":")
		.append(what%60<10?"0"+(what%60):(what%60)).toString();
	}
	private PowerManager.WakeLock wakeLock;//声明一个 PowerManager.WakeLock 对象
	@Override  
    protected void onStart() {  
        super.onStart();  
         PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE); 
        // A new lock is created on each onStart and released in onStop, so acquire and release
        // stay paired across visibility changes. ON_AFTER_RELEASE keeps the screen lit briefly
        // after release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "ATAAW");  
        //点亮屏幕 
        wakeLock.acquire();//屏幕常亮
    }
	 @Override  
	    protected void onStop() {  
	        super.onStop();  
	        wakeLock.release();//注意页面结束要关闭屏幕唤醒
	    } 
	 @Override
	    protected void onDestroy() {
	        // Leaving while the timer runs stops and unbinds the service without saving, so the
	        // running item is dropped.
	        if(myLocalService!=null){
	            myLocalService.stopThread();
	        }
	        if(isBind){
	            unbindService(conn);
	            isBind=false;
	        }
	        super.onDestroy();
	    }
	 
	private boolean isBind=false;//是否绑定
		private ServiceConnection conn = new ServiceConnection() {  

		    @Override  
		    public void onServiceConnected(ComponentName className, IBinder iBinder) {  
		        // The cast holds only for a service whose binder is
		        // U_ContractionsLocalService.LocalBinder.
		        myLocalService = ((U_ContractionsLocalService.LocalBinder) iBinder).getService();  
		        myLocalService.setCallback(new U_ContractionsLocalService.ServiceCallback(){
					@Override
					public void callback(int time) {
						// Routed through the Handler so the TextView is updated on the thread that
						// created the Handler, which is the activity's thread because the field is
						// initialised with the activity.
						handler.sendEmptyMessage(time);
					}
		        });
		        myLocalService.startThread();  
		        myLocalService.myMethod();  
		    }  
		    @Override  
		    public void onServiceDisconnected(ComponentName className) {  
		        System.out.println("onServiceDisconnected");  
		        myLocalService.stopThread();  
		        myLocalService = null;  
		    } 
		    
		}; 
		/**
		 * This initial instance is replaced every time the toggle turns on.
		 */
		protected U_ContractionsEntity.U_ContractionsItem item=new U_ContractionsEntity.U_ContractionsItem();;
}
