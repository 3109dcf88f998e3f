/*
 * Downloads one URL into a given file on AsyncTask's thread pool and forwards progress, completion
 * or failure from HttpForFileUtil to a DownloadFileListener on the main thread. start records the
 * listener, target file and a fresh tag, then runs the single task made in the constructor. cancel
 * stops both the task and the tagged download, then calls the listener's onCancel itself.
 */
package com.jalnelio.android.biz;

import android.os.AsyncTask;

import com.jalnelio.android.baseinteface.DownloadFileListener;
import com.jalnelio.android.util.HttpForFileUtil;
import com.jalnelio.android.util.StringUtil;

import java.io.File;

/**
 * 下载文件
 */
public class DownloadFileBizImpl {

    private DownloadFileListener mListener;
    private File mSaveFile;
    private DownTask mTask;
    private Object TAG;

    public DownloadFileBizImpl() {
        super();
        // Created once, and an AsyncTask can execute only once, so each instance supports a single
        // start.
        this.mTask = new DownTask();
    }

    /**
     * start
     *
     * @param url
     * @param saveFile
     * @param listener
     */
    public void start(String url, File saveFile, DownloadFileListener listener) {
        this.mListener = listener;
        this.mSaveFile = saveFile;
        // A new tag per start lets cancel stop exactly this download in HttpForFileUtil.
        this.TAG = StringUtil.getInstance().getSoleStr();
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * cancel
     *
     * @param mayInterruptIfRunning
     */
    public void cancel(boolean mayInterruptIfRunning) {
        // AsyncTask skips onPostExecute for a task cancelled before it finishes, so onCancel below
        // is then the listener's only final callback.
        mTask.cancel(mayInterruptIfRunning);
        HttpForFileUtil.getInstance().cancelDownload(TAG);
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * 启动异步
     */
    class DownTask extends AsyncTask<String, Long, Result> {

        @Override
        protected Result doInBackground(String... params) {
            final Result result = new Result();
            // This inner listener only fills result and forwards progress. The outer listener is
            // called from onPostExecute and onProgressUpdate on the main thread.
            HttpForFileUtil.getInstance().download(params[0], mSaveFile, TAG, new DownloadFileListener() {
                @Override
                public void onLoading(long current, long total) {
                    publishProgress(current, total);
                }

                @Override
                public void onFinish(File file) {
                    result.file = file;
                }

                @Override
                public void onFailure(int httpCode, Exception e) {
                    result.e = e;
                    result.httpCode = httpCode;
                }

                @Override
                public void onCancel() {
                }
            });
            // Returned as soon as download returns, with whatever the callbacks have recorded by
            // then.
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (mListener != null && result != null) {
                // A non-null file means success. Otherwise onFailure gets the recorded httpCode
                // and exception, which are 0 and null if no failure callback fired.
                if (result.file != null) {
                    mListener.onFinish(result.file);
                } else {
                    mListener.onFailure(result.httpCode, result.e);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // values[0] is the current and values[1] the total, in the order publishProgress
            // received them.
            if (mListener != null)
                mListener.onLoading(values[0], values[1]);
        }
    }

    /**
     * 结果
     */
    class Result {
        File file;
        Exception e;
        int httpCode;
    }
}
