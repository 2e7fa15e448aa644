package com.zalrano.weibocamera.camera;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

/**
 * Follows the device position from the GPS and the network providers while recording is on, and
 * keeps the last fix of each for getCurrentLocation.
 */
public class LocationManager {
	private static final String TAG = "LocationManager";

	/** Told whether a GPS signal is there, to show or hide an on-screen indicator. */
	public interface Listener {
		public void showGpsOnScreenIndicator(boolean hasSignal);

		public void hideGpsOnScreenIndicator();
	}

	private final Context mContext;
	private final Listener mListener;
	private android.location.LocationManager mLocationManager;
	private boolean mRecordLocation;

	// GPS first: getCurrentLocation prefers its fix over the network one.
	private final LocationReceiver[] mLocationListeners = new LocationReceiver[] {
			new LocationReceiver(android.location.LocationManager.GPS_PROVIDER),
			new LocationReceiver(android.location.LocationManager.NETWORK_PROVIDER) };

	/**
	 * @param listener may be null
	 */
	public LocationManager(Context context, Listener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * The latest fix (GPS preferred), or null while not recording or before any fix came in.
	 */
	public Location getCurrentLocation() {
		if (!mRecordLocation) {
			return null;
		}
		for (int i = 0; i < mLocationListeners.length; i++) {
			Location l = mLocationListeners[i].current();
			if (l != null) {
				return l;
			}
		}
		Log.d(TAG, "No location received yet.");
		return null;
	}

	/**
	 * Starts (true) or stops (false) the location updates. Screens call it from onResume and
	 * onPause.
	 */
	public void recordLocation(boolean recordLocation) {
		if (mRecordLocation != recordLocation) {
			mRecordLocation = recordLocation;
			if (recordLocation) {
				startReceivingLocationUpdates();
			} else {
				stopReceivingLocationUpdates();
			}
		}
	}

	private void startReceivingLocationUpdates() {
		if (mLocationManager == null) {
			mLocationManager = (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		}
		if (mLocationManager != null) {
			for (int i = 0; i < mLocationListeners.length; i++) {
				try {
					mLocationManager.requestLocationUpdates(mLocationListeners[i].mProvider, 1000, 0F,
							mLocationListeners[i]);
				} catch (SecurityException ex) {
					Log.i(TAG, "fail to request location update, ignore", ex);
				} catch (IllegalArgumentException ex) {
					Log.d(TAG, "provider does not exist " + ex.getMessage());
				}
			}
			Log.d(TAG, "startReceivingLocationUpdates");
			if (mListener != null) {
				mListener.showGpsOnScreenIndicator(false);
			}
		}
	}

	private void stopReceivingLocationUpdates() {
		if (mLocationManager != null) {
			for (int i = 0; i < mLocationListeners.length; i++) {
				try {
					mLocationManager.removeUpdates(mLocationListeners[i]);
				} catch (Exception ex) {
					Log.i(TAG, "fail to remove location listners, ignore", ex);
				}
				mLocationListeners[i].mValid = false;
			}
			Log.d(TAG, "stopReceivingLocationUpdates");
		}
		if (mListener != null) {
			mListener.hideGpsOnScreenIndicator();
		}
	}

	/**
	 * Keeps the last fix of one provider, and drops it when the provider goes away.
	 */
	private class LocationReceiver implements LocationListener {
		final Location mLastLocation;
		final String mProvider;
		boolean mValid = false;

		public LocationReceiver(String provider) {
			mProvider = provider;
			mLastLocation = new Location(mProvider);
		}

		@Override
		public void onLocationChanged(Location newLocation) {
			// A fix at exactly 0,0 is what some devices report before they have one.
			if (newLocation.getLatitude() == 0.0 && newLocation.getLongitude() == 0.0) {
				return;
			}
			if (mListener != null && mRecordLocation
					&& android.location.LocationManager.GPS_PROVIDER.equals(mProvider)) {
				mListener.showGpsOnScreenIndicator(true);
			}
			if (!mValid) {
				Log.d(TAG, "Got first location.");
			}
			mLastLocation.set(newLocation);
			mValid = true;
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
			mValid = false;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
			case LocationProvider.TEMPORARILY_UNAVAILABLE: {
				mValid = false;
				if (mListener != null && mRecordLocation
						&& android.location.LocationManager.GPS_PROVIDER.equals(provider)) {
					mListener.showGpsOnScreenIndicator(false);
				}
				break;
			}
			}
		}

		/** A copy of the last fix, or null when there is none. */
		public Location current() {
			return mValid ? new Location(mLastLocation) : null;
		}
	}
}
