/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. It takes the
 * device's position from Android's own LocationManager: on start() it hands on the newest last
 * known location, then the updates of the providers the mode allows (one fix only when the scan
 * span is below 1000 ms). With setIsNeedAddress(true) the address comes from android.location.Geocoder
 * when the device has one. Listeners are called on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Hands the device's position fixes to the registered listeners. */
public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
			if (option.scanSpan < 1000)
				stop();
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

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started || manager == null)
			return;
		started = true;
		List<String> providers = new ArrayList<String>();
		if (option.mode != LocationClientOption.LocationMode.Battery_Saving)
			providers.add(LocationManager.GPS_PROVIDER);
		if (option.mode != LocationClientOption.LocationMode.Device_Sensors)
			providers.add(LocationManager.NETWORK_PROVIDER);
		Location last = null;
		try {
			for (String p : providers) {
				Location l = manager.getAllProviders().contains(p) ? manager.getLastKnownLocation(p) : null;
				if (l != null && (last == null || l.getTime() > last.getTime()))
					last = l;
				if (manager.isProviderEnabled(p))
					manager.requestLocationUpdates(p, Math.max(option.scanSpan, 1000), 0, updates, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (last != null)
			deliver(last);
	}

	public void stop() {
		started = false;
		if (manager != null)
			manager.removeUpdates(updates);
	}

	/** Looks up the address off the main thread when asked to, then calls the listeners on it. */
	private void deliver(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String addr = option.needAddress ? address(location) : null;
				final BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), addr);
				main.post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener l : listeners)
							l.onReceiveLocation(fix);
					}
				});
			}
		}).start();
	}

	private String address(Location location) {
		if (!Geocoder.isPresent())
			return null;
		try {
			List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list == null || list.isEmpty())
				return null;
			Address a = list.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
				sb.append(a.getAddressLine(i));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
