/*
 * Singleton that sends a home-page content update to listeners kept in a strongly held list. Each
 * listener stays registered until it is removed or the list is cleared.
 */
package com.calratra.expect.manager;

import android.util.Log;

import java.util.ArrayList;

public class HomePagerContentManager {
    private static HomePagerContentManager pagerContentManager;
    /**
     * A list, not a set: a listener added twice is called twice per update and needs two removals.
     */
    private ArrayList<PagerContentUpdateListener> mListeners = new ArrayList<PagerContentUpdateListener>();

    private HomePagerContentManager() {
    }

    public static HomePagerContentManager getInstance() {
        if (pagerContentManager == null) {
            pagerContentManager = new HomePagerContentManager();
        }
        return pagerContentManager;
    }

    public void addListener(PagerContentUpdateListener listener) {
        mListeners.add(listener);
    }
    
    public void removeListener(PagerContentUpdateListener listener){
        mListeners.remove(listener);
    }
    
    public void removeAllListener(){
        mListeners.clear();
        Log.d("HomePagerContentManager", "clear : size :"+mListeners.size());
    }
    
    public void updateHomeContent(){
        Log.d("HomePagerContentManager", "updateHomeContent");
        Log.d("HomePagerContentManager", "size :"+mListeners.size());
        // Walks the live list, so a listener must not add or remove listeners from inside its
        // callback.
        for(PagerContentUpdateListener aListener:mListeners){
            aListener.onPagerContentUpdate();
        }
    }
    
    public interface PagerContentUpdateListener{
        public abstract void onPagerContentUpdate();
    }
}
