/*
 * Singleton that relays an other-device-login signal to listeners kept in a strongly held list.
 * Callbacks run synchronously, in registration order, when updateOtherDeviceLogin is called.
 */
package com.calratra.expect.manager;

import android.util.Log;

import java.util.ArrayList;

public class OtherDeviceLoginManager {
    private static OtherDeviceLoginManager instance;
    private ArrayList<OtherDeviceLoginListener> mListeners = new ArrayList<OtherDeviceLoginListener>();

    private OtherDeviceLoginManager() {
    }

    public static OtherDeviceLoginManager getInstance() {
        if (instance == null) {
            instance = new OtherDeviceLoginManager();
        }
        return instance;
    }

    public void addListener(OtherDeviceLoginListener listener) {
        mListeners.add(listener);
    }
    
    public void removeListener(OtherDeviceLoginListener listener){
        mListeners.remove(listener);
    }
    
    public void removeAllListener(){
        mListeners.clear();
        Log.d("HomePagerContentManager", "clear : size :"+mListeners.size());
    }
    
    public void updateOtherDeviceLogin(){
        // Listeners must not change the list while being notified, since this loop walks it
        // directly.
        for(OtherDeviceLoginListener aListener:mListeners){
            aListener.onOtherDeviceLogin();
        }
    }
    
    /**
     * Returns the live list itself, so changes made through it affect which listeners get
     * notified.
     */
    public ArrayList<OtherDeviceLoginListener> getListeners() {
		return mListeners;
	}

    public interface OtherDeviceLoginListener{
        public abstract void onOtherDeviceLogin();
    }
}
