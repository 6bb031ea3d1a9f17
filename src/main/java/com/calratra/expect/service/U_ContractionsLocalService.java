/*
 * Counts seconds up from 0 on a background thread and passes each count to the callback that a
 * bound client registers. A client gets the instance from LocalBinder, calls setCallback, then
 * startThread, then myMethod. stopThread sets the volatile cancel flag, which each running loop
 * checks before every tick.
 */
package com.calratra.expect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;

import com.calratra.expect.util.ToastUtil;

public class U_ContractionsLocalService extends Service {
	private LocalBinder binder = new LocalBinder();
	private ServiceCallback callback;
	protected volatile boolean cancel = false;   
	/**
	 * startThread increments this. A loop launched under an older value exits at its next check,
	 * so threads from earlier starts stop.
	 */
	private volatile int generation = 0;
	
	public static interface ServiceCallback{  
	    void callback(int status);  
	}  

	public void setCallback(ServiceCallback callback) {  
		this.callback = callback;  
	}

	public class LocalBinder extends Binder {
		public U_ContractionsLocalService getService() {
			return U_ContractionsLocalService.this;
		}
	}

	@Override
	public LocalBinder onBind(Intent intent) {
		return binder;
	}


	//这个方法是可以在Activity中调用的。  
	public void myMethod(){
		final int gen = generation;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int i=0;
				// Gives up to 6000 callbacks, for i from 0 through 5999, about one second apart.
				while (i<=5999 &&!cancel && gen == generation) {
					try {
						ToastUtil.log("U_ContractionsLocalService", "U_ContractionsLocalService");
						//每秒回调一次当前秒数
						U_ContractionsLocalService.this.callback.callback(i);  
						Thread.sleep(1000);
						i++;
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
		generation++;
		cancel = false;
	}
}
