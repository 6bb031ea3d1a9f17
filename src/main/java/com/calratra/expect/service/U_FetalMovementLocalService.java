/*
 * Counts down once a second from 3600 to 0 on a background thread and passes the remaining seconds
 * to the callback that a bound client registers. A client gets the instance from LocalBinder and
 * sets the callback before calling myMethod. stopThread and startThread set or clear the volatile
 * cancel flag that the loop checks before each tick.
 */
package com.calratra.expect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;

import com.calratra.expect.util.ToastUtil;

public class U_FetalMovementLocalService extends Service {
	private LocalBinder binder = new LocalBinder();
	private ServiceCallback callback;
	protected volatile boolean cancel = false;   
	public static interface ServiceCallback{  
		void callback(int status);  
	}  

	public void setCallback(ServiceCallback callback) {  
		this.callback = callback;  
	}

	public class LocalBinder extends Binder {
		public U_FetalMovementLocalService getService() {
			return U_FetalMovementLocalService.this;
		}
	}

	@Override
	public LocalBinder onBind(Intent intent) {
		return binder;
	}


	//这个方法是可以在Activity中调用的。  
	public void myMethod(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//从3600秒开始倒计时
				int i=3600;
				// Both ends are inclusive, so an uncancelled run makes 3601 callbacks, and the
				// last one reports 0.
				while (i>=0&&!cancel) {
					//1秒倒计时
					try {
						ToastUtil.log("U_FetalMovementLocalService", "U_FetalMovementLocalService");
	
						//每秒回调一次剩余秒数
						U_FetalMovementLocalService.this.callback.callback(i);
						Thread.sleep(1000);
						i--;
					} catch (InterruptedException e) {
						ToastUtil.printErr(e);
					}
				}
			}
		}).start();


	}

	public void stopThread() {
		cancel = true;
	}

	public void startThread() {
		cancel = false;
	}
}
