package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

// Stand-in for AMap's reverse-geocode query, written for this project from its callers.
public class RegeocodeQuery {

	final LatLonPoint mPoint;
	final float mRadius;

	public RegeocodeQuery(LatLonPoint point, float radius, String type) {
		mPoint = point;
		mRadius = radius;
	}
}
