/*
 * Shrinks image files on a background AsyncTask. Each path is decoded small by BitmapUtil, passed
 * to imageZoom and written out by bitmap2File. The resulting files, or the first error, go to the
 * CompBitmapCallback given to start.
 */
package com.jalnelio.android.biz;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.jalnelio.android.baseinteface.CompBitmapCallback;
import com.jalnelio.android.util.BitmapUtil;

import java.io.File;

/**
 * @function 压缩图片
 * 
 */
public class CompBitmapBizImpl {
	/**
	 * Holds the latest task. An AsyncTask runs only once, so start swaps in a new one unless this
	 * one is still pending.
	 */
	private CompTask mTask;
	/**
	 * Set by each start and read when a task finishes, so a result is delivered to whichever
	 * callback was passed last.
	 */
	private CompBitmapCallback mCallback;

	public CompBitmapBizImpl() {
		if (mTask == null)
			mTask = new CompTask();
	}

	/**
	 * 开始
	 * 
	 * @param callback
	 * @param imgPath
	 */
	public void start(CompBitmapCallback callback, String... imgPath) {
		this.mCallback = callback;
		if (mTask.getStatus() != AsyncTask.Status.PENDING)
			mTask = new CompTask();
		mTask.execute(imgPath);
	}

	class CompTask extends AsyncTask<String, Void, TaskResult> {
		@Override
		protected TaskResult doInBackground(String... params) {
			File[] files = new File[params.length];
			TaskResult mTaskResult = new TaskResult();
			// Any Exception or Error, such as running out of memory while decoding, stops the loop
			// and returns with files left null. onPostExecute reports that as a failure.
			for (int i = 0; i < params.length; i++) {
				Bitmap bitmap;
				try {
					bitmap = BitmapUtil.getInstance().getSmallBitmap(
							params[i]);
					BitmapUtil.getInstance().imageZoom(bitmap);
					files[i] = (BitmapUtil.getInstance()
							.bitmap2File(
					bitmap, 60));

				} catch (Exception e) {
					mTaskResult.e = e;
					return mTaskResult;
				} catch (Error e) {
					mTaskResult.e = e;
					return mTaskResult;
				}
			}
			mTaskResult.files = files;
			return mTaskResult;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			// Non-null files means every path was converted. With no callback, nothing is
			// reported.
			if (mCallback != null && result.files != null)
				mCallback.onSucceed(result.files);
			else if (mCallback != null && result.files == null)
				mCallback.onFaild(result.e);
			super.onPostExecute(result);
		}
	}

	/**
	 * 结果
	 * 
	 */
	class TaskResult {
		Throwable e;
		File[] files;
	}
}
