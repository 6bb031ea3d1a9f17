/* Stand-in for the Baidu location client: no location device here; start()/requestLocation() answer the
   listeners on the main thread with a BDLocation holding no fix (TypeCriteriaException, city null). Not the library's code. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;
    /** The queued result; further requests before it is delivered add nothing. */
    private Runnable pendingTask;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts the client; one no-fix result follows. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        queueResult();
    }

    public synchronized void stop() {
        started = false;
        pendingTask = null;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Returns 0 when a result will follow, 1 when the client is not started. */
    public synchronized int requestLocation() {
        if (!started) {
            return 1;
        }
        queueResult();
        return 0;
    }

    private void queueResult() {
        if (pendingTask != null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                deliver(this);
            }
        };
        pendingTask = task;
        new Handler(Looper.getMainLooper()).post(task);
    }

    private void deliver(Runnable task) {
        List<BDLocationListener> targets;
        synchronized (this) {
            if (task != pendingTask || !started) {
                return;
            }
            pendingTask = null;
            targets = new ArrayList<BDLocationListener>(listeners);
        }
        BDLocation noFix = new BDLocation(BDLocation.TypeCriteriaException, null);
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(noFix);
        }
    }
}
