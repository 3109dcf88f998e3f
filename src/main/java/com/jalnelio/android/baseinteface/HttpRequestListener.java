/*
 * Listener for an HTTP request's lifecycle: start, success with a BaseResult, failure with a
 * VolleyError, and cancellation with the request's tag.
 */
package com.jalnelio.android.baseinteface;

import com.android.volley.VolleyError;
import com.jalnelio.android.bean.result.BaseResult;

public interface HttpRequestListener
{
	void onStart();
	
	void onSuccess(BaseResult t);
	
	void onFailure(VolleyError error);
	
	void onCancel(Object tag);
}
