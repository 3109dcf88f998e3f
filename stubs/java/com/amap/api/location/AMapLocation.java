/*
 * Keeps place-name fields on a Location; getAddress joins them without separators, and a null
 * field appears as "null".
 */
package com.amap.api.location;

import android.location.Location;

// Stand-in for AMap's location fix, written for this project from its callers.
public class AMapLocation extends Location {

	private final String mProvince, mCity, mDistrict, mRoad, mStreet, mPoiName, mAdCode;

	AMapLocation(String provider, String province, String city, String district, String road, String street,
			String poiName, String adCode) {
		super(provider);
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mRoad = road;
		mStreet = street;
		mPoiName = poiName;
		mAdCode = adCode;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getRoad() {
		return mRoad;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getPoiName() {
		return mPoiName;
	}

	public String getAdCode() {
		return mAdCode;
	}

	public String getAddress() {
		return mProvince + mCity + mDistrict + mRoad + mStreet + mPoiName;
	}
}
