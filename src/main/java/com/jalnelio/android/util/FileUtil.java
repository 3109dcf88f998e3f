/*
 * Names and creates files for the app. Names combine a timestamp to the second with a sequence
 * number. Files are created in a given directory, with the default and image directories taken
 * from FileConstant. content or file Uris are resolved to paths through the media store, and a
 * directory's contents are deleted recursively. BitmapUtil, ImageUtil and CustomCameraView get new
 * image files through newImgFile.
 */
package com.jalnelio.android.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnelio.android.application.SApplication;
import com.jalnelio.android.constant.FileConstant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用文件
 */
public class FileUtil {
	private static FileUtil mInstance;
	private int mSeq;

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		if (mInstance == null) {
			mInstance = new FileUtil();
		}
		return mInstance;
	}

	/** 时间加序号的文件名，如 20240301120000_1.jpg */
	public synchronized String getFileName(String suffix) {
		// ++mSeq under synchronized keeps names made within the same second distinct. The counter
		// starts at 0 in each process, so uniqueness relies on the timestamp together with it.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + "_" + (++mSeq) + "." + suffix;
	}

	/** 在 dir 下创建文件（目录不存在时一并创建） */
	public File createNewFile(String dir, String name) {
		File file = new File(dir, name);
		// Missing parent directories are created first. The File is returned whether or not
		// creation succeeded, and an IOException is only printed.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** 在默认目录下创建文件 */
	public File createNewFile(String name) {
		return createNewFile(FileConstant.DEFAULT_PATH, name);
	}

	/** 图片目录下新建一个jpg文件 */
	public File newImgFile() {
		return createNewFile(FileConstant.IMAGE_PATH, getFileName("jpg"));
	}

	/** content:// 或 file:// Uri 对应的文件路径 */
	public String getPathFromUri(Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// The result stays null when the provider returns no cursor or the cursor has no row.
		Cursor cursor = SApplication.mContext.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/** 删除目录下的所有文件和子目录（保留目录本身） */
	public void deleteAllFiles(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when dir is not a directory or cannot be listed; nothing is
		// deleted then.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subdirectories are emptied first because File.delete removes only empty
				// directories.
				deleteAllFiles(f);
			}
			f.delete();
		}
	}
}
