/*
 * Counts steps in the background. onCreate attaches a StepDetectot listener to the accelerometer
 * and takes a wake lock. A STARTNUM start command launches one polling thread that broadcasts the
 * count held in StepDetectot.CURRENT_SETP. ACTIVITY_PAUSE toggles listening through the shared
 * static PAUSE flag and announces each change by broadcast. onDestroy stops the poller, detaches
 * the listener and releases the wake lock.
 */
package com.lanvorix.framework.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.Calendar;

import org.kymjs.aframe.utils.StringUtils;

public class StepCounterService extends Service {

	private SensorManager mSensorManager;
	private StepDetectot mStepDetectot;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Last count read by the poll thread; the poll loop also stops once this reaches 20000.
	 */
	int countStep;
	/**
	 * Volatile so the poll thread sees the false that onDestroy writes on the main thread.
	 */
	private volatile boolean mPolling;
	private Thread mPollThread;

	public static final String STARTNUM = "startnum";
	public static final String ENOUGH = "enough";
	public static final String ACTIVITY_BUNUM = "activity_bunum";
	public static final String ACTIVITY_PAUSE = "activity_pause";
	public static final String CHANGE_STATE_START = "change_state_start";
	public static final String CHANGE_STATE_PAUSE = "change_state_pause";
	/**
	 * Static flags read by other components: FLAG is true from onCreate until onDestroy, and PAUSE
	 * is true while listening is paused.
	 */
	public static boolean FLAG = false;
	public static boolean PAUSE = false;
	public static boolean SHIFOU = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FLAG = true;
		mStepDetectot = new StepDetectot(StepCounterService.this);
		mSensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		// A rate of 0 is SensorManager.SENSOR_DELAY_FASTEST, the highest delivery rate.
		mSensorManager.registerListener(mStepDetectot,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Acquiring turns the screen on and keeps it on, dimmed, until the lock is released in
        // onDestroy.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK, "s");
        mWakeLock.acquire();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		// A service restarted by the system can receive a null intent; the action then stays null
		// and no branch runs.
		if (null != intent) {
			action = intent.getAction();
		}
		if (!StringUtils.isEmpty(action)) {
			if (action.equals(STARTNUM)) {
				startDownLoad();
			}
			if (action.equals(ACTIVITY_PAUSE)) {
				// The first ACTIVITY_PAUSE detaches the listener, broadcasts CHANGE_STATE_PAUSE
				// and stops the service; when PAUSE is already true, the listener is attached
				// again and CHANGE_STATE_START is broadcast.
				if (!PAUSE) {
					PAUSE = true;
					if (mStepDetectot != null) {
						mSensorManager.unregisterListener(mStepDetectot);
						Intent change = new Intent();
						change.setAction(CHANGE_STATE_PAUSE);
						sendBroadcast(change);
						stopSelf();
					}
				} else {
					PAUSE = false;
					mSensorManager.registerListener(mStepDetectot,
							mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 0);
					Intent change = new Intent();
					change.setAction(CHANGE_STATE_START);
					sendBroadcast(change);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FLAG = false;
		PAUSE = false;
		mPolling = false;
		if (mPollThread != null) {
			mPollThread.interrupt();
		}
		if (mStepDetectot != null) {
			mSensorManager.unregisterListener(mStepDetectot);
		}
		if(mWakeLock != null){
			mWakeLock.release();
		}
	}
	/**
	 * Returns StepDetectot.CURRENT_SETP as it stands; being static, the poll thread can call it
	 * without an instance.
	 */
	public static  int countStep() {
		if(StepDetectot.CURRENT_SETP%2==0){
			int step = StepDetectot.CURRENT_SETP;
		}else{
			int step = StepDetectot.CURRENT_SETP+1;
		}
		return StepDetectot.CURRENT_SETP;
	}
	public void startDownLoad() {
		// Only one polling thread runs at a time; it stops when the service is destroyed.
		if (mPollThread != null && mPollThread.isAlive()) {
			return;
		}
		// Set before the thread starts so its first loop check passes; onDestroy clears it to end
		// the loop.
		mPolling = true;
		mPollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls every 300 ms and broadcasts the count until it reaches 20000 or the service stops.
				boolean enoughSent = false;
				long lastMidnight = 0;
				while (mPolling && countStep < 20000) {
					countStep = StepCounterService.countStep();
					// ENOUGH is sent once, on the first poll that sees at least 4000.
					if(!enoughSent && countStep >= 4000){
						enoughSent = true;
						Intent intent = new Intent();
						intent.setAction(ENOUGH);
						sendBroadcast(intent);
					}
					Intent stepIntent = new Intent();
					stepIntent.putExtra("num", countStep);
					stepIntent.setAction(ACTIVITY_BUNUM);
					sendBroadcast(stepIntent);
					try {
						// An interrupt from onDestroy ends the sleep early; the loop then sees
						// mPolling false and exits.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		            // Today's local midnight is compared with the one seen on the previous poll, so
		            // the count resets on the first poll after midnight.
		            Calendar cal = Calendar.getInstance();
		            cal.setTimeInMillis(System.currentTimeMillis());  
		            cal.set(Calendar.HOUR_OF_DAY, 0);  
		            cal.set(Calendar.MINUTE, 0);  
		            cal.set(Calendar.SECOND, 0);  
		            cal.set(Calendar.MILLISECOND, 0);
		            long today = cal.getTimeInMillis();  
		            // Example: a poll at 23:59:59.9 stores that day's midnight, and the next poll
		            // at 00:00:00.2 computes the following midnight, so CURRENT_SETP is zeroed and
		            // ENOUGH can be sent again. A lastMidnight of 0 marks the first poll, which
		            // never resets.
		            if (lastMidnight != 0 && today != lastMidnight){
		            	StepDetectot.CURRENT_SETP = 0;
		            	enoughSent = false;
		            }
		            lastMidnight = today;
				}
			}
		});
		mPollThread.start();
	}

}
