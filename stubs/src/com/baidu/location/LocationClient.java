// Stand-in for the Baidu location SDK (a device's location service), which can't be had here:
// start() reports the fix set in the app's manifest meta-data "LOCATION_FIX"
// ("latitude,longitude,city,address") to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		final BDLocation location = readFix();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : listeners) {
					if (started) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readFix() {
		try {
			String fix = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("LOCATION_FIX");
			String[] parts = fix.split(",", 4);
			return new BDLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
					parts[2], parts[3]);
		} catch (Exception e) {
			return null;
		}
	}
}
