package com.amap.api.location;

/*
 * Stand-in for AMap's location manager, written for this project from its callers. There is no
 * positioning device here: the fix comes from the system property "amap.location"
 * ("lat,lng,province,city,district,road,street,poiName,adCode") and is delivered on the main
 * thread right away and then every minTime ms until removeUpdates or destroy.
 */

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final String DEFAULT = "30.274084,120.155070,浙江省,杭州市,西湖区,,文三路,,330106";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> mUpdates = new HashMap<>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable update = new Runnable() {
			@Override
			public void run() {
				mHandler.postDelayed(this, minTime);
				listener.onLocationChanged(fix(provider));
			}
		};
		mUpdates.put(listener, update);
		mHandler.post(update);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable update = mUpdates.remove(listener);
		if (update != null) {
			mHandler.removeCallbacks(update);
		}
	}

	public void destroy() {
		for (Runnable update : mUpdates.values()) {
			mHandler.removeCallbacks(update);
		}
		mUpdates.clear();
	}

	private static AMapLocation fix(String provider) {
		String[] p = (System.getProperty("amap.location", DEFAULT) + ",,,,,,,,").split(",", -1);
		AMapLocation location = new AMapLocation(provider, p[2], p[3], p[4], p[5], p[6], p[7], p[8]);
		location.setLatitude(Double.parseDouble(p[0].trim()));
		location.setLongitude(Double.parseDouble(p[1].trim()));
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("desc", location.getAddress());
		location.setExtras(extras);
		return location;
	}
}
