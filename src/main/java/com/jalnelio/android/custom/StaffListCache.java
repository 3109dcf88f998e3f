/*
 * Lazily created singleton that holds staff and department lists in one LRU cache keyed by
 * caller-chosen strings; clear() evicts everything.
 */
package com.jalnelio.android.custom;

import android.util.LruCache;

import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookStaffResult;

import java.util.ArrayList;

public class StaffListCache {
	private static StaffListCache mInstance;
	private LruCache<String, Object> mCache;

	private StaffListCache() {
		// The default sizeOf counts one per entry, so this caps 524288 entries, not bytes.
		mCache = new LruCache<String, Object>(1024 * 1024 / 2);
	}

	public static StaffListCache getInstance() {
		if (mInstance == null)
			mInstance = new StaffListCache();
		return mInstance;
	}

	public void putUngroup(String key, ArrayList<BookStaffResult> data) {
		mCache.put(key, data);
	}

	/**
	 * Values are stored as Object and this cast is unchecked, so staff and department lists need
	 * distinct keys; a mismatch surfaces only when an element is used.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<BookStaffResult> getUngroup(String key) {
		return (ArrayList<BookStaffResult>) mCache.get(key);
	}

	public void putDepartments(String key, ArrayList<BookDepartmentsResult> data) {
		mCache.put(key, data);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<BookDepartmentsResult> getDepartments(String key) {
		return (ArrayList<BookDepartmentsResult>) mCache.get(key);
	}

	public void clear() {
		mCache.evictAll();
	}
}
