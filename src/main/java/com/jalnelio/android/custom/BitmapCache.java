/*
 * One shared memory cache that Volley's ImageLoader looks up by URL, backed by an LruCache that
 * evicts the least recently used bitmaps once their byte total passes the limit.
 */
package com.jalnelio.android.custom;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片内存缓存，占最大内存的1/8
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private static BitmapCache mInstance;
	private LruCache<String, Bitmap> mCache;

	private BitmapCache() {
		// The limit is in bytes: with a 256 MB heap maximum, 268435456 / 8 gives a 32 MB cap.
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry is sized as row bytes times height, the same unit as the limit.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static BitmapCache getInstance() {
		if (mInstance == null) {
			mInstance = new BitmapCache();
		}
		return mInstance;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}

	public void clear() {
		mCache.evictAll();
	}
}
