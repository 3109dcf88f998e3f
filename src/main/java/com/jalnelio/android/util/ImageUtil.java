/*
 * Starts system activities to pick a gallery image, take a photo into a given file, or crop an
 * image file to an aspect ratio. Each result comes back through the activity's onActivityResult
 * with the given request code. The crop call returns its output file at once, before the crop
 * activity has written it.
 */
package com.jalnelio.android.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册、裁剪
 */
public class ImageUtil {
	private static ImageUtil mInstance;

	private ImageUtil() {
	}

	public static ImageUtil getInstance() {
		if (mInstance == null) {
			mInstance = new ImageUtil();
		}
		return mInstance;
	}

	/** 从相册选图，结果 data.getData() 为图片Uri */
	public void getPictureForAlbum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/** 拍照，照片写入 saveFile */
	public void getPictureForCamera(Activity activity, File saveFile, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera app writes the full photo to this file Uri. The caller
		// keeps saveFile to read the photo once the result arrives.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
		activity.startActivityForResult(intent, requestCode);
	}

	/** 按 aspectX:aspectY 裁剪 src，返回裁剪结果将写入的新文件 */
	public File getPictureForCrop(Activity activity, File src, int requestCode, int aspectX, int aspectY) {
		// The output file is created first so its path can go to the crop activity and back to the
		// caller.
		File out = FileUtil.getInstance().newImgFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(src), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", true);
		// No bitmap is asked for in the result Intent; the crop activity is asked to write to the
		// EXTRA_OUTPUT file instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
		return out;
	}
}
