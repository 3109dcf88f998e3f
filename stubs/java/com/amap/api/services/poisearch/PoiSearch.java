package com.amap.api.services.poisearch;

/*
 * Stand-in for AMap's place search, written for this project from its callers. No map server is
 * reachable, so it answers from the query: one place per 100 m of the bound's radius, named from
 * the keyword, the types in turn and a number, paged by the query and delivered on the main thread.
 */

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	private final Query mQuery;
	private SearchBound mBound;
	private OnPoiSearchListener mListener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {

		private final String mKeyword, mType;
		private int mPageSize = 20, mPageNum;

		public Query(String keyword, String type, String city) {
			mKeyword = keyword;
			mType = type;
		}

		public void setPageSize(int pageSize) {
			mPageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			mPageNum = pageNum;
		}
	}

	public static class SearchBound {

		private final int mRadius;

		public SearchBound(LatLonPoint center, int radius) {
			mRadius = radius;
		}
	}

	public PoiSearch(Context context, Query query) {
		mQuery = query;
	}

	public void setBound(SearchBound bound) {
		mBound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		mListener = listener;
	}

	public void searchPOIAsyn() {
		int total = mBound == null ? mQuery.mPageSize : mBound.mRadius / 100;
		String[] types = mQuery.mType.split("\\|");
		ArrayList<PoiItem> pois = new ArrayList<>();
		for (int i = mQuery.mPageNum * mQuery.mPageSize; i < Math.min(total, (mQuery.mPageNum + 1) * mQuery.mPageSize); i++) {
			pois.add(new PoiItem(mQuery.mKeyword + types[i % types.length] + (i + 1)));
		}
		final PoiResult result = new PoiResult(mQuery, pois, (total + mQuery.mPageSize - 1) / mQuery.mPageSize);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onPoiSearched(result, 0);
			}
		});
	}
}
