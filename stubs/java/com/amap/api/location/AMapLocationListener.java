package com.amap.api.location;

import android.location.LocationListener;

// Stand-in for AMap's location listener, written for this project from its callers.
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
