/* Stand-in for the Baidu location client. Like the SDK on a device, start()/requestLocation() take the
   device's last known position from the system (network, then GPS) and ask Baidu's geocoder service
   (http://api.map.baidu.com/geocoder/v2/) for its city; the listeners get the result on the main
   thread. A device with no position, or an app not allowed to read it, gets a BDLocation with no fix
   (TypeCriteriaException, city null). Not the library's code. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;
    /** The queued result; further requests before it is delivered add nothing. */
    private Runnable pendingTask;

    public LocationClient(Context context) {
        this.context = context;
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

    /** Starts the client; one result follows. */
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
        final Location where = lastKnown();
        final Runnable[] self = new Runnable[1];
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final BDLocation result = where == null
                        ? new BDLocation(BDLocation.TypeCriteriaException, null)
                        : new BDLocation(BDLocation.TypeNetWorkLocation, cityOf(where));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(self[0], result);
                    }
                });
            }
        };
        self[0] = task;
        pendingTask = task;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    private Location lastKnown() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return l != null ? l : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            return null; // no location service, or the app may not read the position
        }
    }

    /** The city of a position from the geocoder service, or null. */
    private static String cityOf(Location where) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.map.baidu.com/geocoder/v2/?location="
                    + where.getLatitude() + "," + where.getLongitude() + "&output=json").openConnection();
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            in.close();
            String city = new JSONObject(out.toString("UTF-8")).getJSONObject("result")
                    .getJSONObject("addressComponent").optString("city");
            return city.length() == 0 ? null : city;
        } catch (Exception e) {
            return null;
        }
    }

    private void deliver(Runnable task, BDLocation result) {
        List<BDLocationListener> targets;
        synchronized (this) {
            if (task != pendingTask || !started) {
                return;
            }
            pendingTask = null;
            targets = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener listener : targets) {
            listener.onReceiveLocation(result);
        }
    }
}
