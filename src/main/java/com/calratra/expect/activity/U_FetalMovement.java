/*
 * Runs a one-hour fetal movement counting session and keeps a history of past sessions. Switching
 * the toggle on binds a local service whose callback reports the seconds left; the handler shows
 * them as a countdown and switches the toggle off at zero. The plus button counts a movement only
 * if at least five minutes have passed since the last counted one. Switching off, or leaving while
 * running, saves the duration, pregnancy week and count through the DAO, reloads the list, resets
 * the display and unbinds the service. A wake lock keeps the screen bright between onStart and
 * onStop.
 */
package com.calratra.expect.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvorix.framework.app.MyActivity;
import com.calratra.expect.R;
import com.calratra.expect.account.AccountStatus;
import com.calratra.expect.bean.EnterEntity;
import com.calratra.expect.bean.U_FetalMovementEntity;
import com.calratra.expect.bean.U_FetalMovementEntityDAO;
import com.calratra.expect.bean.UserMsgEntityDAO;
import com.calratra.expect.service.U_FetalMovementLocalService;
import com.calratra.expect.util.DateUtil;
import com.calratra.expect.util.ListViewUtil;
import com.calratra.expect.util.PregnanceDateFormatUtil;
import com.calratra.expect.util.ToastUtil;
import com.calratra.expect.util.adapter.U_FetalMovementListAdapter;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.aframe.ui.BindView;

/**
 * 胎动计数器
 */
public class U_FetalMovement extends MyActivity {

    @BindView(id = R.id.common_head_tv_title_in_head)
    private TextView tvTitle;

    @BindView(id = R.id.common_head_rl_back_in_head)
    private RelativeLayout rlBack;

    @BindView(id = R.id.common_head_iv_help_in_head)
    private ImageView ivHelp;

    @BindView(id = R.id.u_fetal_movement_tb_toggle_button)
    private ToggleButton tbToggle;

    @BindView(id = R.id.u_fetal_movement_tv_time)
    private TextView tvTime;

    @BindView(id = R.id.u_fetal_movement_tv_count)
    private TextView tvCount;

    @BindView(id = R.id.u_fetal_movement_tv_alert)
    private TextView tvAlert;

    @BindView(id = R.id.u_fetal_movement_bt_plus)
    private Button btPlus;

    @BindView(id = R.id.u_fetal_movement_lv_list)
    private ListView lvList;
    
    @BindView(id = R.id.u_fetal_movement_rl_no_log)
    private RelativeLayout rlNoLog;
    
    @BindView(id = R.id.u_fetal_movement_ll_log)
    private LinearLayout llLog;
    
    private String flag;
    //计时器是否开启
    private boolean isStart = false;
    
    private EnterEntity enterEntity;
    private U_FetalMovementEntityDAO dao;
    
    /**
     * Acquired in onStart and released in onStop, so onStop relies on onStart having run first.
     */
    private PowerManager.WakeLock wakeLock;
    //临时存放是否可以算一次胎动
    private int tempTime = 3900;
    
    //绑定本地服务
    private boolean isBind = false;
    /**
     * Set in onServiceConnected and cleared on disconnect, so it can still be null when a save
     * runs; every use checks for null first.
     */
    private U_FetalMovementLocalService myLocalService;
    
    /**
     * The same connection object is passed to bindService in the toggle listener and to
     * unbindService in saveFetalMovement.
     */
    private ServiceConnection conn = new ServiceConnection() {
        
        public void onServiceConnected(ComponentName className,
                IBinder localBinder) {
            myLocalService = ((U_FetalMovementLocalService.LocalBinder) localBinder).getService();
            
            // The callback is registered before startThread so the first tick reaches the handler;
            // the seconds left travel as the message's what field.
            myLocalService.setCallback(new U_FetalMovementLocalService.ServiceCallback() {
                
                public void callback(int time) {
                    handler.sendEmptyMessage(time);
                }
            });
            
            myLocalService.startThread();
            myLocalService.myMethod();
        }
        /*
         * 与服务的连接意外中断时由系统调用
         */
        public void onServiceDisconnected(ComponentName className) {
            System.out.println("onServiceDisconnected");
            myLocalService.stopThread();
            myLocalService = null;
        }
    };
    
