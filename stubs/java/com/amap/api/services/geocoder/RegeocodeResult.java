package com.amap.api.services.geocoder;

// Stand-in for AMap's reverse-geocode result, written for this project from its callers.
public class RegeocodeResult {

	private final RegeocodeAddress mAddress;

	RegeocodeResult(RegeocodeAddress address) {
		mAddress = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return mAddress;
	}
}
