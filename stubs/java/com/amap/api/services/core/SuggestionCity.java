package com.amap.api.services.core;

// Stand-in for AMap search's suggested city, written for this project from its callers.
public class SuggestionCity {

	private final String mCityName, mCityCode, mAdCode;

	public SuggestionCity(String cityName, String cityCode, String adCode) {
		mCityName = cityName;
		mCityCode = cityCode;
		mAdCode = adCode;
	}

	public String getCityName() {
		return mCityName;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public String getAdCode() {
		return mAdCode;
	}
}
