/*
 * Tracks the device position. When created, it reads the last fix of each enabled location
 * provider and subscribes to its updates. Each fix is stored in static fields at once; its city,
 * province and district are filled in later by a Geocoder lookup on a new thread. The static
 * getters let any code read these values without binding. They keep their last values after the
 * service is destroyed. Binding returns a LocationBinder whose getService gives the running
 * instance.
 */
package com.mall.view.service;

import java.util.List;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.maps.model.LatLng;

/** Where the device is: the last fix of the platform's location providers and its city, province and district (Geocoder). */
public class LocationService extends Service {

	/**
	 * volatile because the listener and geocoder threads write these fields while other threads
	 * read them.
	 */
	private static volatile LatLng latLng;
	private static volatile String city, province, district;

	public class LocationBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}

	private final IBinder binder = new LocationBinder();
	private LocationManager manager;
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			update(location);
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

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The loop sits inside the try, so without location permission the first SecurityException
		// skips every remaining provider and no fix is recorded.
		try {
			for (String provider : manager.getProviders(true)) {
				update(manager.getLastKnownLocation(provider));
				// Updates at most every 60000 ms, and only after a move of 100 m.
				manager.requestLocationUpdates(provider, 60000, 100, listener);
			}
		} catch (SecurityException noPermission) {
		}
	}

	private void update(Location location) {
		if (location == null)
			return;
		// The position is updated before the place names. Until the geocode thread finishes,
		// getCity can still return the previous fix's city, or null.
		latLng = new LatLng(location.getLatitude(), location.getLongitude());
		final double lat = location.getLatitude(), lon = location.getLongitude();
		new Thread() {
			@Override
			public void run() {
				try {
					// Asks for at most one address. Any failure, such as no geocoder backend or an
					// I/O error, keeps the earlier names.
					List<Address> found = new Geocoder(LocationService.this).getFromLocation(lat, lon, 1);
					if (found != null && !found.isEmpty()) {
						city = found.get(0).getLocality();
						province = found.get(0).getAdminArea();
						district = found.get(0).getSubLocality();
					}
				} catch (Exception noGeocoder) {
				}
			}
		}.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// manager was set in onCreate, so it is non-null here.
		manager.removeUpdates(listener);
	}

	/** The last fix, or null before the first. */
	public static LatLng getLocationLatlng() {
		return latLng;
	}

	/** The city of the last fix, or null. */
	public static String getCity() {
		return city;
	}

	public static String getProvince() {
		return province;
	}

	public static String getDistrict() {
		return district;
	}
}