    private Timer timer;
    private U_FetalMovementEntity fetalMovementEntity;
    /**
     * Holds the record for the current session: the start time is set when the toggle turns on,
     * and duration, weeks and movements are set at save.
     */
    private U_FetalMovementEntity.U_FetalMovementItem item = 
    		new U_FetalMovementEntity.U_FetalMovementItem();

    private U_FetalMovementListAdapter adapter;
    /**
     * handleMessage runs on the main thread, so the service's ticks can update views; for example
     * 3599 shows as "59:59".
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            tvTime.setText(formatTimeToString(msg.what));
            
            if(msg.what == 0)
            {
                //时间到,关闭按钮
                tbToggle.setChecked(false);
            }
        }
    };
    
    /**
     * The bundle must be non-null, or getString throws NullPointerException.
     */
    public void getBundle(Bundle bundle) {
        enterEntity = AccountStatus.getAccountStatusInstance().getEnterEntity();
        flag = bundle.getString("flag");
    }

    public void init() {
        
        tvTitle.setText("胎动计数器");
        
        initList();
        
        setListener();
        
    }
    
    /**
     * Builds a new DAO, entity and adapter on each call; init calls it once and saveFetalMovement
     * calls it again to show the new row.
     */
    public void initList()
    {
        dao = new U_FetalMovementEntityDAO(this);
        List<U_FetalMovementEntity.U_FetalMovementItem> list = dao.select();
        
        // Both views are made visible first so that exactly one is hidden below, whatever the
        // state left by an earlier call.
        llLog.setVisibility(View.VISIBLE);
        rlNoLog.setVisibility(View.VISIBLE);
        
        if(list.size() == 0)
        {//无数据
        	llLog.setVisibility(View.GONE);
        }
        else
        {//有数据
        	rlNoLog.setVisibility(View.GONE);
        }
        
        fetalMovementEntity = new U_FetalMovementEntity(list);
        
        adapter = new U_FetalMovementListAdapter(this, fetalMovementEntity, lvList);
        lvList.setAdapter(adapter);
        //更新ListView的高度
		ListViewUtil.setListViewHeight(lvList);
        
        adapter.notifyDataSetChanged();
    }
    
