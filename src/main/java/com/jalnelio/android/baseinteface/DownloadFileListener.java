/*
 * Listener for a download: current/total progress, the finished File, a failure with an HTTP code,
 * or cancellation.
 */
package com.jalnelio.android.baseinteface;

import java.io.File;

public interface DownloadFileListener
{
	void onLoading(long current, long total);
	
	void onFinish(File file);
	
	void onFailure(int httpCode, Exception e);
	
	void onCancel();
}
