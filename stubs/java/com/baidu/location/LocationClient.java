// Stand-in for the Baidu location SDK (com.baidu.location): hands on to Android's LocationManager.
// start() and requestLocation() take the newest last known fix of any provider, add the address
// Geocoder finds for it, and give it to every registered listener on the main thread. Without
// any fix the listeners are not called.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	/**
	 * Ignores the option, so this stub locates once per start or requestLocation call, unlike the
	 * Baidu SDK, which keeps delivering fixes at the option's scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		if (last == null) {
			return;
		}
		final BDLocation bdLocation = new BDLocation();
		bdLocation.latitude = last.getLatitude();
		bdLocation.longitude = last.getLongitude();
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(),
					last.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				bdLocation.addrStr = address.getAddressLine(0);
				bdLocation.city = address.getLocality();
				bdLocation.street = address.getThoroughfare();
				bdLocation.streetNumber = address.getSubThoroughfare();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(bdLocation);
				}
			}
		});
	}
}
