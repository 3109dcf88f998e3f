package com.hanvon.utils;

import android.graphics.BitmapFactory;

// Stand-in for Hanvon's bitmap helper, written for this project from its callers.
public class BitmapUtil {

	/** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int size = 1;
		while (options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) {
			size *= 2;
		}
		return size;
	}
}
