/*
 * Uploads one or more local files on a background AsyncTask and reports start, percentage
 * progress, completion and failure to an UploadFileCallback. start stores the callback, fires
 * onStart, and runs the task on the shared thread pool. The upload listener fills a Result, which
 * onPostExecute turns into onFinish or onFaild.
 */
package com.jalnelio.android.biz;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.jalnelio.android.baseinteface.UploadFileCallback;
import com.jalnelio.android.baseinteface.UploadFileListener;
import com.jalnelio.android.bean.result.BaseResult;
import com.jalnelio.android.util.HttpForFileUtil;

public class UploadFileBizImpl {
	private UploadFileCallback mCallback;
	public static  enum Type{TYPE_IMG,TYPE_FILE};
	private UploadTask mTask;
	private Type mType;
	
	/**
	 * 构造方法
	 * @param type 上传文件类型
	 */
	public UploadFileBizImpl(Type type){
		if(mTask==null){
			mTask=new UploadTask();
			mType=type;
		}
	}
	
	public UploadFileBizImpl(){
		this(Type.TYPE_IMG);
	}
	
	
	/**
	 * 
	 * @param callback --回调接口
	 * @param paths --上传文件的路径，支持多个路径
	 */
	public  void start(UploadFileCallback callback,String... paths){
		mCallback=callback;
		if(mCallback!=null){
			mCallback.onStart();
		}
		// An AsyncTask can execute only once, so any task that has run or is running is replaced
		// by a new one; after that, cancel reaches only the newest task.
		if(mTask.getStatus()!=AsyncTask.Status.PENDING){
			mTask=new UploadTask();
		}
		mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paths);
	}
	
	
	public void cancel(boolean mayInterruptIfRunning){
		mTask.cancel(mayInterruptIfRunning);
		if(mCallback!=null){
			mCallback.onCancel();
		}
	}
	
	
	class UploadTask extends AsyncTask<String, Integer, Result>{

		@Override
		protected Result doInBackground(String... params) {
			final Result result=new Result();
			HttpForFileUtil.getInstance().upload(new UploadFileListener() {
				@Override
				public void onLoading(long current, long total) {
					// Progress is the truncated percentage, e.g. 512 of 2048 bytes gives 0.25 and
					// then 25.
					Double values=(double) current/total;
					int value=(int) ( values*100);
					publishProgress(value);
				}

				@Override
				public void onFinish(String json) {
					Log.d("上传文件返回json", json);
					Gson gson=new Gson();
					result.result=gson.fromJson(json, BaseResult.class);
				}

				@Override
				public void onFailure(int httpCode, Exception e) {
					result.e=e;
					result.httpCode=httpCode;
				}
			}, mType==Type.TYPE_IMG, params);
			// The Result is returned when upload returns and holds whatever the listener has set
			// by then.
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if(mCallback!=null){
				mCallback.onLoading(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if(mCallback!=null&&result!=null){
				// A null parsed result counts as failure; if onFailure never ran, httpCode is 0
				// and e is null.
				if(result.result!=null){
					mCallback.onFinish(result.result);
				}else{
					mCallback.onFaild(result.httpCode, result.e);
				}
			}
		}
	}
	
	public class Result {
		int httpCode;
		Exception e;
		BaseResult result;
	}
	
}
