package com.amap.api.services.geocoder;

/*
 * Stand-in for AMap's geocoder, written for this project from its callers. No map server is
 * reachable, so the address is written from the query's coordinates and radius, and delivered on
 * the main thread.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeocodeSearch {

	public static final String AMAP = "amap";

	private OnGeocodeSearchListener mListener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(String.format(Locale.US,
				"北纬%.6f 东经%.6f %d米内", query.mPoint.getLatitude(), query.mPoint.getLongitude(), (int) query.mRadius)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onRegeocodeSearched(result, 0);
			}
		});
	}
}