    private void setListener()
    {
        // The toggle state is the session state: checking starts timing and unchecking saves.
        tbToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                isStart = isChecked;
                
                if(!isChecked)
                {//关闭
                	btPlus.setBackgroundResource(R.drawable.grey2_circle_corner);
                    //停止计时并保存计数
                    saveFetalMovement();
                }
                else
                {//开启
                	btPlus.setBackgroundResource(R.drawable.tools_rectangle_bt_corner_state);
                    // The start time is kept only to the hour.
                    item.setDateTime(DateUtil.timestampToString(new Date(), 
                            "yy/MM/dd HH点"));
                    //绑定service计时
                    Intent intent = new Intent(
                            U_FetalMovement.this, U_FetalMovementLocalService.class);
                    // isBind records whether binding succeeded, so unbindService is only called
                    // for a live binding.
                    isBind = bindService(intent, conn, BIND_AUTO_CREATE);
                
                }
            }
        });
        
        btPlus.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(isStart)
                {
                    // tempTime holds the seconds left at the last counted tap. It starts at 3900
                    // (3600+300), so a first tap at 60:00 (3600) gives 300 and counts. tempTime
                    // becomes 3600; a tap at 57:00 (3420) gives 180 and is rejected, while one at
                    // 55:00 (3300) gives 300 and counts.
                    if(tempTime - formatStringToTime(tvTime.getText().toString()) < 300)
                    {
                        tvAlert.setText("五分钟内的都算一次的哦！");
                        cleanTheTip();
                    }
                    else
                    {
                        // The count is read back from the view's own text, so tvCount must always
                        // hold a plain integer string.
                        tvCount.setText(Integer.valueOf(tvCount.getText().toString())+1 + "");
                        //记录当前时间
                        tempTime = formatStringToTime(tvTime.getText().toString());
                        
                        Vibrator vibrator = (Vibrator)getSystemService(
                        							VIBRATOR_SERVICE);
                        vibrator.vibrate(250);
                    }
                }
                else
                {
                    tvAlert.setText("亲，请先开始计时吧！");
                    cleanTheTip();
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
				Bundle b = new Bundle();
				b.putString("className", U_FetalMovement.class.getCanonicalName());
				intentDoActivity(U_FetalMovement.this, U_Help.class, false, b);
			}
		});
    }

    /**
     * Elapsed time is 3600 minus the seconds left; 45:30 is 2730, giving 870, stored as "14:30".
     */
    private void computDuration() {
        //set duration
        item.setDuration(formatTimeToString(3600-formatStringToTime(
                tvTime.getText().toString())));
    }
    
    /**
     * Only one clearing task runs at a time: a second tip within the 3 seconds is cleared by the
     * task already pending. timer is nulled on the UI thread, the same thread that tests it.
     */
    private void cleanTheTip()
    {
        if(timer == null)
        {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            tvAlert.setText("");
                            timer = null;
                        }
                    });
                    
                }
            }, 3*1000);
        }
    }
    
    /**
     * The item is filled and saved first, then the list is refreshed, and only then are the
     * counters reset and the service stopped. If the pregnancy date cannot be parsed, nothing is
     * saved, but the service is still stopped and unbound.
     */
    protected void saveFetalMovement()
    {
        try {
            computDuration();
            
            UserMsgEntityDAO userMsgDao =  new UserMsgEntityDAO(this);
            int[] result = PregnanceDateFormatUtil.computePregnantWeekAndDay(
                    userMsgDao.select().getSelectUseDate());
            //set weeks
            item.setWeeks("孕"+result[0]+"周"+result[1]+"天");
            
            //set movements
            item.setMovements(tvCount.getText().toString());
            
            dao.save(item);
            
            //刷新列表
            initList();
            
            // item is replaced with the last saved row, and that row is filled again in the next
            // session.
            item= dao.selectLastOne();
            //置0
            tvCount.setText("0");
            tvTime.setText("60:00");
            
            // Resetting to 3900 lets the first tap of the next session count, as traced above.
            tempTime = 3900;
            
            if(myLocalService != null)
            {
                myLocalService.stopThread();
                
            }
            
            if(isBind)
            {//解绑
                unbindService(conn);
                isBind = false;
            }
        } catch (ParseException e) {
            ToastUtil.printErr(e);
            
            if(myLocalService != null)
            {
                myLocalService.stopThread();
            }
            
            if(isBind)
            {//解绑
                unbindService(conn);
                isBind = false;
            }
        }
    }
    
    /**
     * Splits seconds into zero-padded minutes and seconds: 125 gives "02:05". Minutes are not
     * capped, so 6000 gives "100:00".
     */
    protected String formatTimeToString(int what)
    {
        return (what/60 < 10 ? "0"+what/60 : what/60) + ":"
        + (what % 60 < 10 ? "0" + what % 60 :what % 60);
    }
    
    /**
     * The inverse of formatTimeToString: "02:05" gives 125. Text without a colon throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    protected int formatStringToTime(String time)
    {
        String [] array = time.split(":");
        int m = Integer.valueOf(array[0]);
        int s = Integer.valueOf(array[1]);
        
        int sumTime = m*60 + s;
        
        return sumTime;
    }
    
    @Override
    public void requestService() {
        
    }

    @Override
    public void doCommand(String serviceName) {
       
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.u_fetal_movement);
    }
    
    @Override
    public void onTouchBack() {
        // Ticking stops before the save, so the save reads a fixed remaining time, and a session
        // still running is saved before finish closes the screen.
        super.onTouchBack();
        
        if(myLocalService != null)
        {
            myLocalService.stopThread();
        }
        
        if(isStart)
        {
            //先保存再退出
            saveFetalMovement();
        }
        
        finish();
    }
    
    @Override  
    protected void onStart() {  
        super.onStart();  
        //获取电源管理器对象  
        PowerManager pm=(PowerManager) this.getSystemService(POWER_SERVICE);
        //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag  
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
                                  PowerManager.ON_AFTER_RELEASE, "ATAAW");
        //点亮屏幕  
        wakeLock.acquire();   
    }  
  
    @Override  
    protected void onStop() {  
        super.onStop();  
        //释放  
        wakeLock.release();  
    } 
}
