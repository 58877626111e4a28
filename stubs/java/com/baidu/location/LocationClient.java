// Stand-in for the Baidu location SDK's LocationClient. There is no positioning here: start() reports
// to the registered listeners, on the main thread, the location that these system properties give:
// location.city, location.address, location.street. With none of them set it reports nothing.
// stop() ends the client; isStarted() tells whether it runs.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	/**
	 * The option is ignored in this stub, whereas the real client takes its positioning mode,
	 * coordinate type and scan interval from it.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	private boolean started;

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
	}

	public void start() {
		started = true;
		String city = System.getProperty("location.city");
		String address = System.getProperty("location.address");
		String street = System.getProperty("location.street");
		if (city == null && address == null && street == null) {
			return;
		}
		final BDLocation location = new BDLocation(city, address, street);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
