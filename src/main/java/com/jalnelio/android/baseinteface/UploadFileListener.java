/*
 * Listener for an upload: current/total progress, the raw JSON string on finish, or a failure with
 * an HTTP code.
 */
package com.jalnelio.android.baseinteface;

public interface UploadFileListener
{
	void onLoading(long current, long total);
	
	void onFinish(String json);
	
	void onFailure(int httpCode, Exception e);
}
