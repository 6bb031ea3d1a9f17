/*
 * Broadcasts a no-argument conversation-state change to listeners that are held only weakly. A
 * listener that nothing else references can therefore be collected and silently dropped.
 */
package com.calratra.expect.manager;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ConversionStateManager  {
    private static ConversionStateManager conversionStateManager;
    /**
     * The keys act as a weak set, so adding the same listener twice keeps a single entry.
     */
    private WeakHashMap<ConversionStateListener, Void> mListeners = new WeakHashMap<ConversionStateListener, Void>();
    
    public static ConversionStateManager getInstance(){
        if(conversionStateManager==null){
            conversionStateManager = new ConversionStateManager();
        }
        return conversionStateManager;
    
    }

    public void addListener(ConversionStateListener listener){
        mListeners.put(listener, null);
    }
    
    public void removeListener(ConversionStateListener listener){
        mListeners.remove(listener);
    }
    
    public void conversionStateChanged(){
        questionChanged();
    }
    
    protected void questionChanged(){
       // Copies the keys first so that listeners can register or unregister during the callbacks
       // without disturbing this loop.
       ArrayList<ConversionStateListener> allListeners =
               new ArrayList<ConversionStateListener>(mListeners.keySet());

           for (ConversionStateListener aListener : allListeners) {
               aListener.onConversionStateChange();
           }
    }

    public interface ConversionStateListener {
        public abstract void onConversionStateChange();
    }
    
}
