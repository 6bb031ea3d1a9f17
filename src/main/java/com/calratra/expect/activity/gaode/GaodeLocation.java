/*
 * Gets one device position and then a street address for it, and reports both to the
 * LocationCallBack. location() first tries the last known network fix and then the GPS fix. Only
 * if neither exists does it register the listener for live updates on whichever provider is
 * enabled, and the first update unregisters it. onLocation reports the coordinates at once, then
 * resolves the address with Geocoder on a new thread and posts the result to the main looper.
 * stopLocation does nothing until location() has obtained the manager.
 */
package com.calratra.expect.activity.gaode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 用系统定位取得经纬度，再用 Geocoder 取得地址，结果交给 LocationCallBack。
 */
public class GaodeLocation implements LocationMap {

	private Context context;
	private LocationCallBack lc;
	private LocationManager manager;

	/**
	 * This single listener instance is what both requestLocationUpdates and removeUpdates refer
	 * to, so removal matches the registration.
	 */
	private LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Unregistering first turns the 0 ms, 0 m request into a one-shot, so later fixes do
			// not trigger repeated callbacks.
			stopLocation();
			onLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public GaodeLocation(Context context, LocationCallBack lc) {
		this.context = context;
		this.lc = lc;
	}

	@Override
	public void location() {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			// A cached network fix is preferred, and the cached GPS fix is only the fallback.
			Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last == null) {
				last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (last != null) {
				onLocation(last);
				return;
			}
			// When neither provider is enabled nothing is requested, and the callback never fires.
			if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				// Passing the main looper delivers onLocationChanged, and therefore getLocation,
				// on the main thread.
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener,
						Looper.getMainLooper());
			} else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener,
						Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限
		} catch (IllegalArgumentException e) {
			// 没有该定位方式
		}
	}

	private void onLocation(final Location location) {
		if (lc == null) {
			return;
		}
		// The coordinates go out before the address is known, and getAddress follows later from
		// the posted runnable.
		lc.getLocation(location.getLatitude(), location.getLongitude());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The address stays empty when there is no geocoder, no result or the lookup
				// throws, so getAddress is still called exactly once per fix.
				String address = "";
				try {
					if (Geocoder.isPresent()) {
						List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(
								location.getLatitude(), location.getLongitude(), 1);
						// getMaxAddressLineIndex is -1 for an address without lines, so the check
						// guards getAddressLine(0).
						if (list != null && list.size() > 0 && list.get(0).getMaxAddressLineIndex() >= 0) {
							address = list.get(0).getAddressLine(0);
						}
					}
				} catch (Exception e) {
					// 取不到地址
				}
				final String result = address;
				// Posting back to the main looper makes getAddress run on the UI thread even
				// though the lookup ran on the worker thread.
				new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						lc.getAddress(result);
					}
				});
			}
		}).start();
	}

	@Override
	public void stopLocation() {
		if (manager != null) {
			try {
				manager.removeUpdates(listener);
			} catch (Exception e) {
				// 已停止
			}
		}
	}
}
