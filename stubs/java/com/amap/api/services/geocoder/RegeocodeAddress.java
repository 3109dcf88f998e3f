package com.amap.api.services.geocoder;

// Stand-in for AMap's reverse-geocoded address, written for this project from its callers.
public class RegeocodeAddress {

	private final String mFormatAddress;

	RegeocodeAddress(String formatAddress) {
		mFormatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return mFormatAddress;
	}
}
