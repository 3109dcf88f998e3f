/*
 * Bitmap helpers. They decode files at a power-of-two sample size, shrink a bitmap whose
 * quality-100 JPEG exceeds 400 KB, make a desaturated copy, and write JPEGs either to a new
 * FileUtil image file or to the shared pictures directory. getScaleBitmap takes its target size
 * from CalculateUtil's screen width.
 */
package com.jalnelio.android.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.jalnelio.android.application.SApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、压缩、保存
 */
public class BitmapUtil {
	private static BitmapUtil mInstance;
	/** imageZoom 后的图片上限（KB） */
	private static final int MAX_SIZE_KB = 400;

	private BitmapUtil() {
	}

	public static BitmapUtil getInstance() {
		if (mInstance == null) {
			mInstance = new BitmapUtil();
		}
		return mInstance;
	}

	/** 按目标宽高求2的幂采样率后解码 */
	private Bitmap decode(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight without allocating pixels. The second
		// decode then uses the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while both halved dimensions still reach the target. Example: a
		// 4000x3000 file with target 480x800 goes to sample 2 (2000x1500); 3000/4 = 750 is below
		// 800, so it stops there.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 上传前的缩小图（约480x800） */
	public Bitmap getSmallBitmap(String path) {
		return decode(path, 480, 800);
	}

	/** 相册缩略图（约屏宽的三分之一） */
	public Bitmap getScaleBitmap(String path) {
		int size = CalculateUtil.getInstance().getDisplayWidth() / 3;
		return decode(path, size, size);
	}

	/** 图片超过 MAX_SIZE_KB 时按比例缩小，返回缩小后的图片（未超过时返回原图） */
	public Bitmap imageZoom(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The size is measured from an in-memory JPEG at quality 100, not from any file on disk.
		double sizeKb = baos.size() / 1024.0;
		if (sizeKb <= MAX_SIZE_KB) {
			return bitmap;
		}
		// Byte size roughly follows pixel area, which scales with the square of each side. So each
		// side is divided by the square root of the size ratio. Example: 1600 KB gives scale 2,
		// and a 2000x1500 bitmap becomes 1000x750.
		double scale = Math.sqrt(sizeKb / MAX_SIZE_KB);
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale),
				(int) (bitmap.getHeight() / scale), true);
	}

	/** 以 quality 压缩为jpg写入图片目录下的新文件 */
	public File bitmap2File(Bitmap bitmap, int quality) throws IOException {
		return writeJpeg(bitmap, FileUtil.getInstance().newImgFile(), quality);
	}

	private File writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
		return file;
	}

	/** 灰度副本 */
	public Bitmap removeGrayscale(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every pixel to grey. The input bitmap is only read, and the new
		// ARGB_8888 bitmap is the result.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/** 保存到系统图片目录并通知媒体库，返回文件路径；失败返回"" */
	public String saveImageToGallery(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The name comes from FileUtil.getFileName (timestamp plus sequence number).
			// createNewFile makes the pictures directory if it is missing.
			File file = writeJpeg(bitmap, FileUtil.getInstance().createNewFile(dir.getPath(), FileUtil.getInstance().getFileName("jpg")), 100);
			// Asks the media scanner to index the new file so it shows up in gallery apps.
			SApplication.mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
