/*
 * Singleton that tells every registered listener that an offline event happened. It keeps
 * listeners in a strongly held list until they are removed or the list is cleared.
 */
package com.calratra.expect.manager;

import android.util.Log;

import java.util.ArrayList;

public class OffLineRedPointManager {
    private static OffLineRedPointManager instance;
    /**
     * Duplicates are allowed; each extra add means one extra call per update.
     */
    private ArrayList<OfflintRedPointListener> mListeners = new ArrayList<OfflintRedPointListener>();

    private OffLineRedPointManager() {
    }

    public static OffLineRedPointManager getInstance() {
        if (instance == null) {
            instance = new OffLineRedPointManager();
        }
        return instance;
    }

    public void addListener(OfflintRedPointListener listener) {
        mListeners.add(listener);
    }
    
    public void removeListener(OfflintRedPointListener listener){
        mListeners.remove(listener);
    }
    
    public void removeAllListener(){
        mListeners.clear();
        Log.d("HomePagerContentManager", "clear : size :"+mListeners.size());
    }
    
    public void updateOfflineRedPoint(){
    	// With no listeners nothing happens. Otherwise callbacks run in registration order on the
    	// caller's thread.
    	if(mListeners!=null&&mListeners.size()>0){
	        for(OfflintRedPointListener aListener:mListeners){
	            aListener.onOffline();
	        }
    	}
    }
    
    public interface OfflintRedPointListener{
        public abstract void onOffline();
    }
}
