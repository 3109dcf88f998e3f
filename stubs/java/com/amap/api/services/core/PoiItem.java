package com.amap.api.services.core;

// Stand-in for AMap search's place, written for this project from its callers: it prints as its name.
public class PoiItem {

	private final String mTitle;

	public PoiItem(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	@Override
	public String toString() {
		return mTitle;
	}
}
