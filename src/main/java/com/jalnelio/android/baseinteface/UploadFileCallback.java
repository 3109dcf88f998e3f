/*
 * Callback for an upload: start, integer percentage, final BaseResult, failure with an HTTP code
 * and Throwable, or cancellation.
 */
package com.jalnelio.android.baseinteface;

import com.jalnelio.android.bean.result.BaseResult;

public interface UploadFileCallback
{
	void onStart();
	
	void onLoading(int percentage);
	
	void onFinish(BaseResult result);
	
	void onFaild(int httpCode, Throwable e);
	
	void onCancel();
}
