package com.amap.api.services.core;

// Stand-in for AMap search's coordinate, written for this project from its callers.
public class LatLonPoint {

	private final double mLatitude, mLongitude;

	public LatLonPoint(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
