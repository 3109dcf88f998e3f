/*
 * Reads device images from MediaStore and caches them in one shared instance, both as a flat list
 * and grouped by folder bucket. buildImages fills both caches in a single pass. getAllImageItem
 * builds only when nothing is cached yet, while getImagesBucketList rebuilds on refresh, which
 * also replaces the flat list.
 */
package com.jalnelio.android.custom;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jalnelio.android.application.SApplication;
import com.jalnelio.android.bean.common.ImageBucket;
import com.jalnelio.android.bean.common.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从MediaStore读取手机图片，按所在文件夹分组
 */
public class AlbumHelper {
	private static AlbumHelper mInstance;
	private List<ImageItem> mAllItems;
	private Map<String, ImageBucket> mBuckets;

	private AlbumHelper() {
	}

	public static AlbumHelper getInstance() {
		if (mInstance == null) {
			mInstance = new AlbumHelper();
		}
		return mInstance;
	}

	/** 所有图片，新的在前 */
	public List<ImageItem> getAllImageItem() {
		if (mAllItems == null) {
			buildImages();
		}
		// Returns a new list, so callers can reorder or remove entries without touching the cache,
		// though the ImageItem objects themselves are shared.
		return new ArrayList<ImageItem>(mAllItems);
	}

	/** 按文件夹分组的图片，refresh为true时重新读取 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || mBuckets == null) {
			buildImages();
		}
		// Bucket order follows the LinkedHashMap insertion order from buildImages, so folders are
		// ordered by their most recently modified image.
		return new ArrayList<ImageBucket>(mBuckets.values());
	}

	private void buildImages() {
		ContentResolver cr = SApplication.mContext.getContentResolver();
		// Maps image id to thumbnail path, so each image finds its thumbnail without a query per
		// row.
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		// Reset before the main query, so a null cursor still leaves empty, non-null caches and
		// getAllImageItem does not rebuild again.
		mAllItems = new ArrayList<ImageItem>();
		mBuckets = new LinkedHashMap<String, ImageBucket>();
		cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imagePath = cursor.getString(1);
			String thumb = thumbnails.get(cursor.getString(0));
			// An image with no thumbnail entry uses its full image path instead.
			item.thumbnailPath = thumb != null ? thumb : item.imagePath;
			mAllItems.add(item);
			// Keyed by BUCKET_ID rather than display name, so two folders with the same name stay
			// separate. Because rows come newest first, the first row of a bucket sets its name
			// and its position.
			ImageBucket bucket = mBuckets.get(cursor.getString(2));
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cursor.getString(3);
				bucket.imageList = new ArrayList<ImageItem>();
				mBuckets.put(cursor.getString(2), bucket);
			}
			bucket.imageList.add(item);
			// Kept equal to the list size after every add.
			bucket.count = bucket.imageList.size();
		}
		cursor.close();
	}
}
